/*
 * Paints a stack of images whose boxes may overlap onto one canvas; each image is either a
 * drawable resource or a URL loaded through ImageLoader. Images are added with a position number,
 * and the list is kept sorted ascending by it, so lower numbers draw first and higher ones end up
 * on top. Each image box is a ViewLayout built from the caller's layout and scaled against
 * standLayout. standLayout itself is rescaled to the view size at every measure. A finished URL
 * load only invalidates the view; the next draw asks the loader for the bitmap again.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * view中有多个图片需要按照叠加或者一次显示，两个图片显示的区域会有交集，使用这个view
 **/
public class OverlapImage extends ViewImpl implements ImageLoaderHandler {
	/**
	 * Reference frame of 480x800 against which every image layout is scaled; setStandLayout can
	 * replace it.
	 */
	private ViewLayout standLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.CW);
	/**
	 * Re-sorted by ImageData position after each add; this order is also the drawing order.
	 */
	private List<ImageData> listImage = new ArrayList<ImageData>();
	private int iWidth;
	private int iHeight;

	public OverlapImage(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Kept for setStandLayout. Both are 0 before the first measure pass, so every layout is
		// scaled again here.
		iWidth = MeasureSpec.getSize(widthMeasureSpec);
		iHeight = MeasureSpec.getSize(heightMeasureSpec);
		standLayout.scaleToBounds(iWidth, iHeight);
		Iterator<ImageData> it = listImage.iterator();
		while (it.hasNext()) {
			it.next().layout.scaleToBounds(standLayout);
		}
		setMeasuredDimension(iWidth, iHeight);
	}

	/**
	 * Overrides draw itself without calling super.draw and paints the listed images in list order,
	 * so later entries cover earlier ones where boxes overlap.
	 */
	public void draw(Canvas canvas) {
		if (listImage == null || listImage.size() == 0)
			return;
		canvas.save();
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Iterator<ImageData> it = listImage.iterator();
		while (it.hasNext()) {
			ImageData iData = it.next();
			Bitmap bitmap = iData.getBitmap();
			// An image whose bitmap is not available yet, such as a URL still loading, is skipped
			// on this pass; loadImageFinish asks for the redraw.
			if (bitmap != null)
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(iData.layout.getLeft(), iData.layout.getTop(), iData.layout.getRight(), iData.layout.getBottom()), paint);
		}

		BitmapResourceCache.getInstance().saveResourceCache(this);
		canvas.restore();
	}

	/**
	 * Image layouts are rescaled when an image is added and at each measure. Layouts already in
	 * the list keep their old scale until then.
	 */
	public void setStandLayout(ViewLayout stand) {
		standLayout = stand;
		standLayout.scaleToBounds(iWidth, iHeight);
	}

	public void addImageLayout(int position, ViewLayout layout, int drawable) {
		addImageLayout(position, layout, drawable, null);
	}

	public void addImageLayout(int position, ViewLayout layout, String drawable) {
		// Integer.MIN_VALUE marks the URL case for the shared overload, so that value cannot serve
		// as a resource id.
		addImageLayout(position, layout, Integer.MIN_VALUE, drawable);
	}

	private void addImageLayout(int position, ViewLayout layout, int iDrawable, String sDrawable) {
		boolean isLoad = false;
		ImageData iData = new ImageData(this.getContext());
		iData.setPosition(position);
		// The scaling below acts on this ViewLayout, which is built from the caller's layout.
		iData.layout = new ViewLayout(layout);
		if (iDrawable == Integer.MIN_VALUE) {
			iData.setDrawable(sDrawable);
			isLoad = true;
		} else {
			iData.setDrawable(iDrawable);
		}
		listImage.add(iData);
		// Collections.sort is stable, so equal positions keep insertion order: adding A(1), B(0),
		// C(1) gives B, A, C, and C draws over A.
		Collections.sort(listImage, new ComparatorFreq());
		if (listImage.size() > 0) {
			Iterator<ImageData> it = listImage.iterator();
			while (it.hasNext()) {
				ImageData otherData = it.next();
				// Every image, not only the new one, is rescaled against the current standLayout,
				// so a layout set through setStandLayout is picked up here.
				otherData.layout.scaleToBounds(standLayout);
			}
		}

		if (isLoad) {
			// The load starts after the entry is in the list, so the invalidate from the
			// completion callback finds it to draw.
			ImageLoader.getInstance().loadImage(sDrawable, null, this, this);
		}
		invalidate();
	}

	@Override
	public void updateImageViewFinish(boolean success, final ImageView imageView, String url, Bitmap image) {
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap, int width, int height) {
		// success and bitmap are not used; the redraw reads each URL image from the loader again,
		// and one that is still missing stays skipped.
		invalidate();
	}

	private class ImageData {
		/**
		 * -1 until setDrawable picks DRAW_IMAGE or DRAW_URL; getBitmap treats any type other than
		 * DRAW_IMAGE, -1 included, as a URL.
		 */
		private int type = -1;
		private int DRAW_IMAGE = 0;
		private int DRAW_URL = 1;
		/**
		 * By default an entry sorts after any explicit position, but addImageLayout always sets
		 * one.
		 */
		private int position = Integer.MAX_VALUE;
		private int iDrawable;
		private String sDrawable;
		public ViewLayout layout;
		Resources res;
		private Context _context;

		public ImageData(Context context) {
			_context = context;
			res = _context.getResources();
		}

		public void setDrawable(int drawable) {
			iDrawable = drawable;
			type = DRAW_IMAGE;

		}

		public void setDrawable(String drawable) {
			sDrawable = drawable;
			type = DRAW_URL;
		}

		public Bitmap getBitmap() {
			Bitmap bp;
			if (type == DRAW_IMAGE)
				bp = BitmapResourceCache.getInstance().getResourceCache(res, _context, iDrawable);
			else
				bp = ImageLoader.getInstance().getImage(sDrawable, 0, 0);

			return bp;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int post) {
			position = post;
		}

	}

	// 排序，数字有小到大
	class ComparatorFreq implements Comparator<ImageData> {
		public int compare(ImageData key1, ImageData key2) {
			// Compares explicitly instead of subtracting, because subtraction can overflow at
			// extremes: Integer.MAX_VALUE minus -1 wraps to a negative number.
			return (key1.getPosition() < key2.getPosition() ? -1 : (key1.getPosition() == key2.getPosition() ? 0 : 1));
		}
	}
}
