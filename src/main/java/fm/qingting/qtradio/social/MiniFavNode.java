package fm.qingting.qtradio.social;

import fm.qingting.qtradio.model.Node;

/**
 * One of the user's synced favourites (channel 0, podcast 1 or novel 2) in a category.
 */
public class MiniFavNode extends Node {
	public String categoryId;
	public int contentType;
	public Long time;

	public MiniFavNode() {
		nodeName = "minifav";
	}
}
