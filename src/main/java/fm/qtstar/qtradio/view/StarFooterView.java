/*
 * Draws nothing and only reserves footer space: onMeasure scales the root layout to the offered
 * size, rescales the child layout against it, and reports the child's size as its own.
 */
package fm.qtstar.qtradio.view;

import android.content.Context;
import android.graphics.Canvas;

import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class StarFooterView extends ViewImpl {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 72, 480, 72, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480, 72, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	
	public StarFooterView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Save and restore with nothing drawn between leave the canvas unchanged.
		canvas.save();
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(width, height);
		
		itemLayout.scaleToBounds(standardLayout);
		
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}
}
