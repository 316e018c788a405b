/*
 * Shows one picture, known by its url, fitted into the view on black, and writes it to external
 * storage as a JPEG on request. update sets the url or asks for a save. onDraw reads the picture
 * from the ImageLoader cache; on a miss it asks the loader to fetch it with this view as handler,
 * and loadImageFinish then redraws. mUrl is the state the draw, the save and the callback share.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qtstar.qtradio.manager.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One weibo picture, given by url under "imageurl", shown whole and centred on black.
 * "getstream" saves it as a JPEG into download_qingting on the external storage.
 */
public class WeiboImageView extends ViewImpl implements ImageLoaderHandler {
	/**
	 * Read once, when the class loads.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_qingting/";

	private final Paint mPaint = new Paint();
	private String mUrl;

	public WeiboImageView(Context context) {
		super(context);
		setBackgroundColor(0xff000000);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("imageurl")) {
			// A param that is not a String throws ClassCastException here; the new url only shows
			// after the next draw.
			mUrl = (String) param;
			invalidate();
		} else if (type.equalsIgnoreCase("getstream")) {
			saveImage();
		}
	}

	private void saveImage() {
		// Only a picture already in the cache is saved; with no url, or on a cache miss, nothing
		// is written and no toast is shown.
		Bitmap bitmap = mUrl == null ? null : ImageLoader.getInstance().getImage(mUrl, 0, 0);
		if (bitmap == null)
			return;
		File dir = new File(ALBUM_PATH);
		dir.mkdirs();
		// The name comes from the url's hash, so saving the same url again overwrites the same
		// file; a hashCode of -1 gives ffffffff.jpg.
		File file = new File(dir, Integer.toHexString(mUrl.hashCode()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Toast.makeText(getContext(), "图片已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mUrl == null)
			return;
		Bitmap bitmap = ImageLoader.getInstance().getImage(mUrl, 0, 0);
		if (bitmap == null) {
			ImageLoader.getInstance().loadImage(mUrl, null, this, this);
			return;
		}
		// Fits the whole picture into the view, keeping its proportions.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		// Example: a 480x800 view and a 1000x500 picture give scale min(0.48, 1.6) = 0.48, so
		// 480x240 is drawn at left 0, top (800 - 240) / 2 = 280.
		int w = (int) (bitmap.getWidth() * scale);
		int h = (int) (bitmap.getHeight() * scale);
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), mPaint);
	}

	@Override
	public void updateImageViewFinish(boolean result, ImageView view, String url, Bitmap bitmap) {
	}

	@Override
	public void loadImageFinish(boolean result, String url, Bitmap bitmap, int width, int height) {
		// Loads that finish for an earlier url are skipped, so only the url now held triggers a
		// redraw.
		if (result && url.equalsIgnoreCase(mUrl))
			invalidate();
	}
}
