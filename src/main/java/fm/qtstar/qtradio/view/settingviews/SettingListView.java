/*
 * Draws settings rows as a plain list on one canvas, not as child views, and turns a tap into an
 * action event named by the tapped row's id. dispatchTouchEvent records where the press landed and
 * highlights that row after 100 ms, cancelling the highlight if the finger moves. onClick then
 * maps the stored press position back to a row. Row height comes from itemLayout, which onMeasure
 * scales, so measuring must happen before drawing or hit testing.
 */
package fm.qtstar.qtradio.view.settingviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SettingListView extends ViewImpl implements View.OnClickListener
{
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout itemLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 90, 480, 800, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH);
	private final ViewLayout intervalLayout = ViewLayout.createViewLayoutWithBoundsLT(10, 7, 480, 90, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH);
	/**
	 * Layouts with a 480 by 90 reference are scaled against the row in onMeasure; those with a 480
	 * by 800 reference are scaled against the whole view.
	 */
	private final ViewLayout channelLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 40, 480, 90, 40, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH);
	private final ViewLayout lineLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 3, 480, 90, 0, -1, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH | ViewLayout.SVW);
	private final ViewLayout iconLayout = ViewLayout.createViewLayoutWithBoundsLT(38, 37, 480, 90, 22, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH);
	private final ViewLayout arrowLayout = ViewLayout.createViewLayoutWithBoundsLT(15, 27, 480, 800, 415, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW | ViewLayout.SHW);
	private final ViewLayout arrowSizeLayout = ViewLayout.createViewLayoutWithBoundsLT(15, 27, 480, 90, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH);
	private Paint textPaint = new Paint();
	private Paint iconPaint = new Paint();
	
	private float ondownPositionY = 0;
	
	private List<SettingItem> settingList = new ArrayList<SettingItem>();
	
	private int touchedIndex = -1;
	private boolean touchedHighlight = false;
	private boolean hasMoved = false;
	
	private final Handler touchDelayHandler = new Handler();
	/**
	 * Runs 100 ms after a press, so a quick drag never flashes the highlight. It sets the flag and
	 * redraws.
	 */
	private Runnable touchDelayRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			touchedHighlight = true;
			SettingListView.this.invalidate();
		}
	};
	
	/**
	 * Clears the flag and any pending run before posting, so only the latest press can turn the
	 * highlight on.
	 */
	private void startTouchDelay()
	{
		touchedHighlight = false;
		touchDelayHandler.removeCallbacks(touchDelayRunnable);
		touchDelayHandler.postDelayed(touchDelayRunnable, 100);
	}

	private void stopTouchDelay()
	{
		touchDelayHandler.removeCallbacks(touchDelayRunnable);
	}
	
	public SettingListView(Context context)
	{
		super(context);
		textPaint.setColor(Color.GRAY);

		filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.LINEAR_TEXT_FLAG);
		this.setOnClickListener(this);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(viewWidth, viewHeight);
        itemLayout.scaleToBounds(standardLayout);
        intervalLayout.scaleToBounds(itemLayout);
        channelLayout.scaleToBounds(itemLayout);
        lineLayout.scaleToBounds(itemLayout);
        iconLayout.scaleToBounds(itemLayout);
        arrowLayout.scaleToBounds(standardLayout);
        arrowSizeLayout.scaleToBounds(itemLayout);
        
        textPaint.setTextSize(itemLayout.height * 0.28f);
        
		// Height is the row count times the row height: one row at 90px gives 90px, and no rows
		// gives 0.
		setMeasuredDimension(standardLayout.width, settingList.size() * itemLayout.height);
	}

	private DrawFilter filter;
	@Override
	protected void onDraw(Canvas canvas)
	{
		
		if((null == settingList) || (settingList.size() == 0))
		{
			return;
		}
		
		canvas.save();
		canvas.setDrawFilter(filter);
		int yoffset = 0;
		for(int i = 0 ; i < settingList.size() ; i++)
		{
			
			// The last row has no separator under it.
			if(i != settingList.size() - 1)
			{
				drawLine(canvas, yoffset);
			}
			
			SettingItem item = settingList.get(i);
			
			String temp = item.getName();
			// A row is highlighted only when it is the pressed row and the delayed runnable has
			// already run.
			drawTitle(canvas, temp, yoffset, (i == touchedIndex) && touchedHighlight);
			
			drawArrow(canvas, item.getType(), yoffset, (i == touchedIndex) && touchedHighlight);
			
			yoffset = yoffset + itemLayout.height;
		}
		
		canvas.restore();
	}

	
	private Rect textBound = new Rect();
	
	private void drawLine(Canvas canvas, int offset)
	{
		SkinManager.getInstance().drawSeperateLine(canvas ,channelLayout.leftMargin ,
				itemLayout.height + offset - lineLayout.height , 
				standardLayout.width - itemLayout.getLeft() , offset + itemLayout.height);
	}
	
	private void drawTitle(Canvas canvas , String text , int offset , boolean highlight)
	{
		textPaint.setColor(highlight ? SkinManager.getTextColor() : Color.GRAY);
		textPaint.getTextBounds(text, 0, text.length(), textBound);
		float left = channelLayout.getLeft() + itemLayout.leftMargin;
		// Centres the text vertically. getTextBounds gives top and bottom relative to the
		// baseline, so for a 90px row with top -20 and bottom 5 the baseline is offset +
		// (90+20-5)/2 = 52.5.
		float bottom = offset + (itemLayout.height - textBound.top - textBound.bottom)/2.0f;
		canvas.drawText(text, left, bottom, textPaint);
	}
	
	private void drawArrow(Canvas canvas , SettingItem.SettingType type , int offset ,boolean highlight)
	{
		// Each row gets the same grey arrow from the bitmap cache, scaled into arrowSizeLayout and
		// centred vertically in the row.
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(this.getResources(), this, R.drawable.star_arrow_grey);
		int xoffset = arrowLayout.leftMargin + itemLayout.leftMargin;
		int yoffset = offset + (itemLayout.height - arrowSizeLayout.height)/2;
			
		canvas.drawBitmap(bitmap , new Rect(0, 0, bitmap.getWidth() , bitmap.getHeight()), 
			new Rect(xoffset , yoffset , xoffset + arrowSizeLayout.width , yoffset + arrowSizeLayout.height) , iconPaint);
	}

	@Override
	public void update(String type, Object param)
	{
		if (type.equalsIgnoreCase("setData"))
		{
			// Each "setData" call appends one more feedback row with id "help"; existing rows
			// stay.
			settingList.add(new SettingItem("意见反馈",SettingItem.SettingType.select,"help"));
			invalidate();
		}		
		
	}

	
	private void dispatchSelectEvent()
	{
		// Uses the y of the last ACTION_DOWN: y 200 with 90px rows gives row 2. An index at or
		// past the row count sends nothing.
		int tIndex = (int) (ondownPositionY / itemLayout.height);
		
		if( (null != settingList) && (settingList.size() > tIndex) )
		{
			SettingItem item = settingList.get(tIndex);
			dispatchActionEvent(item.getId(), null);
		}
	}
	

	@Override
	public void onClick(View v)
	{
		dispatchSelectEvent();		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press position is kept for both the highlight and the later click.
			ondownPositionY = ev.getY();
			hasMoved = false;
			touchedIndex = (int) (ondownPositionY / itemLayout.height);
			startTouchDelay();
			break;
		case MotionEvent.ACTION_UP:
			touchedIndex = -1;
			touchedHighlight = false;
			hasMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float moveLength = Math.abs(ondownPositionY - ev.getY());
			// A move beyond a fortieth of the width (12px at 480 wide) counts as a drag. A visible
			// highlight is dropped; otherwise the pending highlight is cancelled. Only vertical
			// distance is measured.
			if (!hasMoved && (moveLength > (standardLayout.width / 40))) {
				hasMoved = true;
				if (touchedHighlight) {
					touchedHighlight = false;
				} else {
					stopTouchDelay();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchedIndex = -1;
			touchedHighlight = false;
			hasMoved = false;
			break;
		}
		// Redraws after every event so highlight changes show, then lets the superclass deliver
		// the event so the click listener still fires.
		invalidate();
		return super.dispatchTouchEvent(ev);
	}

}
