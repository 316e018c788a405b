/*
 * Channel node that differs here only by its node name, virtualchannel.
 */
package fm.qingting.qtradio.model;

// 虚拟频道结点
public class VirtualChannelNode extends ChannelNode {
    public VirtualChannelNode() {
        nodeName = "virtualchannel";
    }
}
