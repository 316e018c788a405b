/*
 * Draws a centred white title with a down or up arrow bitmap to its right, and flips the arrow on
 * each tap. Each tap also reports the new direction as a "click" action event. The title can be
 * set directly or through update with "settitle", and resetArrow puts the arrow back to down.
 * onMeasure scales the three layouts to the view size and sets the text size, and drawing reads
 * those scaled sizes, so measuring must come before drawing.
 */
package fm.qtstar.qtradio.view.navigation.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;

public class TopTextArrowView extends ViewImpl implements View.OnClickListener {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 70, 480, 70, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout titleLayout = ViewLayout
			.createViewLayoutWithBoundsLT(400, 60, 480, 70, 115, 60,
					ViewLayout.CW);
	private final ViewLayout arrowLayout = ViewLayout
			.createViewLayoutWithBoundsLT(50, 50, 480, 200, 20, 0,
					ViewLayout.CW);
	private Paint mPaint = new Paint();
	private String mTitle;
	private boolean up = false;

	public TopTextArrowView(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
		setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitle = title;
		invalidate();
	}

	public void resetArrow() {
		up = false;
		invalidate();
	}

	@Override
	public void update(String type, Object param) {
		// The type match ignores case, and param is cast to String, so any other object type
		// throws ClassCastException.
		if (type.equalsIgnoreCase("settitle")) {
			mTitle = (String) param;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a title has been set.
		if(mTitle != null){
			int cnt = canvas.save();
			drawTitle(canvas);
			canvas.restoreToCount(cnt);
		}
	}

	private void drawTitle(Canvas canvas) {
		Rect textBound = new Rect();
		mPaint.getTextBounds(mTitle, 0, mTitle.length(), textBound);
		int width = standardLayout.width;
		int height = standardLayout.height;
		int titleWidth = textBound.width();
		int titleHeight = textBound.bottom - textBound.top;
		// Text wider than the view is cut to its first 4 characters, or to the first half of
		// shorter strings, and "..." is appended. For example "ABCDEFGH" becomes "ABCD..." and
		// "ABC" becomes "A...". mTitle itself is overwritten, so later draws use the shortened
		// text. For centring, the width is then taken as half the view width.
		if(titleWidth > width){
			titleWidth = width / 2;
			if(mTitle.length() > 4){
				mTitle = mTitle.substring(0, 4);
			}else{
				mTitle = mTitle.substring(0, mTitle.length() / 2);
			}
			mTitle = mTitle + "...";
		}
		// The x position is centred and the y is the baseline: width 480 and titleWidth 200 give
		// left = 140.
		float left = (width - titleWidth)/2f;
		float top = (height + titleHeight)/2f;
		canvas.drawText(mTitle, left, top, mPaint);
		// The arrow starts arrowLayout's left margin past the title's right edge, with its top at
		// height minus the text height.
		drawImage(canvas, arrowLayout.leftMargin + left + titleWidth, height - titleHeight);
	}
	
	private void drawImage(Canvas canvas, float left, float top) {
		Bitmap bitmap = null;
		if (!up) {
			bitmap = BitmapResourceCache.getInstance().getResourceCache(
					this.getResources(), this, R.drawable.navi_arrowdown);
		} else {
			bitmap = BitmapResourceCache.getInstance().getResourceCache(
					this.getResources(), this, R.drawable.navi_arrowup);
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, left, top, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(viewWidth, viewHeight);
		titleLayout.scaleToBounds(standardLayout);
		arrowLayout.scaleToBounds(standardLayout);

		// The text size is 90% of the scaled title height.
		mPaint.setTextSize(titleLayout.height * 0.9f);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	public void onClick(View v) {
		// The arrow is flipped before dispatching, so listeners receive the new state (true means
		// up).
		up = !up;
		dispatchActionEvent("click", up);
		invalidate();
	}
}
