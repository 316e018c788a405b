/*
 * Draws the whole box by hand on one canvas: a white rounded background, a title row and one
 * button row per action, each row one box height tall. Button rectangles come from getButtonRect,
 * which both onDraw and the touch test use, so what is drawn and what is hit come from the same
 * numbers. A press on DOWN is held in mSelectedIndex so that button shows its pressed image, and
 * it is cleared on UP or CANCEL.
 */
package fm.qtstar.qtradio.view.personalcenter.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

/**
 * The feedback pop-up's box: a title and two buttons. "意见反馈" sends "openFeedback" with the
 * bubble's data ("faq" from the settings), "取消" sends "cancelPop". The box measures itself
 * 400 units wide, as high as its rows; its parent centres it.
 */
public class FeedbackPopListView extends ViewImpl {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
			ViewLayout.FILL);
	/**
	 * The box is 400 units wide, inset 40 on each side of the 480 reference; each row is 80 units
	 * tall.
	 */
	private final ViewLayout boxLayout = standardLayout.createChildLT(400, 80, 40, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Each button sits inside its row with 20 units on each side (20 + 360 + 20 = 400) and 8 above
	 * and below (8 + 64 + 8 = 80).
	 */
	private final ViewLayout buttonLayout = boxLayout.createChildLT(360, 64, 20, 8, ViewLayout.SCALE_FLAG_SLTCW);

	private static final String TITLE = "帮助与反馈";
	private static final String[] ACTIONS = { "意见反馈", "取消" };

	private final Paint mBgPaint = new Paint();
	private final Paint mTitlePaint = new Paint();
	private final Paint mTextPaint = new Paint();
	private final Paint mPaint = new Paint();
	private final Rect mTextBound = new Rect();
	/**
	 * -1 means no button is pressed.
	 */
	private int mSelectedIndex = -1;
	private Object mFrom;

	public FeedbackPopListView(Context context) {
		super(context);
		mBgPaint.setColor(Color.WHITE);
		mTitlePaint.setColor(0xff555555);
		mTextPaint.setColor(Color.GRAY);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setBubbleData")) {
			mFrom = param;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		boxLayout.scaleToBounds(standardLayout);
		buttonLayout.scaleToBounds(boxLayout);
		// At reference size the title text is 0.35 * 80 = 28 units and the button text 0.4 * 64 =
		// 25.6.
		mTitlePaint.setTextSize(boxLayout.height * 0.35f);
		mTextPaint.setTextSize(buttonLayout.height * 0.4f);
		// A title row, then one row per action.
		setMeasuredDimension(boxLayout.width, boxLayout.height * (ACTIONS.length + 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		// The corner radius reuses the button's 8-unit top margin.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), buttonLayout.topMargin,
				buttonLayout.topMargin, mBgPaint);
		drawText(canvas, TITLE, new Rect(0, 0, boxLayout.width, boxLayout.height), mTitlePaint);
		for (int i = 0; i < ACTIONS.length; i++) {
			Rect rect = getButtonRect(i);
			Bitmap bg = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
					mSelectedIndex == i ? R.drawable.feedback_button_s : R.drawable.feedback_button);
			canvas.drawBitmap(bg, null, rect, mPaint);
			drawText(canvas, ACTIONS[i], rect, mTextPaint);
		}
		canvas.restore();
	}

	private void drawText(Canvas canvas, String text, Rect rect, Paint paint) {
		paint.getTextBounds(text, 0, text.length(), mTextBound);
		// Centres by the text's measured bounds; bounds.top is negative above the baseline, so
		// with top -20 and bottom 4 the baseline lands 8 below the rect's centre.
		canvas.drawText(text, rect.centerX() - (mTextBound.left + mTextBound.right) / 2f, rect.centerY()
				- (mTextBound.top + mTextBound.bottom) / 2f, paint);
	}

	private Rect getButtonRect(int index) {
		// Row 0 holds the title, so button i sits in row i + 1: at reference size button 0 spans
		// 88 to 152 down and button 1 spans 168 to 232.
		int top = boxLayout.height * (index + 1) + buttonLayout.topMargin;
		return new Rect(buttonLayout.leftMargin, top, buttonLayout.leftMargin + buttonLayout.width, top
				+ buttonLayout.height);
	}

	private int getIndex(float x, float y) {
		for (int i = 0; i < ACTIONS.length; i++) {
			if (getButtonRect(i).contains((int) x, (int) y))
				return i;
		}
		// The title row and the 16-unit gap between the buttons hit nothing.
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside both buttons stores -1, so the release that follows does nothing.
			mSelectedIndex = getIndex(event.getX(), event.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int index = mSelectedIndex;
			mSelectedIndex = -1;
			invalidate();
			// Only a release on the button that was pressed counts.
			if (index >= 0 && index == getIndex(event.getX(), event.getY())) {
				if (index == 0)
					dispatchActionEvent("openFeedback", mFrom);
				else
					dispatchActionEvent("cancelPop", null);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mSelectedIndex = -1;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
