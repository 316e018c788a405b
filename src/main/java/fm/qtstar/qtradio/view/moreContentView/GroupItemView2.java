/*
 * Draws one group header of an expandable list: a black backing shape, a stretched background
 * bitmap, a category icon, a title and an expand arrow. update sets the title and icon id, the
 * group position and the expanded state; the expanded state switches the text color, the icon
 * variant and the arrow image. Touch handling delays the pressed look by 100 ms through a Handler,
 * so a touch that ends sooner never shows it, and a click dispatches "groupSelect" with the stored
 * position. onMeasure must run before drawing, since every coordinate comes from the scaled
 * layouts.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.IconItemV;
import fm.qingting.qtradio.model.IconNameAndId;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.IconManage;
import fm.qtstar.qtradio.manager.SkinManager;

public class GroupItemView2 extends ViewImpl implements View.OnClickListener {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(384, 800, 384, 800, 0, 0,
					ViewLayout.FILL);
	/**
	 * Its left margin also serves as the corner radius and extra height of the first group's
	 * rounded backing.
	 */
	private final ViewLayout itemLayout = ViewLayout.createViewLayoutWithBoundsLT(
			354, 81, 384, 800, 5, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout bgLayout = itemLayout.createChildLT(
			346, 77, 0, 4,  ViewLayout.LT|
					ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout titleLayout = bgLayout
			.createChildLT(346, 40, 75, 0, ViewLayout.LT| ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout iconLayout = bgLayout.createChildLT(37, 37, 28, 0, ViewLayout.LT|
					ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout arrowLayout = bgLayout.createChildLT(
			32, 32, 300, 0, ViewLayout.LT|
					ViewLayout.SLT | ViewLayout.CW);
	/**
	 * The draw filter comes from the shared skin manager.
	 */
	private final DrawFilter filter = SkinManager.getInstance().getDrawFilter();
	
	private String title = "group";
	private String iconId = "100001";
	private boolean isExpanded = false;
	/**
	 * Stays -1 until a "position" update arrives; until then clicks dispatch nothing.
	 */
	private int position = -1;
	private boolean pressed = false;
	private int textColor = Color.WHITE;
	private Paint bgPaint = new Paint();
	private Paint mPaint = new Paint();
	
	private int hash = -18;
	
	private final Handler pressDelayHandler = new Handler();
	/**
	 * Runs after the press delay to switch on the highlight; the touch handler cancels it if the
	 * finger lifts first.
	 */
	private final Runnable pressDelayRunnable = new Runnable() {
		@Override
		public void run() {
			pressed = true;
			invalidate();
		}
	};
	
	private Rect textBound = new Rect();

	public GroupItemView2(Context context, int h) {
		super(context);
		hash = h;
		setOnClickListener(this);
		bgPaint.setColor(Color.BLACK);
	}
	
	/**
	 * Removing any pending run before posting keeps at most one delayed highlight queued.
	 */
	private void startDelayTimer(){
		pressDelayHandler.removeCallbacks(pressDelayRunnable);
		pressDelayHandler.postDelayed(pressDelayRunnable, 100L);
	}
	
	private void removeDelayTimer(){
		pressDelayHandler.removeCallbacks(pressDelayRunnable);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		bgLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(bgLayout);
		titleLayout.scaleToBounds(bgLayout);
		arrowLayout.scaleToBounds(bgLayout);
		setMeasuredDimension(standardLayout.width, itemLayout.height);
	}

	/**
	 * Both "expand" keys give the same result, as do both "collapse" keys; the state changes here
	 * take effect at the next redraw.
	 */
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("groupData")) {
			IconNameAndId temp = (IconNameAndId) param;
			title = temp.name;
			iconId = temp.id;
			invalidate();
		} else if (type.equalsIgnoreCase("position")) {
			// The param must be an Integer; unboxing a null would throw.
			position = (Integer) param;
		} else if (type.equalsIgnoreCase("expandchild")) {
			isExpanded = true;
			textColor = 0xffff7839;
		} else if (type.equalsIgnoreCase("collapsechild")) {
			isExpanded = false;
			textColor = Color.WHITE;
		} else if (type.equalsIgnoreCase("expandnochild")) {
			isExpanded = true;
			textColor = 0xffff7839;
		} else if (type.equalsIgnoreCase("collapsenochild")) {
			isExpanded = false;
			textColor = Color.WHITE;
		} else if (type.equalsIgnoreCase("startRotate")) {
		}else if (type.equalsIgnoreCase("startBlink")){
		}else if (type.equalsIgnoreCase("endBlink")){
		}
	}

	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(filter);
		drawBg(canvas);
		drawIcon(canvas);
		drawTitle(canvas);
		drawArrow(canvas);
		BitmapResourceCache.getInstance().saveResourceCache(this);
		canvas.restore();
	}

	private void drawBg(Canvas canvas) {
		int boundLeft = (standardLayout.width - itemLayout.width) / 2;
		// The first group gets a rounded rectangle that reaches itemLayout.leftMargin + 1 below
		// the row, so its bottom corners lie outside the view and only the top corners look
		// rounded.
		if(position == 0){
			RectF rect = new RectF(boundLeft, 0, itemLayout.width + boundLeft,  itemLayout.height + itemLayout.leftMargin + 1);
			canvas.drawRoundRect(rect, itemLayout.leftMargin, itemLayout.leftMargin, bgPaint);
		}else{
			RectF rect = new RectF(boundLeft, 0, itemLayout.width + boundLeft,  itemLayout.height);
			canvas.drawRect(rect, bgPaint);
		}
		Bitmap bgBitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), hash, pressed?R.drawable.morecontent_groupbg_s:R.drawable.morecontent_groupbg);
		// The background bitmap is centered horizontally and stretched from bgLayout's top margin
		// to the row bottom, leaving the backing visible above it.
		int left = boundLeft + (itemLayout.width - bgLayout.width)/2;
		canvas.drawBitmap(bgBitmap, null, new Rect(left, bgLayout.topMargin, bgLayout.width + left, itemLayout.height), mPaint);
	}

	private void drawIcon(Canvas canvas) {
		int boundLeft = (standardLayout.width - itemLayout.width) / 2;
		IconItemV iconItemV = IconManage.getIconItem(iconId);
		// The highlight icon is shown while pressed or while the group is expanded; otherwise the
		// normal one.
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), hash, pressed?iconItemV.highlightResource : (isExpanded?iconItemV.highlightResource : iconItemV.normalResource));
		canvas.drawBitmap(bitmap, null, new Rect(iconLayout.leftMargin + boundLeft, (itemLayout.height - iconLayout.height) / 2, iconLayout.leftMargin + boundLeft + iconLayout.width,  (itemLayout.height + iconLayout.height)/ 2), mPaint);
	}

	private void drawTitle(Canvas canvas) {
		int boundLeft = (standardLayout.width - itemLayout.width) / 2;
		// A fresh Paint is created on every draw, so the color and size set here never carry over.
		Paint textPaint = new Paint();
		// Pressing overrides the stored color with the same orange used for the expanded state.
		textPaint.setColor(pressed? 0xffff7839 : textColor);
		textPaint.setTextSize(titleLayout.height * 0.6f);
		textPaint.getTextBounds(title, 0, title.length(), textBound);
		// The title starts at the title layout's left margin, and its text bounds center it
		// vertically.
		canvas.drawText(title, boundLeft + titleLayout.leftMargin, (itemLayout.height - textBound.top - textBound.bottom)/2, textPaint);
	}

	private void drawArrow(Canvas canvas) {
		int boundLeft = (standardLayout.width - itemLayout.width) / 2;
		// An expanded group shows the arrow image without the _s suffix; a collapsed one shows the
		// _s variant.
		Bitmap bitmap= BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), hash, isExpanded?R.drawable.starmorecontent_arrow:R.drawable.starmorecontent_arrow_s);
		canvas.drawBitmap(bitmap, null, new Rect(boundLeft+arrowLayout.leftMargin, (itemLayout.height - arrowLayout.height) / 2, boundLeft+arrowLayout.leftMargin + arrowLayout.width,(itemLayout.height + arrowLayout.height)/ 2), mPaint);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Delays the highlight rather than setting it at once.
			startDelayTimer();
		}
		else if(event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_OUTSIDE){
			removeDelayTimer();
			// Only redraws when the highlight had actually appeared.
			if (pressed){
				pressed = false;
				invalidate();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (position >= 0)
			dispatchActionEvent("groupSelect", position);
	}
}
