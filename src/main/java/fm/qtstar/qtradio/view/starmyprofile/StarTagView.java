/*
 * Draws a fixed section header: a grey background, top and bottom divider lines, an orange bar at
 * the left edge and a constant title. onMeasure scales a 480x46 design grid to the measured size
 * and derives the title size, the stroke width and the bar rect from it. onDraw then paints the
 * background first and the lines, bar and title over it.
 */
package fm.qtstar.qtradio.view.starmyprofile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarTagView extends ViewImpl {
	
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 46, 480, 46, 0, 0, ViewLayout.FILL);
	private final ViewLayout lineLayout = standardLayout.createChildLT(480, 2, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout = standardLayout.createChildLT(480, 30, 20, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout labelLayout = standardLayout.createChildLT(8, 24, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	
	private Paint mLinePaint = new Paint();
	private Paint mTitlePaint = new Paint();
	private Paint mLabelPaint = new Paint();
	
	private Rect mLabelRect = new Rect();
	
	private Rect mTextBound = new Rect();

	public StarTagView(Context context) {
		super(context);
		mLinePaint.setColor(0xFFCCCCCC);
		mLabelPaint.setColor(0xFFFA5916);
		mTitlePaint.setColor(0xFF888888);
		mLabelPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public void close(boolean animation){
            // Clears bitmaps cached under this view with key 0 before the normal close runs.
            BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec));
		lineLayout.scaleToBounds(standardLayout);
		titleLayout.scaleToBounds(standardLayout);
		labelLayout.scaleToBounds(standardLayout);
		
		// Title text is 70% of its 30-unit box height.
		mTitlePaint.setTextSize(titleLayout.height*0.7f);
		mLinePaint.setStrokeWidth(lineLayout.height);
		
		generateRect();
		
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
	
	private void generateRect(){
		// Centres the 8x24-unit bar vertically at the left edge, e.g. with a height of 46 the top
		// is (46-24)/2 = 11 and the bottom is (46+24)/2 = 35.
		mLabelRect = new Rect(0, (standardLayout.height-labelLayout.height)/2, 
				labelLayout.width, (standardLayout.height+labelLayout.height)/2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawBg(canvas);
		drawLines(canvas);
		drawLabel(canvas);
		drawTitle(canvas);
		canvas.restore();
	}
	
	private void drawBg(Canvas canvas){
		// Painted before everything else, since drawColor covers the whole canvas.
		canvas.drawColor(0xFFE6E6E6);
	}
	
	private void drawLines(Canvas canvas){
		// Each line is offset by half the stroke so that its full width stays inside the header.
		canvas.drawLine(0, lineLayout.height/2f, standardLayout.width, lineLayout.height/2f, mLinePaint);
		canvas.drawLine(0, standardLayout.height-lineLayout.height/2f, standardLayout.width, standardLayout.height-lineLayout.height/2f, mLinePaint);
	}
	
	private void drawLabel(Canvas canvas){
		canvas.drawRect(mLabelRect, mLabelPaint);
	}
	
	private void drawTitle(Canvas canvas){
		String text = "我的明星";
		mTitlePaint.getTextBounds(text, 0, text.length(), mTextBound);
		// The baseline centres the glyphs in the whole header height, and x starts at the 20-unit
		// title margin, clear of the 8-unit bar.
		canvas.drawText(text, titleLayout.leftMargin, (standardLayout.height-mTextBound.top-mTextBound.bottom)/2, mTitlePaint);
	}
}
