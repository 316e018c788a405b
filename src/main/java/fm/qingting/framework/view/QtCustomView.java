package fm.qingting.framework.view;

import android.content.Context;

/**
 * A ViewImpl whose standard layout fills a 480x800 design base; subclasses build their child
 * layouts from it and scale them after super.onMeasure.
 */
public class QtCustomView extends ViewImpl {
	protected final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
			ViewLayout.FILL);

	public QtCustomView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
}
