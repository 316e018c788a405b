package fm.qingting.qtradio.social;

import fm.qingting.qtradio.model.Node;

/**
 * One entry of the user's synced play history (channel 0, podcast 1 or novel 2); time is in
 * epoch seconds.
 */
public class MiniPlayNode extends Node {
	public String categoryId;
	public int contentType;
	public long time;

	public MiniPlayNode() {
		nodeName = "miniplay";
	}
}
