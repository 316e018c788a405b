package fm.qingting.qtradio.model;

/**
 * A topic of a channel or program for a period, with the social post (platform, mid) it links to.
 */
public class ProgramTopicNode extends Node {
	public String type;
	public Long startTime;
	public Long endTime;
	public String topic;
	public String channelId;
	public String programId;
	public String platform;
	public String mid;

	public ProgramTopicNode() {
		nodeName = "programtopic";
	}
}
