/*
 * Holds a string id paired with an int index, both public fields.
 */
package fm.qtstar.qtradio.view.starsearchviews;

class TempData {
	public String mId;
	public int mIndex;

	public TempData(String id, int index) {
		mId = id;
		mIndex = index;
	}

}
