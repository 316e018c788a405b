package fm.qtstar.qtradio.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Holds an id, a bitmap, a mask bitmap, a destination rectangle and an offset, set only in the
 * constructor and read through getters.
 */
class ImageCache {
	private String mId = null;
	private Bitmap originBitmap = null;
	private Bitmap maskBitmap = null;
	private Rect dstRect = null;
	private int offset = 0;

	/**
	 * Stores the given references as they are, with no copying of the bitmaps or the rectangle.
	 */
	public ImageCache(String id, Bitmap bitmap, Bitmap mask, Rect rect, int off) {
		mId = id;
		originBitmap = bitmap;
		maskBitmap = mask;
		dstRect = rect;
		offset = off;
	}

	public String getId() {
		return mId;
	}

	public Bitmap getBitmap() {
		return originBitmap;
	}

	public Rect getRect() {
		return dstRect;
	}

	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	public int getOffset() {
		return offset;
	}
}
