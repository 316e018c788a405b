/*
 * Draws one row of a two-column child list: a grey strip with black side borders, a vertical
 * divider, and two centered titles, or, on the last row of a LIVE category, a single full-width
 * button with a label instead. The owner feeds data and position flags through update, and
 * onMeasure must run before onDraw because every draw coordinate comes from the scaled layouts.
 * dispatchTouchEvent records where the finger went down, and onClick later uses that x to pick the
 * left or right entry's id before dispatching "selectItem" with the category type.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.MoreContentController;

import java.util.HashMap;
import java.util.Map;

public class ChildItemView2 extends ViewImpl implements View.OnClickListener {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(384, 800, 384, 800, 0, 0,
					ViewLayout.FILL);
			
	private final ViewLayout itemLayout = ViewLayout.createViewLayoutWithBoundsLT(
			354, 67, 384, 800, 60, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
			
	/**
	 * Background band inset by its left margin; that margin is also the width of the black strips
	 * drawn at each side.
	 */
	private final ViewLayout bgLayout = itemLayout
			.createChildLT(342, 67, 6, 0, ViewLayout.LT|
					ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout textLayout = itemLayout.createChildLT(100, 30, 0, 0, ViewLayout.LT|
					ViewLayout.SLT | ViewLayout.CW);
	/**
	 * Divider thickness template; its height sets the bottom separator height and its left margin
	 * sets the shadow height in drawShadow.
	 */
	private final ViewLayout lineLayout = bgLayout.createChildLT(
			2, 2, 14, 0,  ViewLayout.LT|
					ViewLayout.SLT | ViewLayout.CW);
    /**
     * Scaled against itemLayout, so the button is sized relative to the row rather than the whole
     * screen.
     */
    private final ViewLayout buttonLayout = ViewLayout.createViewLayoutWithBoundsLT(330, 55, 354, 67, 0, 0, ViewLayout.LT|
				ViewLayout.SLT | ViewLayout.CW);
				
	/**
	 * Turns on anti-aliasing, bitmap filtering and linear text for everything drawn on this
	 * canvas.
	 */
	private final DrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.LINEAR_TEXT_FLAG);
	private final Paint iconPaint = new Paint();
	private String title1 = "child";
	private String title2 = "child";
	private String iconId1 = "100001";
	private String iconId2 = "100001";
	private String moreText = "查看全部电台";
	private MoreContentController.CATEGORY_TYPE itemtype;
	private float touchedX = 0;
	private boolean isFirst = false;
	private boolean isLast = false;
	private Paint textPaint = new Paint();
	private Paint morePaint = new Paint();
	private Paint greyBgPaint = new Paint();
	private Paint lineblackPaint = new Paint();
	private Paint linewhitePaint = new Paint();
	private final int STROKEWIDTH = 2;
	private boolean pressed = false;
	/**
	 * Key under which this view's bitmaps are requested from the shared resource cache; replaced
	 * by the constructor argument.
	 */
	private int hash = -19;
	private Rect textBound = new Rect();
	
	/**
	 * The constructor argument h becomes the cache key for every bitmap this row loads.
	 */
	public ChildItemView2(Context context, int h) {
		super(context);
		hash = h;
		textPaint.setColor(Color.WHITE);
		morePaint.setColor(0xffb3fffc);
		greyBgPaint.setColor(0xff1c1c1c);
		lineblackPaint.setColor(Color.BLACK);
		linewhitePaint.setColor(0x1fffffff);
		setOnClickListener(this);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		bgLayout.scaleToBounds(itemLayout);
		textLayout.scaleToBounds(itemLayout);
		// Title text is sized from the text box height (70%) while the button label is sized from
		// the full row height (30%).
		textPaint.setTextSize(textLayout.height * 0.7f);
		morePaint.setTextSize(itemLayout.height * 0.30f);
		lineLayout.scaleToBounds(itemLayout);
		buttonLayout.scaleToBounds(itemLayout);
		// Width is the full available width, height is only one row's height, so the row is never
		// as tall as the 800-unit reference.
		setMeasuredDimension(standardLayout.width, itemLayout.height);
	}

	/**
	 * Only "childData" expects a DoubleIconName and triggers a redraw; the first/last flags take
	 * effect at the next draw, and unknown keys are ignored.
	 */
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("childData")) {
			DoubleIconName temp = (DoubleIconName) param;
			title1 = temp.icon1.name;
			iconId1 = temp.icon1.id;
			title2 = temp.icon2.name;
			iconId2 = temp.icon2.id;
			itemtype = temp.type;
			invalidate();
		} else if (type.equalsIgnoreCase("isLast")) {
			isLast = true;
		}else if (type.equalsIgnoreCase("notlast")) {
			isLast = false;
		}else if (type.equalsIgnoreCase("isFirst")) {
			isFirst = true;
		}else if (type.equalsIgnoreCase("noFirst")) {
			isFirst = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The down x is kept for onClick, which runs after the up event and has no coordinates of
		// its own.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchedX = event.getX();
			// Only the last row shows a pressed look, since only it can hold the button.
			if(isLast){
				pressed = true;
				invalidate();
			}
		}
		else if(event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_OUTSIDE){
			pressed = false;
			invalidate();
		}
		// Passing the event on keeps the standard click detection that ends in onClick.
		return super.dispatchTouchEvent(event);
	}

	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(filter);
		canvas.save();
		// Title columns start at the background's left edge; the second one begins half the
		// background width further right.
		int left = bgLayout.leftMargin + (standardLayout.width - itemLayout.width)/2;
		int right = left + bgLayout.width/2;
		drawBg(canvas);
		// The last LIVE row shows the button label instead of the two titles.
		if (!isLast || itemtype!=MoreContentController.CATEGORY_TYPE.LIVE){
			drawTitle(canvas, title1, left);
			drawTitle(canvas, title2, right);
		}
		if(isFirst)
			drawShadow(canvas);

		BitmapResourceCache.getInstance().saveResourceCache(this);
		canvas.restore();
	}
	
	private void drawShadow(Canvas canvas){
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), hash, R.drawable.morecontent_shadow);
		// The shadow spans the grey background horizontally and runs from the top down to
		// lineLayout.leftMargin.
		int boundLeft = (standardLayout.width - itemLayout.width) / 2;
		canvas.drawBitmap(bitmap, null, new Rect(bgLayout.leftMargin+boundLeft, 0, itemLayout.width+boundLeft - bgLayout.leftMargin, lineLayout.leftMargin), null);
	}
	
	private void drawBg(Canvas canvas) {
		// Centers the item horizontally; with a 384-wide view and a 354-wide item, boundLeft is
		// 15.
		int boundLeft = (standardLayout.width - itemLayout.width) / 2;
		canvas.drawRect(boundLeft, 0, bgLayout.leftMargin + boundLeft, itemLayout.height, lineblackPaint);
		
		canvas.drawRect(itemLayout.width + boundLeft - bgLayout.leftMargin, 0, itemLayout.width + boundLeft, itemLayout.height, lineblackPaint);
		
		
		canvas.drawRect(bgLayout.leftMargin + boundLeft, 0,itemLayout.width + boundLeft - bgLayout.leftMargin, itemLayout.height, greyBgPaint);
		
		if(itemtype == MoreContentController.CATEGORY_TYPE.LIVE && isLast){
			drawButton(canvas, boundLeft);
		}else{
			// Half the width difference between item and background keeps the bottom separator
			// within the background span.
			int padding = (itemLayout.width - bgLayout.width)/2;
			if (!isLast){
				// Bottom separator: a black band with a translucent white band below it; the last
				// row skips it because nothing follows.
				canvas.drawRect(boundLeft + padding, itemLayout.height - lineLayout.height - STROKEWIDTH/2, itemLayout.width + boundLeft - padding, itemLayout.height - lineLayout.height/2.0f - STROKEWIDTH/2, lineblackPaint);
				canvas.drawRect(boundLeft + padding, itemLayout.height - lineLayout.height/2.0f, itemLayout.width + boundLeft - padding, itemLayout.height, linewhitePaint);
			}
			// The white rectangle is one pixel wider on each side (STROKEWIDTH/2 = 1), so drawing
			// the black divider over it leaves thin light edges.
			canvas.drawRect(new Rect((itemLayout.width - lineLayout.width)/2 + boundLeft - STROKEWIDTH/2, 0, (itemLayout.width + lineLayout.width)/2 + boundLeft + STROKEWIDTH/2, itemLayout.height), linewhitePaint);
			canvas.drawRect(new Rect((itemLayout.width - lineLayout.width)/2 + boundLeft, 0, (itemLayout.width + lineLayout.width)/2 + boundLeft, itemLayout.height), lineblackPaint);
		}
	}

	private void drawButton(Canvas canvas, int left) {
		// The selected variant of the button image is used while the last row is held down.
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), hash, pressed?R.drawable.morecontent_button_s:R.drawable.morecontent_button);
		// The button is centered horizontally within the item and vertically within the row
		// height.
		float buttonLeft = left + (itemLayout.width - buttonLayout.width) / 2.0f;
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(buttonLeft,(itemLayout.height - buttonLayout.height) / 2.0f, buttonLayout.width + buttonLeft, (itemLayout.height + buttonLayout.height)/ 2.0f), iconPaint);
		morePaint.getTextBounds(moreText, 0, moreText.length(), textBound);
		// The baseline uses the text bounds so the glyphs, not the baseline, are centered
		// vertically; top is negative, so with height 67, top -20 and bottom 4 the baseline is
		// (67+20-4)/2 = 41.
		canvas.drawText(moreText, (itemLayout.width + buttonLeft - textBound.width()) / 2.0f, (itemLayout.height - textBound.top - textBound.bottom)/2.0f, morePaint);
	}


	private void drawTitle(Canvas canvas, String title, int xoffset) {
		textPaint.getTextBounds(title, 0, title.length(), textBound);
		// Centers the title inside its half of the background: with a 342 background and a
		// 100-wide text, x is (171-100)/2 = 35 past xoffset.
		canvas.drawText(title, (bgLayout.width/2 - textBound.width())/2 + xoffset, (itemLayout.height - textBound.top - textBound.bottom)/2, textPaint);
	}

	@Override
	public void onClick(View v) {
		final String id;
		if (isLast && itemtype == MoreContentController.CATEGORY_TYPE.LIVE){
			id = "morelive";
		}else{
			// Integer split point: with an item width of 354 this is 354*9/367 = 8 plus 177, so
			// touches left of x = 185 pick the first entry.
			if(touchedX < itemLayout.width*9/367 + itemLayout.width/2)
				id = iconId1;
			else
				id = iconId2;
		}
		// The listener receives the category type plus either an entry id or "morelive" for the
		// button row.
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("type", itemtype);
		temp.put("id", id);
		dispatchActionEvent("selectItem", temp);
	}
}
