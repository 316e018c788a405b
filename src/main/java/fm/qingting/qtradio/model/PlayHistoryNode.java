package fm.qingting.qtradio.model;

/**
 * One entry of the play history: what was played, from which channel, and where it stopped.
 */
public class PlayHistoryNode extends Node {
	public String categoryId;
	public String channelId;
	public Node playNode;
	public long playPosition;

	public PlayHistoryNode() {
		nodeName = "playhistory";
	}
}
