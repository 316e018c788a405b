package fm.qingting.framework.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives an ImageLoader result on the main thread; width and height are the requested size.
 */
public interface ImageLoaderHandler {
	void updateImageViewFinish(boolean success, ImageView imageView, String url, Bitmap bitmap);

	void loadImageFinish(boolean success, String url, Bitmap bitmap, int width, int height);
}
