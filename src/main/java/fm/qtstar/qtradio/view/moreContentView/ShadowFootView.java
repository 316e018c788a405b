/*
 * Draws a black band with rounded corners, scaled from 354 units wide within the 384-unit
 * reference and centred horizontally. Its height is 4 units plus a margin, and its top edge is
 * square.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.manager.SkinManager;

public class ShadowFootView extends ViewImpl{
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(384, 800, 384, 800, 0, 0,
			ViewLayout.FILL);
	private final ViewLayout itemLayout = ViewLayout.createViewLayoutWithBoundsLT(354, 4, 384, 800, 5, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	
	private final DrawFilter filter = SkinManager.getInstance().getDrawFilter();
	private Paint bgPaint;

	public ShadowFootView(Context context) {
		super(context); 
		bgPaint = new Paint();
		bgPaint.setColor(0xff000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(filter);
		canvas.save();
		drawBg(canvas);
		canvas.restore();
	}
	
	private void drawBg(Canvas canvas){
		// The horizontal offset centres the band; at reference scale it is (384-354)/2 = 15.
		int bLeft = (standardLayout.width - itemLayout.width)/2;
		// Starting the rectangle one corner radius above the view puts the top rounded corners
		// outside the drawn area, so only the lower corners show as round.
		RectF rect = new RectF(bLeft, -itemLayout.leftMargin,
				itemLayout.width + bLeft, itemLayout.height);
		canvas.drawRoundRect(rect, itemLayout.leftMargin, itemLayout.leftMargin, bgPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		itemLayout.scaleToBounds(standardLayout);
		// The measured height adds the margin to the band height, leaving that many rows below the
		// band undrawn.
		setMeasuredDimension(standardLayout.width, itemLayout.height + itemLayout.leftMargin);
	}
}
