/*
 * Pairs a string id with an integer index.
 */
package fm.qtstar.qtradio.view.starrankviews;

class TempData{
	
	public String mId;
	public int mIndex;
	
	public TempData(String id, int index){
		mId = id;
		mIndex = index;
	}
	
}
