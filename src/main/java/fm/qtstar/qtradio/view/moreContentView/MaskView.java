/*
 * Fills its bounds with black whose opacity is scaled by a factor set from outside. The factor
 * multiplies a maximum alpha of 207, so a factor of 0.5 gives alpha 103, and setMaskAlpha redraws
 * at once.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;

import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.manager.SkinManager;

public class MaskView extends ViewImpl {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private DrawFilter filter = SkinManager.getInstance().getDrawFilter();
	private float mFactor = 1;

	public MaskView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(filter);
		canvas.save();
		canvas.drawColor(getColor());
		canvas.restore();
	}

	private int getColor() {
		int alpha = (int) (mFactor * 207);
		// Shifting the alpha into the top byte leaves the RGB channels at zero, giving pure black.
		int color = alpha << 24;
		return color;
	}

	public void setMaskAlpha(float alphafactor) {
		// Negative factors are clamped to zero, which makes the mask fully transparent.
		mFactor = alphafactor < 0 ? 0 : alphafactor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
}
