/*
 * Draws one remotely loaded icon, centred, and nothing else. update stores the url and
 * invalidates; onDraw asks the image loader for a bitmap at the icon's scaled size and, if none is
 * ready, starts a load with this view as handler and draws nothing. loadImageFinish then
 * invalidates when the finished url still matches, so the next onDraw asks the loader again.
 */
package fm.qtstar.qtradio.view.navigation.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.manager.SkinManager;

/**
 * Title item of a web page's bar that shows the page's icon, given by url under "set" and loaded
 * through the image loader.
 */
public class NavigationEditableView extends ViewImpl implements ImageLoaderHandler {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(300, 60, 300, 60, 0, 0,
			ViewLayout.FILL);
	/**
	 * A 48-unit icon with a 6-unit top margin sits vertically centred in the 60-unit bar: 6 + 48 +
	 * 6 = 60.
	 */
	private final ViewLayout iconLayout = standardLayout.createChildLT(48, 48, 0, 6, ViewLayout.SCALE_FLAG_SLTCW);
	private final Paint mPaint = new Paint();
	private String mUrl;

	public NavigationEditableView(Context context) {
		super(context);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("set")) {
			mUrl = (String) param;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		iconLayout.scaleToBounds(standardLayout);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until a url is set nothing is drawn and no load is started.
		if (mUrl == null)
			return;
		Bitmap bitmap = ImageLoader.getInstance().getImage(mUrl, iconLayout.width, iconLayout.height);
		if (bitmap == null) {
			ImageLoader.getInstance().loadImage(mUrl, null, this, iconLayout.width, iconLayout.height, this);
			return;
		}
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		// The icon is centred in whatever width the bar gives the title.
		int left = (getWidth() - iconLayout.width) / 2;
		canvas.drawBitmap(bitmap, null, new Rect(left, iconLayout.topMargin, left + iconLayout.width,
				iconLayout.topMargin + iconLayout.height), mPaint);
	}

	/**
	 * Left empty: redraws come only through loadImageFinish.
	 */
	@Override
	public void updateImageViewFinish(boolean result, ImageView view, String url, Bitmap bitmap) {
	}

	@Override
	public void loadImageFinish(boolean result, String url, Bitmap bitmap, int width, int height) {
		// A load that fails, or finishes for an earlier url, causes no redraw.
		if (result && url.equalsIgnoreCase(mUrl))
			invalidate();
	}
}
