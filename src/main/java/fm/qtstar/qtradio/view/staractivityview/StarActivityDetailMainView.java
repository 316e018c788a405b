/*
 * Scrollable page that wraps one StarActivityDetailView, passing every update to it and closing it
 * before itself.
 */
package fm.qtstar.qtradio.view.staractivityview;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.view.ScrollViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class StarActivityDetailMainView extends ScrollViewImpl {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);

	private StarActivityDetailView mDetailView;

	public StarActivityDetailMainView(Context context) {
		super(context);
		setBackgroundColor(0xfff2f3f5);

		mDetailView = new StarActivityDetailView(context);
		addView(mDetailView);
	}

	@Override
	public void update(String id, Object object) {
		mDetailView.update(id, object);
	}

	@Override
	public void close(boolean clearup) {
		// The child is always closed with false, whatever clearup value this page receives.
		mDetailView.close(false);
		super.close(clearup);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		// The page takes the scaled screen size while the child reports its own stacked height, so
		// content taller than the screen can scroll.
		standardLayout.measureView(mDetailView);

		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
}
