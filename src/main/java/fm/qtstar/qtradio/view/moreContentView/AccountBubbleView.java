/*
 * Draws a white rounded login panel with a header caption and two image buttons side by side, and
 * turns touches on it into action events. onMeasure scales the design layouts to the view size and
 * sets the text sizes, and onDraw reads those scaled layouts, so drawing depends on a measure pass
 * having run first. The isCenter flag, set through update, moves the panel between the horizontal
 * center and a fixed left margin, and both drawing and hit testing read it. A touch-down stores
 * the button under the finger in sB, a move past a threshold voids the tap, and touch-up
 * dispatches the chosen button's events and clears sB.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class AccountBubbleView extends ViewImpl {

	public AccountBubbleView(Context context) {
		super(context);
		grayBgPaint.setColor(Color.WHITE);
		grayBgPaint.setStyle(Paint.Style.FILL);
		namePaint.setColor(Color.GRAY);
		titlePaint.setColor(Color.GRAY);
	}

	@Override
	public void close(boolean animation) {
		// Asks the shared bitmap cache to clear what it holds for this view, which drawTitleButton
		// filled through getResourceCache, before the base close runs.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setBubbleData")) {
			// param must be a Boolean: any other type fails the cast and null fails the unboxing.
			// The redraw moves the panel at once, and hit tests read the same flag on the next
			// touch.
			isCenter=(Boolean)(param);
			invalidate();
		}
	}

	private enum SelectedButton {
		sina, tencent, NONE
	}

	/**
	 * Design space of 480x800. Every other layout is scaled from it in onMeasure, so the numbers
	 * below are design units.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);

	/**
	 * The panel itself is 306x180 at left 39 and top 240. When centered, its left edge is
	 * (480-306)/2 = 87 instead of 39.
	 */
	private final ViewLayout titleLayout = ViewLayout
			.createViewLayoutWithBoundsLT(306, 180, 480, 800, 39, 240,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);

	/**
	 * Size of each button. Its leftMargin of 6 also serves as the corner radius of the panel in
	 * drawTitlePop.
	 */
	private final ViewLayout titleSingleLayout = titleLayout
			.createChildLT(138, 114, 6, 0, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);

	/**
	 * Only its height is read: the 50-unit header strip at the top of the panel that holds the
	 * caption. Buttons and hit tests start below it.
	 */
	private final ViewLayout titleLineLayout = titleLayout.createChildLT(296,
			50, 5, 3, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);

	/**
	 * Only its height is read, to size the button labels in onMeasure.
	 */
	private final ViewLayout titleTextLayout = titleLayout.createChildLT(296,
			40, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);

	private DrawFilter filter = SkinManager.getInstance().getDrawFilter();

	/**
	 * Button currently pressed. It selects that button's highlighted drawable and is reset to NONE
	 * on up and cancel.
	 */
	private SelectedButton sB = SelectedButton.NONE;
	private final int grayBgColor = Color.WHITE;
	
	private Paint grayBgPaint = new Paint();
	private Paint namePaint = new Paint();
	private TextPaint titlePaint = new TextPaint();
	private Paint buttonPaint = new Paint();
	
	/**
	 * Set once a move passes the threshold after a down, so the following up only clears the
	 * selection.
	 */
	private boolean hasMoved=false;
	private float touchDownX=0;
	private float touchDownY=0;
	
	private boolean isCenter=false;

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(filter);

		Resources res = this.getResources();
		drawTitlePop(canvas, res);
		canvas.restore();
	}

	private void drawTitlePop(Canvas canvas, Resources res) {
		// Same left-edge formula as drawTitleInfo and handleDownAction. All three have to agree,
		// or taps will not land on the drawn buttons.
		float left=(isCenter)?(standardLayout.width-titleLayout.width)/2:titleLayout.leftMargin;
		float top=titleLayout.topMargin;
		float buttonTop=top+titleLineLayout.height;
		
		canvas.drawRoundRect(
				new RectF(left, top, left + titleLayout.width,
						top + titleLayout.height),
				titleSingleLayout.leftMargin, titleSingleLayout.leftMargin,
				grayBgPaint);
		
		// Splits the leftover width into three equal gaps around the two buttons: (306-2*138)/3 =
		// 10, so the buttons span left+10..left+148 and left+158..left+296. vpadding centers them
		// below the header: (180-50-114)/2 = 8.
		float hpadding=(titleLayout.width-titleSingleLayout.width*2)/3.f;
		float vpadding=(titleLayout.height-titleLineLayout.height-titleSingleLayout.height)/2.f;
		
		/* sina */
		drawTitleButton(
				canvas,
				"新浪微博账号",            //String name,
				(sB == SelectedButton.sina) ? R.drawable.logbutton_sina_s
						: R.drawable.logbutton_sina,      //int buttonRes,
				left+hpadding,                          //float left,
				left+hpadding+titleSingleLayout.width,  //float right,
				buttonTop+vpadding,                     //float top,
				buttonTop+vpadding+titleSingleLayout.height,               //float bottom,
				(sB == SelectedButton.sina) ? true : false               //boolean highlight
				);
		/* tencent */
		drawTitleButton(
				canvas,
				"腾讯微博账号",         //String name,
				(sB == SelectedButton.tencent) ? R.drawable.logbutton_tencent_s
						: R.drawable.logbutton_tencent,               //int buttonRes,
				left+2*hpadding+titleSingleLayout.width,  //float left,
				left+2*hpadding+titleSingleLayout.width*2,//float right,
				buttonTop+vpadding,     //float top,
				buttonTop+vpadding+titleSingleLayout.height,             //float bottom,
				(sB == SelectedButton.tencent) ? true : false            //boolean highlight
				);

		drawTitleInfo(canvas, res);
	}

	private void drawTitleInfo(Canvas canvas, Resources res) {
		String name = "用户登录";
		Rect textBound = new Rect();
		titlePaint.getTextBounds(name, 0, name.length(), textBound);
		float left=(isCenter)?(standardLayout.width-titleLayout.width)/2:titleLayout.leftMargin;
		left+=(titleLayout.width - textBound.width())/2;
		// Puts the middle of the glyph bounds at the middle of the header strip. bounds.top is
		// negative above the baseline, so subtracting top+bottom and halving shifts the baseline
		// by half the glyph height.
		float bottom = titleLayout.topMargin + (titleLineLayout.height - textBound.top - textBound.bottom)/2;
		canvas.drawText(name, left, bottom, titlePaint);
	}

	private void drawTitleButton(Canvas canvas, String name, int buttonRes,
			float left, float right, float top, float bottom,
			boolean highlight) {
		Bitmap buttonBitmap = BitmapResourceCache.getInstance()
				.getResourceCache(getResources(), this, buttonRes);

		// The source rect is the whole bitmap, so the image is stretched to the button rectangle
		// whatever its pixel size.
		canvas.drawBitmap(buttonBitmap,
				new Rect(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight()),
				new RectF(left, top, right, bottom), buttonPaint);

		Rect textBound = new Rect();
		namePaint.getTextBounds(name, 0, name.length(), textBound);
		float leftMargin = (left + right - textBound.width()) / 2;
		// Centers the label's glyph bounds on the line three quarters of the way down the button.
		// With top 0 and bottom 114, that line is at 85.5.
		float bottomMargin = (3 * bottom + top) / 4 - (textBound.bottom + textBound.top) / 2f;
		canvas.drawText(name, leftMargin, bottomMargin, namePaint);
	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		// Children scale against their parents, so the root has to be scaled first, then the
		// panel, then the panel's children.
		standardLayout.scaleToBounds(viewWidth, viewHeight);

		titleLayout.scaleToBounds(standardLayout);
		titleSingleLayout.scaleToBounds(titleLayout);
		titleLineLayout.scaleToBounds(titleLayout);
		titleTextLayout.scaleToBounds(titleLayout);

		// Caption size is 18% of the area below the header: 0.18*(180-50) = 23.4 design units.
		// Label size is half of titleTextLayout's 40, which is 20.
		titlePaint.setTextSize((titleLayout.height - titleLineLayout.height)*0.18f);
		namePaint.setTextSize(titleTextLayout.height*0.5f);

		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// This always returns true, so the view takes every touch in its bounds, including touches
		// outside the panel, which end up as cancelPop.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			float x=event.getX();
			float y=event.getY();
			touchDownX=x;
			touchDownY=y;
			hasMoved=false;
			handleDownAction();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			hasMoved=false;
			sB = SelectedButton.NONE;
			this.invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			handleUpAction();
			hasMoved=false;
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			if(!hasMoved){
				float Xm=event.getX();
				float Ym=event.getY();
				// The threshold is a tenth of the panel width or a fifth of its height, 30.6 or 36
				// design units. Once crossed, the flag stays set until the next down.
				if((Math.abs(Xm-touchDownX)>titleLayout.width/10)||(Math.abs(Ym-touchDownY)>titleLayout.height/5)){
					hasMoved=true;
				}
			}
		}
		}

		return true;
	}

	private void handleDownAction(){
		float downX=this.touchDownX;
		
		// The hit box is the panel below the header strip, gaps included: the left half selects
		// sina and the right half tencent. A down anywhere else, the header strip included,
		// dispatches cancelPop at once.
		if((downX>((isCenter)?(standardLayout.width-titleLayout.width)/2:titleLayout.leftMargin))&&
		   (downX<((isCenter)?(standardLayout.width-titleLayout.width)/2:titleLayout.leftMargin)+titleLayout.width)&&
		   (touchDownY>titleLayout.topMargin+titleLineLayout.height)&&
		   (touchDownY<titleLayout.topMargin+titleLayout.height)){
			if(downX<(isCenter?(standardLayout.width-titleLayout.width)/2:titleLayout.leftMargin)+titleLayout.width/2){
				sB=SelectedButton.sina;
			}else{
				sB=SelectedButton.tencent;
			}
			this.invalidate();
		}else{
			dispatchActionEvent("cancelPop", null);
		}
	}
	
	private void handleUpAction() {
		if(hasMoved){
			sB = SelectedButton.NONE;
			this.invalidate();
		}else{
			// For a still tap, each button dispatches cancelPop and then its redirect event, and
			// sends statistics only in the non-centered placement. A down outside the buttons
			// leaves sB at NONE, so nothing is sent here.
			if (sB == SelectedButton.sina) {
				dispatchActionEvent("cancelPop", null);
				dispatchActionEvent("redirectToSina", null);
				
				if(!isCenter){
					QTMSGManage.getInstance().sendStatistcsMessage("newnavi", "log_sina");
				}
				
			} else if (sB == SelectedButton.tencent) {
				dispatchActionEvent("cancelPop", null);
				dispatchActionEvent("redirectToTencent", null);
				
				if(!isCenter){
					QTMSGManage.getInstance().sendStatistcsMessage("newnavi", "log_tencent");
				}
				
			}
			sB = SelectedButton.NONE;
			this.invalidate();
		}
	}
}
