/*
 * Shows a rounded share panel with a header and two buttons, Sina and Tencent, and reports which
 * one was tapped. update stores the node to share, onMeasure scales the layouts and text sizes,
 * and onDraw paints the panel from those sizes and the current selection. dispatchTouchEvent
 * records the press point and selects a button on press, or asks for the popup to close when the
 * press lands outside the button band. On release it fires a share event with the stored node,
 * unless the finger moved past a threshold first.
 */
package fm.qtstar.qtradio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import fm.qingting.qtradio.model.Node;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class ShareToChooseView extends ViewImpl {
	/**
	 * Full-screen 480x800 base; the panel is positioned inside it by titleLayout.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);

	/**
	 * Panel of 306x180 at base scale; its top 50 px strip (titleLineLayout) holds the header and
	 * the rest holds the buttons.
	 */
	private final ViewLayout titleLayout = ViewLayout.createViewLayoutWithBoundsLT(306, 180, 480, 800, 39, 240, 
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	/**
	 * Each button is 138x114; its left margin of 6 is also used as the panel's corner radius.
	 */
	private final ViewLayout titleSingleLayout = titleLayout.createChildLT(138, 114, 6, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW); 
	private final ViewLayout titleLineLayout = titleLayout.createChildLT(296, 50, 5, 3, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout titleTextLayout = titleLayout.createChildLT(296, 40, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);

	private DrawFilter filter = SkinManager.getInstance().getDrawFilter();
	/**
	 * Which button is drawn pressed; NONE means neither.
	 */
	private SelectedButton sB = SelectedButton.NONE;

	private final int grayBgColor = 0xFFFFFFFF;
	private Paint grayBgPaint = new Paint();

	private Paint namePaint = new Paint();
	private TextPaint titlePaint = new TextPaint();
	private Paint buttonPaint = new Paint();

	/**
	 * Sent with the share events; stays null if update was never given "setBubbleData".
	 */
	private Node mNode;

	private boolean hasMoved = false;//超出移动范围
	private float touchDownX = 0f;
	private float touchDownY = 0f;

	/**
	 * Never reassigned, so the panel is always centred horizontally: (480 - 306) / 2 = 87 at base
	 * size.
	 */
	private boolean isCenter = true;

	public ShareToChooseView(Context context) {
		super(context);
		grayBgPaint.setColor(grayBgColor);
		grayBgPaint.setStyle(Paint.Style.FILL);

		namePaint.setColor(0xFF888888);
		titlePaint.setColor(0xFF888888);
	}

	@Override
	public void close(boolean animation) {
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	public void update(String type, Object parameter) {
		if(type.equalsIgnoreCase("setBubbleData")){
			mNode = (Node) parameter;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(filter);
		Resources res = getResources();		
		drawTitlePop(canvas, res);
		canvas.restore();
	}

	private void drawTitlePop(Canvas canvas, Resources res) {
		float left = isCenter ? (standardLayout.width - titleLayout.width) / 2 : titleLayout.leftMargin;
		float top = titleLayout.topMargin;
		float buttonTop = top + titleLineLayout.height;
		canvas.drawRoundRect(new RectF(left, top, left + titleLayout.width, top + titleLayout.height), titleSingleLayout.leftMargin, titleSingleLayout.leftMargin ,grayBgPaint);

		// Splits the spare width into three equal gaps: (306 - 2*138) / 3 = 10, so the buttons
		// span left+10 to left+148 and left+158 to left+296.
		float hpadding = (titleLayout.width - titleSingleLayout.width * 2) / 3.f;
		// Centres the buttons vertically below the header strip: (180 - 50 - 114) / 2 = 8.
		float vpadding = (titleLayout.height - titleLineLayout.height - titleSingleLayout.height) / 2.f;

		drawTitleButton(canvas, "新浪微博", sB == SelectedButton.sina ? R.drawable.logbutton_sina_s : R.drawable.logbutton_sina, left + hpadding
				, left + hpadding + titleSingleLayout.width,  buttonTop + vpadding, buttonTop + vpadding + titleSingleLayout.height
				, sB == SelectedButton.sina);
		drawTitleButton(canvas, "腾讯微博", sB == SelectedButton.tencent ? R.drawable.logbutton_tencent_s : R.drawable.logbutton_tencent, left + hpadding * 2 + titleSingleLayout.width
				, left + hpadding * 2 + titleSingleLayout.width * 2,  buttonTop + vpadding, buttonTop + vpadding + titleSingleLayout.height
				, sB == SelectedButton.tencent);

		drawTitleInfo(canvas, res);
	}

	private void drawTitleInfo(Canvas canvas, Resources res) {
		String name = "分享到";
		Rect textBound = new Rect();
		titlePaint.getTextBounds(name, 0, name.length(), textBound);

		float left = (isCenter ? (standardLayout.width - titleLayout.width) / 2 : titleLayout.leftMargin) + (titleLayout.width - textBound.width()) / 2;
		// Centres the glyph box vertically in the header strip: with bounds top -16, bottom 0 and
		// a 50 px strip, the baseline lands 33 px below the panel top.
		float bottom = titleLayout.topMargin + (titleLineLayout.height - textBound.top - textBound.bottom)/2;
		canvas.drawText(name, left, bottom, titlePaint);

	}

	private void drawTitleButton(Canvas canvas, String name, int buttonRes, float left, float right, float top, float bottom, boolean highlight){
		Bitmap buttonBitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, buttonRes);
		// The whole bitmap is stretched into the computed button rect, so its drawn size follows
		// the layout scale.
		canvas.drawBitmap(buttonBitmap, new Rect(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight()), new RectF(left, top, right, bottom), buttonPaint);

		Rect textBound = new Rect();
		namePaint.getTextBounds(name, 0, name.length(), textBound);

		float leftMargin = (left + right - textBound.width())/ 2.f;
		// (3*bottom + top)/4 is the point three quarters down the button, and subtracting the
		// bounds' mid-height centres the label on it, below the icon art.
		float bottomMargin = (3.f * bottom + top)/ 4.f - (textBound.bottom + textBound.top)/2.f;
		canvas.drawText(name, leftMargin, bottomMargin, namePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(viewWidth, viewHeight);

		titleLayout.scaleToBounds(standardLayout);
		titleSingleLayout.scaleToBounds(titleLayout);
		titleLineLayout.scaleToBounds(titleLayout);
		titleTextLayout.scaleToBounds(titleLayout);

		// Header text is 18% of the button band's height: (180 - 50) * 0.18 = 23.4 at base size.
		titlePaint.setTextSize((titleLayout.height - titleLineLayout.height) * 0.18f);
		// Button labels are half of titleTextLayout's height: 40 * 0.5 = 20 at base size.
		namePaint.setTextSize(titleTextLayout.height * 0.50f);
		setMeasuredDimension(standardLayout.width, standardLayout.height);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {//标题气泡事件

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();

			touchDownX = x;
			touchDownY = y;	

			hasMoved = false;
			// The press point must be stored before handleDownAction, which hit-tests it.
			handleDownAction();

			break;
		case MotionEvent.ACTION_UP:
			handleUpAction();			
			hasMoved = false;//抬起时将移动标志置空，准备下次捕获


			break;
		case MotionEvent.ACTION_CANCEL:
			hasMoved = false;
			sB = SelectedButton.NONE;
			invalidate();

			break;
		case MotionEvent.ACTION_MOVE:
			if (!hasMoved) {//只有在没有记录到hasMoved的情况下，才进行判断逻辑
				float Xm = event.getX();
				float Ym = event.getY();

				// Moving more than a tenth of the panel width or a fifth of its height (about 30
				// and 36 px at base size) marks the gesture as a drag, which cancels the tap on
				// release.
				if (Math.abs(Xm - touchDownX) > titleLayout.width/10 ||
						Math.abs(Ym - touchDownY) > titleLayout.height/5) {

					hasMoved = true;
				}
			}
			break;
		}
		// Every event is consumed here, so this view handles the whole gesture itself.
		return true;
	}

	private void handleDownAction() {

		// The hit area is the full panel width below the header strip, gaps included; a press
		// anywhere else, the header included, closes the popup instead.
		if (touchDownX > (isCenter ? (standardLayout.width - titleLayout.width) / 2 : titleLayout.leftMargin) && touchDownX < (isCenter ? (standardLayout.width - titleLayout.width) / 2 : titleLayout.leftMargin) + titleLayout.width &&
				touchDownY > titleLayout.topMargin + titleLineLayout.height && touchDownY < titleLayout.topMargin + titleLayout.height) {//点在按钮范围内，新浪微博和腾讯微博
			// Splits the band at the panel's horizontal midpoint: left half selects Sina, right
			// half Tencent.
			if (touchDownX < (isCenter ? (standardLayout.width - titleLayout.width) / 2 : titleLayout.leftMargin) + titleLayout.width / 2) {
				sB = SelectedButton.sina;
			} else {
				sB = SelectedButton.tencent;
			}
			invalidate();

		}else{//点在其他区域，关闭弹窗
			dispatchActionEvent("cancelPop", null);
		}
	}

	private void handleUpAction() {

		// Both paths clear the selection and repaint, so the pressed state never outlasts the
		// gesture.
		if (hasMoved) {//移动过，取消选中
			sB = SelectedButton.NONE;
			invalidate();
		} else {//没有移动
			if (sB == SelectedButton.sina) {
				dispatchActionEvent("shareToSina", mNode);
			} else if (sB == SelectedButton.tencent) {
				dispatchActionEvent("shareToTencent", mNode);
			}
			sB = SelectedButton.NONE;
			invalidate();
		}
	}

	private enum SelectedButton {
		sina, tencent, NONE;
	}
}
