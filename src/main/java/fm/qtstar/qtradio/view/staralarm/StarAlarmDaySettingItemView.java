/*
 * Draws one tappable row of a day-setting list. The row has a grey label on the left, a checked or
 * unchecked bitmap on the right and a divider along the bottom. update changes the label through
 * "content" and the check state through "checkState", matched without regard to case, so the
 * adapter's "checkstate" key reaches it. A tap dispatches "itemClick" with no payload. All drawing
 * uses sizes that onMeasure scales from 480-wide design layouts, so measuring has to happen before
 * drawing.
 */
package fm.qtstar.qtradio.view.staralarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarAlarmDaySettingItemView extends ViewImpl implements View.OnClickListener {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
			ViewLayout.FILL);
	/**
	 * The row is 102 units high in a 480x800 frame, and the layouts below are scaled against this
	 * row rather than the whole frame.
	 */
	private final ViewLayout itemLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 102, 480, 800, 0, 0,
			ViewLayout.LT | ViewLayout.SLT |ViewLayout.CW );

	private final ViewLayout intervalLayout = ViewLayout.createViewLayoutWithBoundsLT(10, 7, 480, 102, 0, 0,
			ViewLayout.LT | ViewLayout.SLT |ViewLayout.CW);

	private final ViewLayout channelLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 40, 480, 102, 40, 0,
			ViewLayout.LT | ViewLayout.SLT |ViewLayout.CW);
	private final ViewLayout lineLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 2, 480, 102, 0, -1,
			ViewLayout.LT | ViewLayout.SLT |ViewLayout.CW);
	
	/**
	 * The left margin of 435 is used as the horizontal centre of the check bitmap, not as its left
	 * edge.
	 */
	private final ViewLayout checkLayout = ViewLayout.createViewLayoutWithBoundsLT(45, 45, 480, 102, 435, 0,
			ViewLayout.LT | ViewLayout.SLT |ViewLayout.CW);

	private Paint textPaint = new Paint();
	private final Paint mPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private boolean mChecked = false;
	private String mType = "只响一次";

	private Rect textBound = new Rect();


	private DrawFilter filter;

	public StarAlarmDaySettingItemView(Context context) {
		super(context);
		textPaint.setColor(0xff888888);

		mLinePaint.setColor(0xffdedde0);
		filter = SkinManager.getInstance().getDrawFilter();
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(widthSize, heightSize);
		itemLayout.scaleToBounds(standardLayout);
		intervalLayout.scaleToBounds(itemLayout);
		channelLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		checkLayout.scaleToBounds(itemLayout);

		// The stroke is half the line height and is drawn centred half a line height above the
		// bottom, which keeps it inside the row.
		mLinePaint.setStrokeWidth(lineLayout.height / 2);
		// The text size is a quarter of the row height, which gives 25.5 for a 102-unit row at 480
		// width.
		textPaint.setTextSize(itemLayout.height * 0.25f);
		// Only the row height is reported, not the full 800-unit frame.
		this.setMeasuredDimension(standardLayout.width, itemLayout.height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(filter);
		drawTitle(canvas);
		drawCheckState(canvas);
		drawLine(canvas);
		canvas.restore();
	}

	private void drawLine(Canvas canvas) {
		canvas.drawLine(0, itemLayout.height - lineLayout.height / 2.0f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2.0f, mLinePaint);
	}



	private void drawTitle(Canvas canvas) {
		textPaint.getTextBounds(mType, 0, mType.length(), textBound);
		float x = channelLayout.getLeft() + itemLayout.leftMargin;
		// This centres the text box vertically, since textBound.top is negative above the
		// baseline. For a row of 102 with top -20 and bottom 5, y is (102+20-5)/2 = 58.5, which
		// puts the box midpoint at 51.
		float y = (itemLayout.height - textBound.top - textBound.bottom) / 2.0f;
		canvas.drawText(mType, x, y, textPaint);
	}

	private void drawCheckState(Canvas canvas) {
		Bitmap checkBitmap;
		checkBitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, mChecked?R.drawable.starringtone_checked:R.drawable.starringtone_unchecked);
		// The left edge is the centre margin minus half the width, plus the row's own margin. At
		// design scale that is 435 - 22 = 413.
		int xoffsetcheck = checkLayout.leftMargin + itemLayout.leftMargin -  checkLayout.width / 2;
		// Vertically centred, so at design scale (102-45)/2 gives 28.
		int yoffsetcheck = (itemLayout.height - checkLayout.height) / 2;
		// The whole source bitmap is stretched into the scaled check box.
		canvas.drawBitmap(checkBitmap, new Rect(0, 0, checkBitmap.getWidth(), checkBitmap.getHeight()), new Rect(
				xoffsetcheck, yoffsetcheck, xoffsetcheck + checkLayout.width, yoffsetcheck + checkLayout.height),
				mPaint);

	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("content")) {
			mType = (String) param;
			invalidate();
		} else if (type.equalsIgnoreCase("checkState")) {
			boolean temp = (Boolean) param;
			// The view redraws only when the state actually changes.
			if (mChecked != temp) {
				mChecked = temp;
				invalidate();
			}
		}
	}

	private void dispatchSelectEvent() {
		dispatchActionEvent("itemClick", null);
	}


	@Override
	public void onClick(View v) {
		dispatchSelectEvent();
		
	}
}
