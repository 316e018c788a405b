/*
 * Draws one horizontal divider in a custom view, sized from a 480x800 design layout whose child
 * line is 480 by 1 units. onMeasure rescales both layouts to the given spec and reports the line's
 * scaled size as the view's own size, not the spec. onDraw then strokes the line across that
 * width.
 */
package fm.qtstar.qtradio.view.starsearchviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.manager.SkinManager;

public class SeperateLine extends ViewImpl {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout lineLayout = standardLayout.createChildLT(480, 1,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private Paint mLinePaint = new Paint();

	public SeperateLine(Context context) {
		super(context);
		mLinePaint.setColor(0xffdedde0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(measuredWidth, measuredHeight);
		lineLayout.scaleToBounds(standardLayout);
		// The stroke width equals the scaled line height, so the line drawn through the vertical
		// middle fills the view from top to bottom.
		mLinePaint.setStrokeWidth(lineLayout.height);
		setMeasuredDimension(lineLayout.width, lineLayout.height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		canvas.drawLine(0, lineLayout.height / 2f, lineLayout.width,
				lineLayout.height / 2f, mLinePaint);
		canvas.restore();
	}

}
