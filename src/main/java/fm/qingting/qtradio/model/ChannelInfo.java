package fm.qingting.qtradio.model;

/**
 * A weibo topic of a channel: weibo id, channel id and the period it covers.
 */
public class ChannelInfo {
	public String wid;
	public int channelId;
	public String startTime;
	public String endTime;

	public ChannelInfo(String wid, int channelId, String startTime, String endTime) {
		this.wid = wid;
		this.channelId = channelId;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
