/*
 * Shows a small popup with an upward pointer near the top right corner and one tappable row per
 * action label; its only built-in row adds a home-screen shortcut. onMeasure scales the layouts
 * and calls generateRect to build the background and button rectangles, which onDraw and the touch
 * hit test then share. A touch that starts outside the rows sends "cancelPop". Releasing on row 0
 * tries to add the shortcut, shows a toast if that fails, clears the star node and closes the
 * popup.
 */
package fm.qtstar.qtradio.view.popviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;
import fm.qtstar.qtradio.util.ShortcutUtil;

import java.util.ArrayList;
import java.util.List;

public class StarHomePagePopView extends ViewImpl {

	/**
	 * All layouts are rescaled in onMeasure, and children take their scale from standardLayout or
	 * itemLayout, so their sizes and margins are only valid after a measure pass.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout topLayout = standardLayout.createChildLT(480, 40,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	/**
	 * Each action row is itemLayout.height tall; leftMargin is used as the gap from the view's
	 * right edge, and topMargin doubles as the background's corner radius.
	 */
	private final ViewLayout itemLayout = ViewLayout
			.createViewLayoutWithBoundsLT(300, 75, 480, 800, 22, 5,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout buttonLayout = itemLayout.createChildLT(285, 65,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * The left margin of 426 out of 480 puts the pointer triangle near the right edge, above the
	 * right part of the background.
	 */
	private final ViewLayout triangleLayout = ViewLayout
			.createViewLayoutWithBoundsLT(18, 15, 480, 800, 426, 0,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);

	private Paint mBgPaint;
	private final int grayBgColor = Color.WHITE;
	private DrawFilter filter = SkinManager.getInstance().getDrawFilter();

	private List<String> actions;
	/**
	 * -1 means no row is pressed; otherwise it is the row drawn with the highlighted bitmap.
	 */
	private int mSelectedIndex;
	private Paint replayTextPaint;

	private Paint mPaint;
	/**
	 * Both rectangles are rebuilt by generateRect; mButtonRect holds the button of a row whose top
	 * is y = 0, and drawButton shifts it to each row.
	 */
	private RectF mBgRect;
	private Rect mButtonRect;

	private Rect mTextBound;

	/**
	 * True only while a press that began on a row is still being tracked; it is cleared when the
	 * finger leaves that row.
	 */
	private boolean mInTouchMode;
	private float mLastMotionX;
	private float mLastMotionY;

	public StarHomePagePopView(Context context) {
		super(context);
		mBgPaint = new Paint();
		replayTextPaint = new Paint();
		mPaint = new Paint();
		actions = new ArrayList<String>();
		mSelectedIndex = -1;
		mBgRect = new RectF();
		mButtonRect = new Rect();
		mTextBound = new Rect();
		mInTouchMode = false;
		mLastMotionX = 0;
		mLastMotionY = 0;
		mBgPaint.setColor(Color.WHITE);
		mBgPaint.setStyle(Paint.Style.FILL);
		replayTextPaint.setColor(Color.GRAY);
		actions.add("添加到桌面");
	}

	public void setScheduleParam(List<String> actions) {
		// The background height is computed from the action count only in onMeasure, so a list of
		// a new size changes the row count here but not the background until the next measure.
		this.actions = actions;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (actions == null || actions.size() == 0)
			return;
		canvas.save();
		canvas.setDrawFilter(filter);

		drawPop(canvas);
		canvas.restore();
	}

	private void drawPop(Canvas canvas) {
		drawTriangleUp(canvas);
		canvas.drawRoundRect(mBgRect, itemLayout.topMargin,
				itemLayout.topMargin, mBgPaint);
		for (int i = 0; i < actions.size(); i++) {
			String action = actions.get(i);
			// Rows start below the top strip and the pointer, so row i begins at topLayout.height
			// + triangleLayout.height + i * itemLayout.height.
			int offsetY = topLayout.height + triangleLayout.height;
			drawButton(canvas, action, offsetY + i * itemLayout.height,
					mSelectedIndex == i);
		}
	}

	private void drawTriangleUp(Canvas canvas) {
		int offsetY = topLayout.height;
		int offsetX = triangleLayout.leftMargin;
		Path path = new Path();
		// The path runs bottom-left, bottom-right, top-right, giving a right triangle whose
		// vertical edge is on the right and whose tip points up.
		path.moveTo(offsetX, offsetY + triangleLayout.height);
		path.lineTo(offsetX + triangleLayout.width, offsetY
				+ triangleLayout.height);
		path.lineTo(offsetX + triangleLayout.width, offsetY);
		path.lineTo(offsetX, offsetY + triangleLayout.height);
		canvas.drawPath(path, mBgPaint);
	}

	private void drawButton(Canvas canvas, String type, int offsetY,
			boolean activeState) {
		Bitmap icon = BitmapResourceCache.getInstance().getResourceCache(
				getResources(), this,
				activeState ? R.drawable.starfeedback_s
						: R.drawable.starfeedback);
		// mButtonRect is shared by every row and by the touch hit test, so it is moved down for
		// this row and must be moved back afterwards.
		mButtonRect.offset(0, offsetY);
		canvas.drawBitmap(icon, null, mButtonRect, mPaint);
		replayTextPaint.getTextBounds(type, 0, type.length(), mTextBound);
		// Subtracting the centre of the text bounds from the rectangle centre centres the glyphs
		// themselves, not just their baseline.
		float dx = mButtonRect.centerX()
				- ((float) (mTextBound.left + mTextBound.right)) / 2;
		float dy = mButtonRect.centerY()
				- ((float) (mTextBound.bottom + mTextBound.top)) / 2;
		canvas.drawText(type, dx, dy, replayTextPaint);
		mButtonRect.offset(0, -offsetY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		triangleLayout.scaleToBounds(standardLayout);
		itemLayout.scaleToBounds(standardLayout);
		buttonLayout.scaleToBounds(itemLayout);
		topLayout.scaleToBounds(standardLayout);
		replayTextPaint.setTextSize(buttonLayout.height * 0.35f);
		generateRect();
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	private void generateRect() {
		// With the declared sizes and one action, the background spans x 158 to 458 and y 55 to
		// 140 (55 + 75 + 75 - 65); the extra row minus one button height leaves a 10-pixel margin.
		mBgRect = new RectF(standardLayout.width - itemLayout.leftMargin
				- itemLayout.width, topLayout.height + triangleLayout.height,
				standardLayout.width - itemLayout.leftMargin, topLayout.height
						+ triangleLayout.height + actions.size()
						* itemLayout.height + itemLayout.height
						- buttonLayout.height);
		// This centres the button in the item column: 480 - 22 - (300 + 285) / 2 = 166 with
		// integer division, so the button spans x 166 to 451 and y 10 to 75.
		int buttonOffsetX = standardLayout.width - itemLayout.leftMargin
				- (itemLayout.width + buttonLayout.width) / 2;
		mButtonRect = new Rect(buttonOffsetX, itemLayout.height
				- buttonLayout.height, buttonOffsetX + buttonLayout.width,
				itemLayout.height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mInTouchMode = true;
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			mSelectedIndex = getSelectedIndex();
			// A press outside every row closes the popup at once and consumes the rest of the
			// gesture.
			if (mSelectedIndex < 0) {
				mInTouchMode = false;
				dispatchActionEvent("cancelPop", null);
				return true;
			}
			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (mInTouchMode && mSelectedIndex > -1) {
				// The index is saved before the highlight is cleared so the action still runs
				// after the redraw request.
				int tempIndex = mSelectedIndex;
				mSelectedIndex = -1;
				invalidate();
				switch (tempIndex) {
				case 0:
					boolean result = ShortcutUtil.addShortShot(
							InfoManager.getInstance().getContext(),
							"fm.qtstar.qtradio");
					if (!result)
						Toast.makeText(getContext(), "添加到桌面失败，请重试", Toast.LENGTH_SHORT)
								.show();
					ShortcutUtil.clearStarNode();
					dispatchActionEvent("cancelPop", null);
					break;
				default:
					break;
				}
			}
			break;

		}
		case MotionEvent.ACTION_MOVE: {
			if (mInTouchMode) {
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				int tempIndex = getSelectedIndex();
				// Sliding onto another row or off the rows drops the press for good, so the
				// following ACTION_UP does nothing.
				if (mSelectedIndex > -1 && tempIndex != mSelectedIndex) {
					mInTouchMode = false;
					mSelectedIndex = -1;
					invalidate();
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if (mInTouchMode && mSelectedIndex > -1) {
				mSelectedIndex = -1;
				invalidate();
			}
		}
		}
		return true;
	}

	private int getSelectedIndex() {
		// Horizontal hits are tested against the button edges and vertical hits against the whole
		// background, so the gaps between buttons still count as rows.
		if (mLastMotionX < mButtonRect.left || mLastMotionX > mButtonRect.right
				|| mLastMotionY < mBgRect.top || mLastMotionY > mBgRect.bottom) {
			return -1;
		}
		// The offset is truncated to a row number: with top 55 and rows 75 tall, y = 129 gives 0,
		// while y = 130 gives 1, which is rejected when there is only one action.
		int index = (int) ((mLastMotionY - mBgRect.top) / itemLayout.height);
		if (index >= actions.size()) {
			index = -1;
		}
		return index;
	}

}
