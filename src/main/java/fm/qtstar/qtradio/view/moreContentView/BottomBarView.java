/*
 * Draws a bottom bar split into three equal slots for the alarm, timer and setting icons, and
 * reports taps as action events named by each icon's type. It listens to the ClockManager
 * singleton: while a type-2 clock runs, the timer slot shows its icon with a mm:ss countdown
 * beside it. The listener is registered in the constructor, removed on detach and added back on
 * attach, and clockListening keeps it from being added twice. onMeasure scales the layouts and the
 * timer text size that onDraw uses, and touches set selectedIndex, which picks each slot's
 * highlighted drawable.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.alarm.ClockManager;
import fm.qingting.qtradio.model.Clock;
import fm.qingting.qtradio.model.SharedCfg;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.view.QtTypeFace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BottomBarView extends ViewImpl implements ClockManager.IClockListener{

	/**
	 * Design space of 384x66. The child layouts below are scaled from it in onMeasure.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(384, 66, 384, 66, 0, 0, ViewLayout.FILL);
	private final ViewLayout iconLayout = standardLayout.createChildLT(42, 66, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout lineLayout = standardLayout.createChildLT(384, 2, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	/**
	 * Size and offset of the alarm bubble, measured from the center of the first slot.
	 */
	private final ViewLayout bubbleLayout = standardLayout.createChildLT(42, 26, 6, 10, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	
	/**
	 * Turns on antialiasing, bitmap filtering and linear text for every draw on the canvas.
	 */
	private final DrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.LINEAR_TEXT_FLAG);
	private final Paint iconPaint = new Paint();
	private final Paint timerPaint=new Paint();

	private enum BarIcon {
		alarm, timer, setting;

		/**
		 * Returns the selected-state drawable when highlight is true. The alarm drawable is only a
		 * fallback, since the switch covers every constant.
		 */
		public int getRes(boolean highlight) {
			int res = R.drawable.morecontent_alarm;
			switch (this) {
			case alarm:
				res = highlight ? R.drawable.morecontent_alarm_s : R.drawable.morecontent_alarm;
				break;
			case timer:
				res = highlight ? R.drawable.morecontent_timer_s : R.drawable.morecontent_timer;
				break;
			case setting:
				res = highlight ? R.drawable.morecontent_setting_s : R.drawable.morecontent_setting;
				break;
			}
			return res;
		}

		/**
		 * String dispatched as the action event type when this icon is tapped.
		 */
		public String getType() {
			String type = "alarm";
			switch (this) {
			case alarm:
				type = "alarm";
				break;
			case timer:
				type = "timer";
				break;
			case setting:
				type = "setting";
				break;
			}
			return type;
		}
	}

	private List<BarIcon> icons = new ArrayList<BarIcon>();
	/**
	 * Slot under the current touch, or -1 when nothing is pressed. A touch outside the slots can
	 * push it out of range, which ACTION_UP checks.
	 */
	private int selectedIndex = -1;
	private float touchDownX = 0;
	private boolean hasMoved = false;
	private Paint linePaint = new Paint();
	/**
	 * While this is false, drawBubble overlays the alarm slot, and a tap on the alarm icon records
	 * the click in SharedCfg.
	 */
	private boolean hasAlarmClicked=true;
	
	/**
	 * True from the start of a type-2 clock until its stop or removal. onClockTime ignores ticks
	 * outside that span.
	 */
	private boolean timerAvailable=false;
	private String timerText="";
	/**
	 * Last countdown value written into timerText, so the string is rebuilt only when the seconds
	 * change.
	 */
	private int lastTimerLeftTime=0;
	
	private Rect textBound=new Rect();
	private Typeface digitalTypeface;
	/**
	 * Starts true because the constructor registers at once. The attach and detach hooks flip it
	 * so add and remove calls alternate.
	 */
	private boolean clockListening=true;
	

	public BottomBarView(Context context) {
		super(context);
		digitalTypeface=QtTypeFace.getTypeFace(context);
		linePaint.setColor(0x1fffffff);
		timerPaint.setColor(0xffff7839);
		timerPaint.setTypeface(digitalTypeface);
		
		ClockManager.getInstance().addListener(this);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!clockListening){
			clockListening=true;
			ClockManager.getInstance().addListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(clockListening){
			clockListening=false;
			ClockManager.getInstance().removeListener(this);
		}
		super.onDetachedFromWindow();
	}

	private void init() {
		icons.add(BarIcon.alarm);
		icons.add(BarIcon.timer);
		icons.add(BarIcon.setting);
	}

	@Override
	public void update(String type, Object param) {
		if(type.equalsIgnoreCase("setAlarmClicked")){
			this.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(filter);
		canvas.save();

		drawLine(canvas);
		drawIcons(canvas);
		drawBubble(canvas);
		
		canvas.restore();
	}

	private void drawLine(Canvas canvas) {
		canvas.drawRect(new Rect(0, 0, lineLayout.width, lineLayout.height), linePaint);
	}

	private void drawBubble(Canvas canvas) {
		if(!this.hasAlarmClicked){
			Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.alarm_bubble);
			// width/6 is the center of the first of three slots (384/6 = 64), and adding the
			// 6-unit margin puts the bubble's left edge at 70.
			int left=standardLayout.width/6+bubbleLayout.leftMargin;
			canvas.drawBitmap(
					bitmap, 
					null,
					new Rect(left, bubbleLayout.topMargin, left+bubbleLayout.width, bubbleLayout.topMargin+bubbleLayout.height), 
					iconPaint);
		}
	}
	
	private void drawIcons(Canvas canvas) {
		// This is integer division: 384/3 = 128, so slot i spans i*128 to i*128+128, and any
		// remainder pixels on the right belong to no slot.
		int iconWidth = standardLayout.width / icons.size();
		for (int i = 0; i < icons.size(); i++) {
			drawIcon(canvas, icons.get(i), i * iconWidth, i * iconWidth + iconWidth, selectedIndex == i ? true : false);
		}
	}

	private void drawIcon(Canvas canvas, BarIcon icon, int left, int right, boolean highlight) {
		// The timer slot switches to icon plus countdown only while a timer runs and the text is
		// non-empty, and then always uses the highlighted drawable.
		if((icon==BarIcon.timer)&&timerAvailable&&(!timerText.equalsIgnoreCase(""))){
			drawTimer(canvas, icon, left, right, true);
		}else{
			Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, icon.getRes(highlight));
			canvas.drawBitmap(
					bitmap, 
					null,
					new Rect((left + right - iconLayout.width) / 2, (standardLayout.height - iconLayout.height) / 2, 
							(left + right + iconLayout.width) / 2, (standardLayout.height + iconLayout.height) / 2), 
					iconPaint);
		}
	}
	
	private void drawTimer(Canvas canvas, BarIcon icon, int left, int right, boolean highlight){
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, icon.getRes(highlight));
		// The icon's right edge sits on the slot's center line, and the countdown text starts at
		// that same line.
		canvas.drawBitmap(
				bitmap, 
				null,
				new Rect((left + right)/2-iconLayout.width, (standardLayout.height - iconLayout.height) / 2, 
						(left + right)/2, (standardLayout.height + iconLayout.height) / 2), 
				iconPaint);
		
		/* timerText */
		timerPaint.getTextBounds(timerText, 0, timerText.length(), textBound);
		// Baseline that centers the text's glyph bounds vertically in the bar.
		canvas.drawText(timerText, (left + right)/2, (standardLayout.height-textBound.top-textBound.bottom)/2, timerPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		standardLayout.scaleToBounds(viewWidth, viewHeight);

		iconLayout.scaleToBounds(standardLayout);
		lineLayout.scaleToBounds(standardLayout);
		bubbleLayout.scaleToBounds(standardLayout);
		
		// The countdown text is 35% of the bar height: 0.35*66 = 23.1 design units.
		timerPaint.setTextSize(standardLayout.height*0.35f);

		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			this.touchDownX = event.getX();
			hasMoved=false;
			handleDownAction();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			selectedIndex = -1;
			this.invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			if(!hasMoved){
				// The range check covers downs left of 0 (floor gives -1) and right of the last
				// slot (index 3).
				if((selectedIndex>-1)&&(selectedIndex<icons.size())){
					BarIcon temp = icons.get(selectedIndex);
					// The first tap on the alarm saves the click before its type is dispatched.
					if((!hasAlarmClicked)&&(temp==BarIcon.alarm)){
						SharedCfg.getInstance(getContext()).setAlarmClicked();
					}
					this.dispatchActionEvent(temp.getType(), null);
				}
			}
			selectedIndex = -1;
			this.invalidate();
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			if(!hasMoved){
				float x=event.getX();
				// A move of more than a tenth of the bar width (38.4 design units) voids the tap.
				// The flag is cleared again on the next down.
				if(Math.abs(x-touchDownX)>standardLayout.width/10){
					hasMoved=true;
				}
			}
		}
		}

		return true;
	}

	private void handleDownAction() {
		// Maps x to a slot using the same integer slot width as drawIcons. For example, x = 300
		// gives floor(300/128) = 2, the setting icon.
		selectedIndex = (int) Math.floor(touchDownX / (standardLayout.width / icons.size()));
		this.invalidate();
	}

	/* update timer */
	@Override
	public void onClockTime(int time) {
		// Each tick re-reads the remaining seconds from ClockManager instead of counting down
		// locally, and negative values are clamped to 0.
		if(timerAvailable){
			ClockManager cm=ClockManager.getInstance();
			if(cm.getTimerAvailable()){
				int leftTime=cm.getTimerLeft();
				if(leftTime<0){
					leftTime=0;
				}
				if(leftTime!=this.lastTimerLeftTime){
					lastTimerLeftTime=leftTime;
					// Minutes and seconds, zero-padded, in a fixed locale: 125 s gives "02:05".
					// Past 99 minutes the minutes field simply grows, so 6000 s gives "100:00".
					timerText=String.format(Locale.US, "%02d:%02d", lastTimerLeftTime/60, lastTimerLeftTime%60);
				}
				// The redraw is skipped while the view is hidden, but the text is still updated,
				// so the next draw shows the current value.
				if(this.isShown()){
					this.invalidate();
				}
			}
		}
	}

	@Override
	public void onTimeStart(Clock alarmType) {
		// Only clocks with type 2 are handled; other types leave the bar unchanged.
		if(alarmType.type==2){
			//timer start
			timerAvailable=true;
			ClockManager cm=ClockManager.getInstance();
			// Fills timerText right away instead of waiting for the first tick, using the same
			// clamping and formatting as onClockTime.
			if(cm.getTimerAvailable()){
				int leftTime=cm.getTimerLeft();
				if(leftTime<0){
					leftTime=0;
				}
				if(leftTime!=this.lastTimerLeftTime){
					lastTimerLeftTime=leftTime;
					timerText=String.format(Locale.US, "%02d:%02d", lastTimerLeftTime/60, lastTimerLeftTime%60);
				}
				this.invalidate();
			}
		}

	}

	@Override
	public void onTimeStop(Clock alarmType) {
		if(alarmType.type==2){
			//timer stop
			timerAvailable=false;
			timerText="";
			this.invalidate();
		}
	}

	@Override
	public void onTime(Clock alarmType) {}

	@Override
	public void onRefresh(List<Clock> alarms) {}

	@Override
	public void onTimerRemoved() {
		// Same reset as stopping a type-2 clock, but without checking any type.
		timerAvailable=false;
		timerText="";
		this.invalidate();
	}
}
