/*
 * Keeps two ranked star lists, mainland and Hong Kong, and finds a star in them by userId,
 * compared case-insensitively. Both lookups search the mainland list first, then the Hong Kong
 * list, and cast each element to StarNode. The setters ignore null, so an earlier list stays in
 * place until a non-null one replaces it.
 */
package fm.qingting.qtradio.model;

import java.util.List;

public class StarsRankNode extends Node {

	private List<Node> mLstMainLandStars;
	private List<Node> mLstHongKongStars;

	public StarsRankNode() {
		nodeName = "starsrank";
	}

	public List<Node> getLstHongKongStars() {
		return mLstHongKongStars;
	}

	public List<Node> getLstMainLandStars() {
		return mLstMainLandStars;
	}

	public void setHongKongStars(List<Node> lstHongKongStars) {
		if (lstHongKongStars != null)
			mLstHongKongStars = lstHongKongStars;
	}

	public void setMainLandStars(List<Node> lstMainLandStars) {
		if (lstMainLandStars != null)
			mLstMainLandStars = lstMainLandStars;
	}

	/**
	 * Returns the zero-based position inside whichever list holds the id, so the first star of
	 * either list gives 0; -1 means an empty id, no lists, or no match.
	 */
	public int getRank(String id) {
		if (id == null || id.equalsIgnoreCase(""))
			return -1;
		if (mLstMainLandStars == null && mLstHongKongStars == null)
			return -1;
		if (mLstMainLandStars != null) {
			for (int i = 0; i < mLstMainLandStars.size(); i++) {
				if (id.equalsIgnoreCase(((StarNode) mLstMainLandStars.get(i)).userId)) {
					return i;
				}
			}
		}
		if (mLstHongKongStars != null) {
			for (int i = 0; i < mLstHongKongStars.size(); i++) {
				if (id.equalsIgnoreCase(((StarNode) mLstHongKongStars.get(i)).userId)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Same search order as getRank, but returns the matching node itself, or null.
	 */
	public Node getStar(String id) {
		if (id == null || id.equalsIgnoreCase(""))
			return null;
		if (mLstMainLandStars == null && mLstHongKongStars == null)
			return null;
		if (mLstMainLandStars != null) {
			for (int i = 0; i < mLstMainLandStars.size(); i++) {
				if (id.equalsIgnoreCase(((StarNode) mLstMainLandStars.get(i)).userId)) {
					return mLstMainLandStars.get(i);
				}
			}
		}
		if (mLstHongKongStars != null) {
			for (int i = 0; i < mLstHongKongStars.size(); i++) {
				if (id.equalsIgnoreCase(((StarNode) mLstHongKongStars.get(i)).userId)) {
					return mLstHongKongStars.get(i);
				}
			}
		}
		return null;
	}
}
