/*
 * Keeps favourite nodes in a list that getFavouriteNodes hands out directly, so callers change it
 * in place.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite channels.
 */
public class CollectionNode extends Node {
	private List<Node> mLstFavourites = new ArrayList<Node>();

	public CollectionNode() {
		nodeName = "collection";
	}

	public List<Node> getFavouriteNodes() {
		return mLstFavourites;
	}
}
