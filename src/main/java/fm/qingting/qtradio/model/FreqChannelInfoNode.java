/*
 * Maps a province key to its list of FM frequency channels. getFreqInfoByCity returns that list,
 * or null for a null key or an unknown province. Because the map is transient, Java serialization
 * skips it.
 */
package fm.qingting.qtradio.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreqChannelInfoNode extends Node implements InfoManager.INodeEventListener {
    public transient Map<String, List<FreqChannel>> mapFreqChannel = new HashMap<String, List<FreqChannel>>();

    public FreqChannelInfoNode() {
        super();
        nodeName = "freqchannelinfo";
    }

    public List<FreqChannel> getFreqInfoByCity(String province) {
        List<FreqChannel> list = null;
        if (province == null) {
            return null;
        }
        if (mapFreqChannel.containsKey(province)) {
            list = mapFreqChannel.get(province);
        } else {
            return null;
        }
        return list;
    }
}
