/*
 * Pairs a bitmap with a URL string and a retain count that starts at zero.
 */
package fm.qtstar.qtradio.manager;

import android.graphics.Bitmap;

class BitmapCache {

	public Bitmap cache;
	public String url;
	public int retain = 0;

	public BitmapCache(Bitmap bmp, String url) {
		this.cache = bmp;
		this.url = url;
	}
}
