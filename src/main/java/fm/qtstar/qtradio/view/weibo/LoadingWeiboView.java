/*
 * A white loading screen that shows a fixed message and an animated progress indicator. Both
 * children are sized in onMeasure from layouts scaled to the incoming size. onLayout then places
 * them at those layouts' positions instead of the LinearLayout's own stacking. The indicator
 * drawable is built during measure and started at layout. It is then started or stopped as the
 * window's visibility changes.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.qingting.framework.view.LinearLayoutViewImpl;
import fm.qingting.framework.view.ProgressIndicatorView;
import fm.qingting.framework.view.ViewLayout;

public class LoadingWeiboView extends LinearLayoutViewImpl {
	/**
	 * Each constant describes one box against the 480-wide reference frame; onMeasure scales the
	 * working copies made from them below.
	 */
	private final ViewLayout ICON_LAYOUT = new ViewLayout(148, 148, 166, 100, 166, 552, ViewLayout.LEFT | ViewLayout.RIGHT | ViewLayout.TOP | ViewLayout.SC | ViewLayout.SL | ViewLayout.SR | ViewLayout.ST | ViewLayout.CW);
	private final ViewLayout LOAD_LAYOUT = new ViewLayout(50, 50, 215, 360, 215, 310, ViewLayout.LEFT | ViewLayout.RIGHT | ViewLayout.TOP | ViewLayout.SC | ViewLayout.SL | ViewLayout.SR | ViewLayout.ST | ViewLayout.CW);
	private final ViewLayout TEXT_LAYOUT = new ViewLayout(480, 60, 0, 520, 0, 220, ViewLayout.LEFT | ViewLayout.RIGHT | ViewLayout.TOP | ViewLayout.SC | ViewLayout.SL | ViewLayout.SR | ViewLayout.ST | ViewLayout.CW);
	
	private ViewLayout iconlayout = new ViewLayout(ICON_LAYOUT);
	private ViewLayout loadlayout = new ViewLayout(LOAD_LAYOUT);
	private ViewLayout textlayout = new ViewLayout(TEXT_LAYOUT);
	private AnimationDrawable animationDrawable;
	private LinearLayout loadingView;
	private TextView textView;

	public LoadingWeiboView(Context context) {
		super(context);
		this.setBackgroundColor(0xffffffff);

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xff888888);
		textView.setText("亲, 正在为您加载微博登录页面");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The layout params given here are not what sizes the text; onMeasure and onLayout size
		// and place it from textlayout.
		this.addView(textView,lp);

		loadingView = new LinearLayout(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(loadingView,lp1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		textlayout.scaleToBounds(w, h);
		iconlayout.scaleToBounds(w, h);
		loadlayout.scaleToBounds(w, h);
		// Children are measured with EXACTLY specs, so the text and the indicator take the scaled
		// layout sizes.
		textView.measure(MeasureSpec.makeMeasureSpec(textlayout.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(textlayout.height, MeasureSpec.EXACTLY));
		// Text size is 7% of the scaled text width: 33.6 px when that width is 480.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textlayout.width * 0.07f);
		loadingView.measure(MeasureSpec.makeMeasureSpec(loadlayout.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(loadlayout.height, MeasureSpec.EXACTLY));

		// Every measure pass builds a new indicator drawable from the scaled indicator width and
		// sets it as the background. The field keeps the latest one for onLayout and the
		// visibility handler to start or stop.
		animationDrawable = ProgressIndicatorView.buildAnimationDrawable(loadlayout.width, 150);
		loadingView.setBackgroundDrawable(animationDrawable);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Positions come directly from the scaled layouts; the left, top, right and bottom passed
		// in are not used.
		loadingView.layout(loadlayout.getLeft(), loadlayout.getTop(), loadlayout.getRight(), loadlayout.getBottom());
		textView.layout(textlayout.getLeft(), textlayout.getTop(), textlayout.getRight(), textlayout.getBottom());
		// Null only if layout comes before any measure; after that the animation is started on
		// each layout pass.
		if (animationDrawable != null)
			animationDrawable.start();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// There is nothing to start or stop until the first measure has built the drawable.
		if (animationDrawable != null) {
			// Runs the animation only while the window is visible and stops it otherwise.
			if (visibility == View.VISIBLE)
				animationDrawable.start();
			else
				animationDrawable.stop();
		}
	}
}
