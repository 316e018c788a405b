package fm.qingting.qtradio.model;

/**
 * Channel facts sent with its schedule. channelStatus 0 means the channel is under maintenance.
 */
public class ChannelMeta {
	public String channelId;
	public String title;
	public String letter;
	public String categoryId;
	public String typeid;
	public String mTranscode;
	public int channelStatus = 1;
}
