/*
 * Draws a filled light-grey rounded rectangle that covers the whole measured view. The corner
 * radius is scaled from a 4-unit standard value along with the view size. The popup measures it to
 * the list width and to the exact height of the title plus the list.
 */
package fm.qtstar.qtradio.view.popviews.addbill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.manager.SkinManager;

/**
 * 弹出窗口的圆角背景，通过标准坐标缩放尺寸
 *
 */
public class AddBillBgView extends ViewImpl{
	private final ViewLayout standardLayout=ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * Gives the corner radius, 4x4 in the 480x800 standard space. onMeasure rescales it from
	 * standardLayout so the corners grow with the box.
	 */
	private final ViewLayout cornerLayout=standardLayout.createChildLT(4, 4, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private Paint mPaint=new Paint();
	private RectF mRect=new RectF();
	
	public AddBillBgView(Context context) {
		super(context);
		mPaint.setColor(0xffECECEC);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawBg(canvas);
		canvas.restore();
	}
	
	/**
	 * 绘制圆角背景框
	 * @param canvas
	 */
	private void drawBg(Canvas canvas){
		canvas.drawRoundRect(mRect, cornerLayout.width, cornerLayout.height, mPaint);//绘制圆角框
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width=MeasureSpec.getSize(widthMeasureSpec);
		int height=MeasureSpec.getSize(heightMeasureSpec);
		// The layouts are rescaled before generateRect, because generateRect reads the scaled
		// width and height.
		standardLayout.scaleToBounds(width, height);
		cornerLayout.scaleToBounds(standardLayout);
		
		generateRect();
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
	
	private void generateRect(){
		mRect=new RectF(0, 0, standardLayout.width, standardLayout.height);
	}
}
