/*
 * Draws a header bar: a translucent dark fill with a logo bitmap centered on it. The logo's
 * rectangle is centered from the scaled layouts computed in onMeasure. Touch handling marks the
 * view selected when a press lands within the icon band's x range and records whether the finger
 * moved sideways more than a tenth of the width; the handler returns true, so this view takes
 * every touch event.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class HeadLogoView extends ViewImpl {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(384, 66, 384, 66, 0, 0,
					ViewLayout.FILL);
	/**
	 * Defines only the horizontal band, from its left margin to left margin plus width, used to
	 * test where a press lands.
	 */
	private final ViewLayout iconLayout = standardLayout.createChildLT(
			48, 66, 20, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout logoLayout = standardLayout.createChildLT(105,
			53, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final DrawFilter filter = SkinManager.getInstance().getDrawFilter();
	private float touchDownX = 0;
	private final Paint mPaint = new Paint();
	private boolean hasMoved = false;
	private boolean selected = false;

	public HeadLogoView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(filter);
		canvas.save();
		drawMask(canvas);
		drawLogo(canvas);
		canvas.restore();
	}

	private void drawMask(Canvas canvas) {
		// Covers the whole canvas with a mostly opaque dark grey before the logo is drawn.
		canvas.drawColor(0xe5222222);
	}

	private void drawLogo(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starlogo);
		canvas.drawBitmap(
				bitmap,
				null,
				new Rect((standardLayout.width - logoLayout.width) / 2,
						(standardLayout.height - logoLayout.height) / 2,
						(standardLayout.width + logoLayout.width) / 2,
						(standardLayout.height + logoLayout.height) / 2),
				mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		iconLayout.scaleToBounds(standardLayout);
		logoLayout.scaleToBounds(standardLayout);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			// Only the x coordinate is tested, so a press anywhere in that column counts.
			if (touchDownX > iconLayout.leftMargin
					&& touchDownX < iconLayout.leftMargin + iconLayout.width) {
				selected = true;
				invalidate();
			}
			hasMoved = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			selected = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!hasMoved) {
				float moveX = event.getX();
				// The width is divided as an int first, so a 384-wide header needs more than 38
				// pixels of sideways motion.
				if (Math.abs(moveX - touchDownX) > standardLayout.width / 10)
					hasMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			selected = false;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
