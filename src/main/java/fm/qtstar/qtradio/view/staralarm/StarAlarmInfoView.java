/*
 * Draws a white panel of two equal rows. The top row holds a ring tone label with its name
 * right-aligned. The second row holds a repeat label, a day summary and a grey arrow. Divider
 * lines sit at the bottom of each row. The setters store values and invalidate, and getValue
 * returns the day bits and the repeat flag. A touch-down records its y position so that onClick
 * can dispatch "editRingtone" for the top row or "editDay" for the second. Row heights come from
 * scaling a 480x132 design in onMeasure.
 */
package fm.qtstar.qtradio.view.staralarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarAlarmInfoView extends ViewImpl implements View.OnClickListener {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 132, 480, 132, 0, 0,
			ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480, 66, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout textLayout = itemLayout.createChildLT(480, 40, 40, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout arrowLayout = itemLayout.createChildLT(15, 27, 440, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private final DrawFilter filter;
	private Paint mBlackPaint = new Paint();
	private Paint mGreyPaint = new Paint();
	private final Paint mPaint = new Paint();
	private final Paint mLinePaint = new Paint();

	/**
	 * Holds the y position of the last touch-down and is read by onClick. It stays -1 until the
	 * first touch.
	 */
	private float touchedY = -1;
	
	private boolean isRepeat = true;
	
	/**
	 * This is a bit set of days decoded by getDay, and 0 is shown as workdays.
	 */
	private int dayList = 0;
	private String channelName = "";
	private String ringtoneName = "直接播放电台";


	private Rect infoBound = new Rect();
	
	public StarAlarmInfoView(Context context) {
		super(context);
		filter = SkinManager.getInstance().getDrawFilter();
		mBlackPaint.setColor(Color.BLACK);
		mGreyPaint.setColor(0xff888888);
		mLinePaint.setColor(0xffdedde0);
		setOnClickListener(this);
	}

	@Override
	public Object getValue(String type, Object param) {
		if (type.equalsIgnoreCase("day")) {
			return dayList;
		} else if (type.equalsIgnoreCase("repeat")) {
			return isRepeat;
		}
		return super.getValue(type, param);
	}
	
	public void setParam(boolean repeat, int day, String channelname, String ringtone) {
		isRepeat = repeat;
		dayList = day;
		channelName = channelname;
		ringtoneName = ringtone;
		this.invalidate();
	}

	public void setDay(int day) {
		dayList = day;
		this.invalidate();
	}
	
	public void setRepeat(boolean repeat) {
		isRepeat = repeat;
		this.invalidate();
	}

	public void setChannel(String channelname) {
		channelName = channelname;
		this.invalidate();
	}

	public void setRingtone(String ringtone) {
		ringtoneName = ringtone;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(filter);
		drawBg(canvas);
		drawRingtone(canvas);
		drawDay(canvas);
		
		drawLine(canvas);
		
		canvas.restore();
	}

	private void drawBg(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
	}

	private void drawDay(Canvas canvas) {
		drawArrow(canvas, itemLayout.height, itemLayout.height * 2);
		
		String text = "重复:";
		mBlackPaint.getTextBounds(text, 0, text.length(), infoBound);
		// The baseline centres the text in the second row, which spans h to 2h. With h 66, top -24
		// and bottom 2, y is (198+24-2)/2 = 110, putting the box midpoint at 99, which is 1.5h.
		canvas.drawText(text, textLayout.leftMargin, (2 * itemLayout.height + itemLayout.height - infoBound.bottom - infoBound.top) / 2.0f, mBlackPaint);
		text = getDay(dayList);
		// When repeat is off, the day bits are ignored and a fixed one-time label is shown.
		if(!isRepeat)
			text = "只响一次";
		mGreyPaint.getTextBounds(text, 0, text.length(), infoBound);
		// The text is right-aligned to end half an arrow width left of the arrow, so at design
		// scale its right edge is 440 - 7 = 433.
		canvas.drawText(text, arrowLayout.leftMargin - arrowLayout.width / 2 - infoBound.width(), (2 * itemLayout.height + itemLayout.height - infoBound.bottom - infoBound.top) / 2.0f, mGreyPaint);
	}

	// Day bits: 0x02 is Sunday, 0x04 to 0x80 are Monday to Saturday.
	private String getDay(int daylist) {
		String text = "";
		// everyDay counts all seven day bits. acc counts Monday to Friday, but Saturday or Sunday
		// resets it to 0, so the workday label replaces the list only for exactly Monday to
		// Friday. For example 0x7C gives acc 5 and the workday text, 0xFC resets acc to 0 and
		// keeps the list, and 0xFE gives everyDay 7 and the every-day text.
		int everyDay = 0;
		int acc = 0;
		// A value of 0 means workdays, not "no days".
		if (daylist == 0)
			text += "工作日";
		else {
			text += "周";
			if ((daylist & 0x04) > 0){
				text += "一 ";
				acc ++;
				everyDay ++;
			}
			if ((daylist & 0x08) > 0){
				text += "二 ";
				acc ++;
				everyDay ++;
			}
			if ((daylist & 0x10) > 0){
				text += "三 ";
				acc ++;
				everyDay ++;
			}
			if ((daylist & 0x20) > 0){
				text += "四 ";
				acc ++;
				everyDay ++;
			}
			if ((daylist & 0x40) > 0){
				text += "五 ";
				acc ++;
				everyDay ++;
			}
			if ((daylist & 0x80) > 0){
				text += "六 ";
				everyDay ++;
				acc = 0;
			}
			if ((daylist & 0x02) > 0){
				text += "日";
				everyDay ++;
				acc = 0;
			}
			if(acc == 5)
				text = "工作日";
			if(everyDay == 7)
				text = "每天";
			// If no listed bit is set, for example only 0x01, only the prefix remains, and it is
			// replaced by a space.
			if(text.equalsIgnoreCase("周"))
				text = " ";
		}

		return text;
	}
	
	private void drawRingtone(Canvas canvas) {
		String ringtone = ringtoneName;
		// A null or empty name falls back to the default label, so getTextBounds never sees null.
		if(ringtone == null || ringtone.equalsIgnoreCase(""))
			ringtone = "直接播放电台";
		
		String text = "闹铃声:";

		mBlackPaint.getTextBounds(text, 0, text.length(), infoBound);
		canvas.drawText(text, textLayout.leftMargin, (itemLayout.height - infoBound.bottom - infoBound.top) / 2.0f, mBlackPaint);
		mGreyPaint.getTextBounds(ringtone, 0, ringtone.length(), infoBound);
		// The name is right-aligned the same way as the day text, ending half an arrow width
		// before the arrow's margin.
		canvas.drawText(ringtone, arrowLayout.leftMargin - infoBound.width() - arrowLayout.width / 2, (itemLayout.height - infoBound.bottom - infoBound.top) / 2.0f, mGreyPaint);
	}
	
	/**
	 * The arrow is centred between top and bottom. drawDay is its only caller, so only the second
	 * row gets an arrow.
	 */
	private void drawArrow(Canvas canvas, int top, int bottom) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
				R.drawable.star_arrow_grey);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(
				arrowLayout.leftMargin, (top + bottom - arrowLayout.height) / 2, arrowLayout.leftMargin
						+ arrowLayout.width, (top + bottom + arrowLayout.height) / 2), mPaint);
	}

	private void drawLine(Canvas canvas) {
		// These are the bottom edges of the two rows, at h and 2h.
		canvas.drawLine(0, itemLayout.height, standardLayout.width, itemLayout.height, mLinePaint);
		canvas.drawLine(0, 2*itemLayout.height, standardLayout.width, 2*itemLayout.height, mLinePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		textLayout.scaleToBounds(itemLayout);
		arrowLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);

		// Both text sizes are 60% of the text layout height, which is 24 for a 40-unit height at
		// design scale.
		mBlackPaint.setTextSize(textLayout.height * 0.6f);
		mGreyPaint.setTextSize(textLayout.height * 0.6f);
		mLinePaint.setStrokeWidth(lineLayout.height);
		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchedY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// The recorded y selects the row. With h 66, y 30 gives editRingtone, y 100 gives editDay,
		// and y of 132 or more sends nothing. If no touch-down was recorded, the -1 also falls
		// into the first branch.
		if (touchedY < itemLayout.height) {
			this.dispatchActionEvent("editRingtone", null);
		}  else if (touchedY < 2 * itemLayout.height) {
			this.dispatchActionEvent("editDay", null);
		}
	}

	@Override
	public void close(boolean animation) {
		// Cached bitmaps tied to this view are cleared before the base close runs.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}
}
