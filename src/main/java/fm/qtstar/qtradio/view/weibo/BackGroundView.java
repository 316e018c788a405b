/*
 * Draws one image stretched into a square-designed content rectangle: a remote picture once it has
 * loaded, otherwise a bundled resource given at construction. update("picpath", path) drops any
 * current bitmap and starts an asynchronous load through the shared ImageLoader. loadImageFinish
 * accepts a result only if its url still matches the latest requested path, then redraws. The
 * fallback resource is fetched through BitmapResourceCache, and the view registers itself with
 * that cache after every draw.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class BackGroundView extends ViewImpl implements ImageLoaderHandler {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 480, 480, 480, 0, 0,
					ViewLayout.FILL | ViewLayout.SAM | ViewLayout.SVW);// 横向充满

	private final ViewLayout contentLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 480, 480, 480, 0, 0,
					ViewLayout.LTR | ViewLayout.SLTR | ViewLayout.CW
							| ViewLayout.SVW);// 横向充满

	private String pic = null;
	private Bitmap picBitmap = null;

	/**
	 * Resource id of the fallback image, drawn whenever no usable bitmap is held.
	 */
	private int defaultid = 0;

	private final Paint bitmapPaint = new Paint();

	public BackGroundView(Context context, int id) {
		super(context);
		defaultid = id;
	}

	public void update(String type, Object arg) {
		if (type.equalsIgnoreCase("picpath")) {
			// The previous bitmap is recycled before the new path is stored, so onDraw shows the
			// fallback until the new load finishes.
			if (picBitmap != null && !picBitmap.isRecycled()) {
				picBitmap.recycle();
				picBitmap = null;
			}
			pic = (String) arg;
			// A null or empty path starts no load and leaves the fallback showing.
			if (pic != null && !pic.equalsIgnoreCase("")) {
				ImageLoader.getInstance().loadImage(pic, null, this, this);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int mHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		standardLayout.scaleToBounds(mWidthSpecSize, mHeightSpecSize);

		contentLayout.scaleToBounds(standardLayout);
		// The view measures itself with the scaled square frame, not the parent's specs.
		super.onMeasure(standardLayout.getWidthMeasureSpec(), standardLayout.getHeightMeasureSpec());

	}
 
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The filter clears no flags and adds anti-aliasing, bitmap filtering and linear text, so
		// scaled bitmaps are drawn smoothed.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
						| Paint.LINEAR_TEXT_FLAG));// 抗锯齿
		
		if (picBitmap == null || picBitmap.isRecycled()) {
			drawBitmap(canvas, defaultid, contentLayout, 0);
		} else {
			drawBitmap(canvas, picBitmap, contentLayout, 0);
		}

		BitmapResourceCache.getInstance().saveResourceCache(this);// 缓存
		canvas.restore();
	}

	private void drawBitmap(Canvas canvas, int id, ViewLayout viewLayout,
			int top) {
		Bitmap tempBitmap = BitmapResourceCache.getInstance()
				.getResourceCache(getResources(), this, id);
		Rect src = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
		Rect dst = viewLayout.getRect(0, top);
		// When the view is taller than the content rectangle, the rectangle grows by the
		// difference in both directions from the origin. For example, a 480x480 rectangle in a
		// 600-tall view becomes 600x600, staying square and anchored top-left.
		if (getHeight() > viewLayout.height) {
			int diff = getHeight() - viewLayout.height;
			dst.set(0, 0, viewLayout.width + diff, getHeight());
		}
		canvas.drawBitmap(tempBitmap, src, dst, bitmapPaint);
	}

	private void drawBitmap(Canvas canvas, Bitmap bitmap,
			ViewLayout viewLayout, int top) {
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The remote bitmap is stretched to the content rectangle alone, without the height
		// adjustment used for the fallback.
		Rect dst = viewLayout.getRect(0, top);
		canvas.drawBitmap(bitmap, src, dst, bitmapPaint);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView,
			String url, Bitmap image) {
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap image,
			int totalSize, int downloadedSize) {
		// Results for a path other than the latest one are dropped, so a slow earlier load cannot
		// replace a newer picture.
		if (url == null || !url.equals(pic)) {
			return;
		}
		if(success){
			// On success any held bitmap is recycled and replaced. On failure it is only cleared,
			// so the fallback is drawn.
			if (picBitmap != null && !picBitmap.isRecycled()) {
				picBitmap.recycle();
				picBitmap = null;
			}
			picBitmap = image;
			invalidate();
		}else{
			if (picBitmap != null && !picBitmap.isRecycled()) {
				picBitmap.recycle();
				picBitmap = null;
			}
			invalidate();
		}
	}

}
