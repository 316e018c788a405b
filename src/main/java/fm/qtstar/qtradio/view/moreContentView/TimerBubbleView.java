/*
 * Draws a sleep-timer popup bubble: a rounded panel with a downward triangle pointing at a
 * caller-supplied x position, a status line with the remaining time, an on/off switch, and a 2×3
 * grid of duration buttons (10, 20, 30, 60, 90 and 120 minutes). onMeasure scales nested
 * ViewLayouts from a 480×800 design to the real size. drawTimerPop stores bottomPosition, and the
 * touch handlers rebuild the same panel geometry from it, so hit testing depends on a prior draw.
 * A press and release on the same grid cell, or switching on, calls addTimer, which registers the
 * timer with ClockManager, stores a quit time in GlobalCfg and starts PlayerAgent's quit timer. As
 * a clock listener, the view refreshes its countdown text on each tick and asks its host to close
 * after a selection.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.alarm.ClockManager;
import fm.qingting.qtradio.model.Clock;
import fm.qingting.qtradio.model.GlobalCfg;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.HashMap;
import java.util.List;

/**
 * Listens to ClockManager from construction until close, and consumes every touch event in
 * dispatchTouchEvent.
 */
public class TimerBubbleView extends ViewImpl implements ClockManager.IClockListener {

	/**
	 * Reference 480×800 design space that fills the view; every other layout is scaled from it,
	 * directly or through timerLayout.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	/**
	 * Panel of 354×279 design units at left 15; its topMargin of 6 doubles as the panel's corner
	 * radius.
	 */
	private final ViewLayout timerLayout = ViewLayout
			.createViewLayoutWithBoundsLT(354, 279, 480, 800, 15, 6,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout timerSingleLayout = timerLayout
			.createChildLT(110, 99, 6, 0, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);
	/**
	 * Header strip (height 60) above the button grid; its topMargin of 3 is also the extra gap
	 * below each button's number.
	 */
	private final ViewLayout timerLineLayout = timerLayout
			.createChildLT(340, 60, 6, 3, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);
	private final ViewLayout timerTextLayout = timerLayout
			.createChildLT(330, 60, 20, 8, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);
	/**
	 * Switch background, placed 240 units from the panel's left edge inside the header.
	 */
	private final ViewLayout timerSwitchbgLayout = timerLayout
			.createChildLT(91, 45, 240, 15, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);
	private final ViewLayout timerSwitchLayout = timerSwitchbgLayout
			.createChildLT(91, 45, 0, 0, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);
	private final ViewLayout timerSwitchIconLayout = timerSwitchbgLayout
			.createChildLT(45, 45, 0, 0, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);
	/**
	 * 30×15 triangle; the panel sits this height above the tip.
	 */
	private final ViewLayout triangleLayout = timerLayout.createChildLT(30, 15,
			0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);	
	private DrawFilter filter = SkinManager.getInstance().getDrawFilter();
	private final Paint mPaint = new Paint();

	/**
	 * sB is the duration currently selected, NONE while the switch is off; lastSb is restored when
	 * switching back on, starting at THIRTY.
	 */
	private SelectedButton sB = SelectedButton.NONE;
	private SelectedButton lastSb = SelectedButton.THIRTY;
	/**
	 * isOpened is the switch state; isShowing is set by setBubbleData and cleared by an outside
	 * tap; timerAvailable mirrors ClockManager's timer state.
	 */
	private boolean isOpened = false;
	private boolean isShowing = false;
	private boolean timerAvailable = false;

	/**
	 * Formatted remaining time; while empty, the highlighted button shows its minutes and the
	 * status line shows only its label.
	 */
	private String timerText = "";

	private PopType popType = PopType.TIMER;

	/**
	 * Opaque white, used for the panel, the triangle and the title and unit text.
	 */
	private final int grayBgColor = 0xffffffff;
	private Paint grayBgPaint = new Paint();
	private Paint replayTextPaint = new Paint();
	private Paint timerPaint = new Paint();
	private Paint numberPaint = new Paint();
	private Paint endPaint = new Paint();

	/**
	 * Gray used for text while the timer is off or a button is not highlighted.
	 */
	private final int fadeColor = 0xff818181;

	private TextPaint titlePaint = new TextPaint();

	private float topPosition = 0f;
	private float leftPosition = 0f;
	/**
	 * heightToBottom is the triangle tip's distance from the view bottom; bottomPosition is the
	 * tip's y, derived from it on every draw.
	 */
	private float heightToBottom = 0f;
	private float bottomPosition = 0f;
	/**
	 * Last remaining-seconds value shown, so the text is only rebuilt when the value changes.
	 */
	private int lastTimerLeftTime = 0;
	// 当前发生触控的按钮编号
	// 默认为-1，无触控事件
	private int touchedDownIndex = -1;

	/**
	 * Set after a grid selection; the next onClockTime tick dispatches "cancelPopTimer" and clears
	 * it.
	 */
	private boolean shouldPop = false;

	private enum PopType {
		TIMER, NONE
	}

	public TimerBubbleView(Context context) {
		super(context);
		// Registered here, and removed again in close.
		ClockManager.getInstance().addListener(this);
		grayBgPaint.setColor(grayBgColor);
		grayBgPaint.setStyle(Paint.Style.FILL);
		replayTextPaint.setColor(grayBgColor);
		timerPaint.setColor(SkinManager.getTextColor());
		numberPaint.setColor(SkinManager.getTextColor());
		titlePaint.setColor(grayBgColor);
	}

	private Rect textBound = new Rect();

	protected void onDraw(Canvas canvas) {
		// save and restore keep the draw filter from leaking into the rest of the canvas drawing.
		canvas.save();
		canvas.setDrawFilter(filter);
		Resources res = getResources();
		if (popType == PopType.TIMER) {
			drawTimerPop(canvas, res);
		}
		canvas.restore();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(String type, Object param) {
		// param must be a HashMap holding Float values under "left" and "bottom"; a missing key
		// throws NullPointerException when it is unboxed.
		if (type.equalsIgnoreCase("setBubbleData")) {
			HashMap<String, Object> temp = (HashMap<String, Object>) param;
			leftPosition = (Float) temp.get("left");
			heightToBottom = (Float) temp.get("bottom");
			popType = PopType.TIMER;
			isShowing = true;
			getExistedTimerInfo();
			invalidate();
		}
	}

	/**
	 * Syncs the switch and selection with a timer already held by ClockManager. Durations in
	 * seconds map to buttons (1800 → THIRTY); any other duration leaves sB unchanged. A null timer
	 * returns before isOpened is set.
	 */
	private void getExistedTimerInfo() {
		timerAvailable = ClockManager.getInstance().getTimerAvailable();
		if (timerAvailable) {
			Clock existingTimer = ClockManager.getInstance().getTimer();
			if (existingTimer != null) {

			} else {
				return;
			}
			isOpened = true;
			int timeCell = existingTimer.getTime();
			switch (timeCell) {
			case 10 * 60:
				sB = SelectedButton.TEN;
				break;
			case 20 * 60:
				sB = SelectedButton.TWENTY;
				break;
			case 30 * 60:
				sB = SelectedButton.THIRTY;
				break;
			case 60 * 60:
				sB = SelectedButton.SIXTY;
				break;
			case 90 * 60:
				sB = SelectedButton.NINETY;
				break;
			case 120 * 60:
				sB = SelectedButton.DONE;
				break;
			}
		}
	}

	//绘制定时关闭弹窗
	private void drawTimerPop(Canvas canvas, Resources res) {
		// Example: with a scaled height of 800 and heightToBottom of 100, the triangle tip sits at
		// y 700.
		bottomPosition = standardLayout.height - heightToBottom;

		drawTriangleDown(canvas, bottomPosition);

		// 选项背景
		float left = timerLayout.leftMargin;
		// The +1 overlaps the panel onto the triangle by one pixel. In design units: 700 - 15 + 1
		// - 279 = 407.
		float top = bottomPosition - triangleLayout.height + 1
				- timerLayout.height;
		RectF bgRectF = new RectF(left, top, left + timerLayout.width, top
				+ timerLayout.height);
		canvas.drawRoundRect(bgRectF, timerLayout.topMargin,
				timerLayout.topMargin, grayBgPaint);

		// 现在定时关闭状态
		drawTimerText(canvas, res);
		// 绘制开关
		drawSwitcher(canvas, res);
		// 绘制线
		drawLine(canvas, res);

		// With design values, hpadding = (354 - 3·110) / 4 = 6 and vpadding = (279 - 60 - 2·99) /
		// 3 = 7. These are the gaps around the three columns and the two rows below the header.
		float hpadding = (timerLayout.width - timerSingleLayout.width * 3) / 4.0f;
		float vpadding = (timerLayout.height - timerLineLayout.height - timerSingleLayout.height * 2) / 3.0f;
		for (int index = 0; index < 6; ++index) {

			//此时的index表示，三个一行的index
			int xIndex = index % 3;
			
			// Row-major layout: index 4 gives column 1 and row 1, so buttonLeft = 2·6 + 15 + 110 =
			// 137 in design units.
			float buttonLeft = (xIndex + 1) * hpadding + left
					+ timerSingleLayout.width * xIndex;
			float buttonTop = bottomPosition - triangleLayout.height + 1
					- timerLayout.height + timerLineLayout.height + vpadding
					+ (index / 3) * (timerSingleLayout.height + vpadding);
			float buttonRight = buttonLeft + timerSingleLayout.width;
			float buttonBottom = buttonTop + timerSingleLayout.height;
			
			boolean isHighlight = isHighlight(index);

			boolean isPressed = touchedDownIndex == index;

			// Pressed and highlighted buttons share the selected background; only highlighting
			// changes the text.
			int buttonRes = isHighlight || isPressed ? R.drawable.timer_pop_bg_button_s
					: R.drawable.timer_pop_bg_button;

			drawTimerButton(canvas, getName(index, isHighlight), buttonRes,
					buttonLeft, buttonRight, buttonTop, buttonBottom,
					isHighlight, isPressed);
		}
	}

	private void drawTriangleDown(Canvas canvas, float bottom) {
		// The triangle is centered by the shared path helper around leftPosition, and its tip sits
		// at bottom.
		Path path = SkinManager.getLowerTriangularPath(leftPosition, bottom,
				triangleLayout.width, triangleLayout.height);
		canvas.drawPath(path, grayBgPaint);
	}

	private void drawLine(Canvas canvas, Resources res) {
	}

	private void drawSwitcher(Canvas canvas, Resources res) {
		float left = timerLayout.leftMargin + timerSwitchbgLayout.leftMargin;
		// Centers the switch vertically in the header strip: (60 - 45) / 2 = 7.5 units below the
		// panel top, which is computed here without the +1.
		float top = bottomPosition - triangleLayout.height - timerLayout.height
				+ (timerLineLayout.height - timerSwitchbgLayout.height) / 2.0f;
		Bitmap switchBmp = BitmapResourceCache
				.getInstance()
				.getResourceCache(
						res,
						this,
						isOpened ? R.drawable.staralarm_switch_bg_on
								: R.drawable.staralarm_switch_bg_off);
		// Centers the switch image horizontally within its background box; with equal widths of 91
		// the offset is 0.
		RectF srcRectFSwitchBg = new RectF(
				left + (timerSwitchbgLayout.width - timerSwitchLayout.width)
						/ 2.0f, top, left
						+ (timerSwitchbgLayout.width + timerSwitchLayout.width)
						/ 2.0f, top + timerSwitchLayout.height);
		canvas.drawBitmap(switchBmp,
				new Rect(0, 0, switchBmp.getWidth(), switchBmp.getHeight()),
				srcRectFSwitchBg, mPaint);

		// 绘制开关：
		Bitmap switchIconBML = BitmapResourceCache.getInstance()
				.getResourceCache(res, this, R.drawable.staralarm_switch);
		float switchIconPosX = left;
		// The knob sits at the right end when on, 91 - 45 = 46 units from the left, and at the
		// left end when off.
		if (isOpened) {
			switchIconPosX = left + timerSwitchbgLayout.width
					- timerSwitchIconLayout.width;
		}
		RectF srcRectF = new RectF(switchIconPosX, top, switchIconPosX
				+ timerSwitchIconLayout.width, top
				+ timerSwitchIconLayout.height);

		canvas.drawBitmap(switchIconBML, new Rect(0, 0,
				switchIconBML.getWidth(), switchIconBML.getHeight()), srcRectF,
				mPaint);
	}

	/**
	 * Only the cell whose duration equals sB lights up, and only while the switch is on.
	 */
	private boolean isHighlight(int index) {
		boolean isHighlight = false;
		if (isOpened) {
			SelectedButton temp = SelectedButton.NONE;
			switch (index) {
			case 0:
				temp = SelectedButton.TEN;
				break;
			case 1:
				temp = SelectedButton.TWENTY;
				break;
			case 2:
				temp = SelectedButton.THIRTY;
				break;
			case 3:
				temp = SelectedButton.SIXTY;
				break;
			case 4:
				temp = SelectedButton.NINETY;
				break;
			case 5:
				temp = SelectedButton.DONE;
				break;
			}
			isHighlight = temp == sB;
		}
		return isHighlight;
	}

	/**
	 * Maps grid index 0–5 in row-major order to a duration; any other index gives NONE.
	 */
	private SelectedButton getSb(int index) {
		SelectedButton temp = SelectedButton.NONE;
		switch (index) {
		case 0:
			temp = SelectedButton.TEN;
			break;
		case 1:
			temp = SelectedButton.TWENTY;
			break;
		case 2:
			temp = SelectedButton.THIRTY;
			break;
		case 3:
			temp = SelectedButton.SIXTY;
			break;
		case 4:
			temp = SelectedButton.NINETY;
			break;
		case 5:
			temp = SelectedButton.DONE;
			break;
		}
		return temp;
	}

	private String getName(int index, boolean isHighlight) {
		SelectedButton temp = SelectedButton.NONE;
		switch (index) {
		case 0:
			temp = SelectedButton.TEN;
			break;
		case 1:
			temp = SelectedButton.TWENTY;
			break;
		case 2:
			temp = SelectedButton.THIRTY;
			break;
		case 3:
			temp = SelectedButton.SIXTY;
			break;
		case 4:
			temp = SelectedButton.NINETY;
			break;
		case 5:
			temp = SelectedButton.DONE;
			break;
		}
		// The highlighted cell shows the countdown, for example "02'05", in place of its minutes
		// once timerText is set.
		return isHighlight ? (timerText.equalsIgnoreCase("") ? temp.getText()
				: timerText) : temp.getText();
	}

	private void drawTimerText(Canvas canvas, Resources res) {
		float top = bottomPosition - triangleLayout.height + 1
				- timerLayout.height;
		float left = timerLayout.leftMargin + timerTextLayout.leftMargin;
		String text = "定时关闭  " + timerText;
		// Status text is gray while off. The y offset shifts the text's bounds so they are
		// centered on the header's midline.
		timerPaint.setColor(isOpened ? SkinManager.getTextColor() : fadeColor);
		timerPaint.getTextBounds(text, 0, text.length(), textBound);
		canvas.drawText(text, left, top + timerLineLayout.height / 2.0f
				- (textBound.bottom + textBound.top) / 2.0f, timerPaint);
	}

	private void drawTimerButton(Canvas canvas, String name, int bgRid,
			float left, float right, float top, float bottom,
			boolean isHighlight, boolean isPressed) {
		// The background bitmap is stretched to fill the button rectangle.
		Bitmap mBitmap = BitmapResourceCache.getInstance().getResourceCache(
				getResources(), this, bgRid);
		Rect srcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		RectF srcRectF = new RectF(left, top, right, bottom);
		canvas.drawBitmap(mBitmap, srcRect, srcRectF, mPaint);
		float textWidth = numberPaint.measureText(name);
		numberPaint.setColor(isHighlight ? SkinManager.getTextColor()
				: fadeColor);
		replayTextPaint.setColor(isHighlight ? SkinManager.getTextColor()
				: fadeColor);
		
		//注：这个相对来说比较大的时间数字
		canvas.drawText(name, (left + right - textWidth) / 2.0f,
				(top + bottom )/2.0f, numberPaint);
		
		
		if (!isHighlight) {
			String content = "分钟";
			replayTextPaint.getTextBounds(content, 0, content.length(),
					textBound);
			
			// textBound.top is negative, so -top + bottom is the unit's full text height; the
			// baseline drops by that height plus the header's topMargin gap.
			float buttomMargin = (top + bottom ) /2.0f - textBound.top + textBound.bottom + timerLineLayout.topMargin;
			canvas.drawText(content,
					(left + right - textBound.width()) / 2.0f,
					buttomMargin,
					replayTextPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// Parents must scale before their children, because each child scales against its parent's
		// current size.
		standardLayout.scaleToBounds(widthSize, heightSize);
		timerLayout.scaleToBounds(standardLayout);
		timerSingleLayout.scaleToBounds(timerLayout);
		triangleLayout.scaleToBounds(timerLayout);
		timerLineLayout.scaleToBounds(timerLayout);
		timerTextLayout.scaleToBounds(timerLayout);
		timerSwitchbgLayout.scaleToBounds(timerLayout);
		timerSwitchLayout.scaleToBounds(timerSwitchbgLayout);
		timerSwitchIconLayout.scaleToBounds(timerSwitchbgLayout);

		replayTextPaint.setTextSize(timerLayout.width * 0.045f);
		timerPaint.setTextSize(timerLayout.width * 0.06f);
		numberPaint.setTextSize(timerLayout.width * 0.09f);
		endPaint.setTextSize(timerLayout.width * 0.054f);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	/**
	 * getLength returns seconds and getText returns minutes as a string. NONE falls through to the
	 * default 10, giving 600 and "10".
	 */
	private static enum SelectedButton {
		TEN, TWENTY, THIRTY, SIXTY, NINETY, DONE, NONE;
		public int getLength() {
			int length = 10;
			switch (this) {
			case TWENTY:
				length = 20;
				break;
			case THIRTY:
				length = 30;
				break;
			case SIXTY:
				length = 60;
				break;
			case NINETY:
				length = 90;
				break;
			case DONE:
				length = 120;
				break;
			}
			return length * 60;
		}

		public String getText() {
			int length = 10;
			switch (this) {
			case TWENTY:
				length = 20;
				break;
			case THIRTY:
				length = 30;
				break;
			case SIXTY:
				length = 60;
				break;
			case NINETY:
				length = 90;
				break;
			case DONE:
				length = 120;
				break;
			}
			return String.valueOf(length);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// DOWN outside the panel rectangle (triangle excluded) closes the popup. Below the header
		// it presses a grid cell; inside the header it goes to the switch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			float y = ev.getY();
			if (popType == PopType.TIMER) {
				if (x < timerLayout.leftMargin
						|| x > timerLayout.leftMargin + timerLayout.width
						|| y < bottomPosition - triangleLayout.height
								- timerLayout.height
						|| y > bottomPosition - triangleLayout.height) {
					dispatchActionEvent("cancelPop", null);
					isShowing = false;
				} else if (y > bottomPosition - triangleLayout.height
						- timerLayout.height + timerLineLayout.height) {
					handleDownAction(x, y);
				} else {
					handleSwitcherAction(x, y);
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float x = ev.getX();
			float y = ev.getY();
			// Every release clears the pressed state; only one over the grid can select. Every
			// event is consumed because the method returns true.
			if (y > bottomPosition - triangleLayout.height - timerLayout.height
					+ timerLineLayout.height) {
				// A selection happens only if this release lands on the cell that was pressed on
				// DOWN.
				handleTimeSelectAction(x, y);
				// 按钮released,重置rid数值为-1
				touchedDownIndex = -1;
				invalidate();
				return true;
			}
			touchedDownIndex = -1;
			invalidate();
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// 按钮released,重置rid数值为-1
			touchedDownIndex = -1;
			invalidate();
			return true;
		}
		return true;
	}

	/**
	 * Clears the old countdown text, then registers a new timer from sB, which the caller has just
	 * set.
	 */
	private void setTime(int length) {
		timerText = "";
		addTimer();
		invalidate();
	}

	//处理定时菜单按钮的DOWN事件
	private void handleDownAction(float x, float y) {

		// Hit testing splits the area below the header into equal thirds and halves, ignoring
		// padding, so a tap in a gap counts as the nearest cell. Example: x = leftMargin + 200
		// with w = 118 gives column 1.
		float w = timerLayout.width / 3;
		float h = (timerLayout.height - timerLineLayout.height) / 2; 

		int xIndex = (int) Math.floor((x - timerLayout.leftMargin ) / w);
		// y is measured from the top of the grid area; this top has no +1, unlike the drawn panel
		// top.
		int yIndex = (int) Math.floor((y - bottomPosition
				+ triangleLayout.height + timerLayout.height - timerLineLayout.height) / h);

		// Taps outside the 3×2 grid leave the pressed state unchanged.
		if( (xIndex < 0) || (yIndex <0) || (xIndex > 2) || (yIndex > 1)) return;
		
		touchedDownIndex = xIndex + yIndex * 3;

		invalidate();
		return;
	}

	/*
	 * 处理定时菜单按钮的Down了然后Up事件
	 * */
	private void handleTimeSelectAction(float x, float y) {
		float w = timerLayout.width / 3;
		float h = (timerLayout.height - timerLineLayout.height) / 2; 
		int xIndex = (int) Math.floor((x - timerLayout.leftMargin ) / w);
		int yIndex = (int) Math.floor((y - bottomPosition
				+ triangleLayout.height + timerLayout.height - timerLineLayout.height) / h);

		if( (xIndex < 0) || (yIndex <0) || (xIndex > 2) || (yIndex > 1)) return;
		
		// Dragging off the pressed cell before release cancels the selection.
		if(touchedDownIndex == (xIndex + yIndex * 3))
		{
			sB = getSb(xIndex + 3 * yIndex);
			setTime(sB.getLength());
			
			if (!isOpened) {
				isOpened = true;
			}
			// The popup closes on the next clock tick, not immediately.
			shouldPop = true;
		}
	}
	
	private void handleSwitcherAction(float x, float y) {
		float left = timerLayout.leftMargin + timerSwitchbgLayout.leftMargin;
		float top = bottomPosition - triangleLayout.height - timerLayout.height
				+ (timerLineLayout.height - timerSwitchbgLayout.height) / 2.0f;
		// Uses the same box as drawSwitcher, so taps in the header outside the switch do nothing.
		if (x > left
				&& x < left + timerSwitchbgLayout.width
				&& y > top
				&& y < top + timerSwitchbgLayout.height) {
			if (isOpened) {
				// Turning off removes the clock, keeps the selection for later, pushes the stored
				// quit time to Long.MAX_VALUE and stops the player's quit timer.
				ClockManager.getInstance().removeTimer();
				lastSb = sB;
				sB = SelectedButton.NONE;

				// 这里清除全部的定时数据；
				GlobalCfg.getInstance(getContext()).setQuitTime(Long.MAX_VALUE);
				PlayerAgent.getInstance().stopQuitTimer();
			} else {
				// Turning on restores the last selection (THIRTY if none was made) and
				// re-registers it.
				sB = lastSb;
				addTimer();
			}
			isOpened = !isOpened;
			invalidate();
		}
	}

	private void addTimer() {
		// Type 2 is the same clock type that onTimeStart and onTimeStop filter on.
		ClockManager.getInstance().addTimer(
				new Clock(2, sB.getLength(), true));

		// Quit time is in epoch seconds: for 30 minutes, a current time of 1,000,000 s gives
		// 1,001,800.
		long quitTime = System.currentTimeMillis() / 1000 + sB.getLength();
		GlobalCfg.getInstance(getContext()).setQuitTime(quitTime);
		PlayerAgent.getInstance().startQuitTimer();
		/*
		 * 派发一个统计消息
		 * */
		QTMSGManage.getInstance().sendStatistcsMessage(
			"timer_add");
		QTMSGManage.getInstance().sendStatisticsMessageOnceADay("timer_add_byPerson");

	}

	@Override
	public void onClockTime(int time) {
		// Refreshes only while the switch is on, the bubble is showing and a timer runs. Example:
		// 125 seconds left formats as "02'05".
		if (isOpened && isShowing && timerAvailable) {
			ClockManager cm = ClockManager.getInstance();
			if (cm.getTimerAvailable()) {
				int leftTime = cm.getTimerLeft();
				if (leftTime < 0) {
					leftTime = 0;
				}
				if (leftTime != lastTimerLeftTime) {
					lastTimerLeftTime = leftTime;
					timerText = String.format("%02d'%02d",
							lastTimerLeftTime / 60, lastTimerLeftTime % 60);
				}
				invalidate();
			}
		}
		// Runs on every tick regardless of the conditions above, so the close request follows the
		// selection by at most one tick.
		if (shouldPop) {
			dispatchActionEvent("cancelPopTimer", null);
			shouldPop = false;
		}
	}

	@Override
	public void onTime(Clock alarmType) {

	}

	@Override
	public void onTimeStart(Clock alarmType) {
		// Same refresh as onClockTime, but with a colon: 125 seconds gives "02:05".
		if (alarmType.type == 2) {
			timerAvailable = true;
			ClockManager cm = ClockManager.getInstance();
			if (cm.getTimerAvailable()) {
				int leftTime = cm.getTimerLeft();
				if (leftTime < 0) {
					leftTime = 0;
				}
				if (leftTime != lastTimerLeftTime) {
					lastTimerLeftTime = leftTime;
					timerText = String.format("%02d:%02d",
							lastTimerLeftTime / 60, lastTimerLeftTime % 60);
				}
				invalidate();
			}
		}
	}

	@Override
	public void onTimeStop(Clock alarmType) {
		if (alarmType.type == 2) {
			// Stops the countdown updates in onClockTime; the last text stays until onTimerRemoved
			// clears it.
			timerAvailable = false;
		}
	}

	@Override
	public void onRefresh(List<Clock> alarms) {
	}

	@Override
	public void close(boolean immediate) {
		// Drops this view's cached bitmaps and unregisters from ClockManager before the base close
		// runs.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		ClockManager.getInstance().removeListener(this);
		super.close(immediate);
	}

	@Override
	public void onTimerRemoved() {
		// Clearing the text makes the highlighted button show its minutes again.
		this.timerText = "";
		invalidate();
	}
}
