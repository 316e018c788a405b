package fm.qingting.qtradio.model;

/**
 * An FM frequency of a channel in a city.
 */
public class FreqChannel {
	public String channelFreq;
	public String channelName;
	public int channelId;
	public String city;
}
