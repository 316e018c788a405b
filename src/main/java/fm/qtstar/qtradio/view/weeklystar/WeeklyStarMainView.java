/*
 * Stacks a weekly star content view above a fixed-height mini player strip, with a plain colored
 * image view behind that strip. Events raised by the content view return through onEvent and are
 * re-dispatched from this view, and update calls are forwarded to the content view. close tears
 * down the mini player first, then the content view, then this view.
 */
package fm.qtstar.qtradio.view.weeklystar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

public class WeeklyStarMainView extends ViewGroupViewImpl implements IEventHandler {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * The strip is 72 of 800 design units tall and is scaled from standardLayout in onMeasure.
	 */
	private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private ImageView mBg;
	private WeeklyStarView mStarView;
	private StarMiniView mMiniView;

	public WeeklyStarMainView(Context context) {
		super(context);
		mBg = new ImageView(context);
		mBg.setBackgroundColor(0xfff2f3f5);
		// The background is added before the mini view, so the mini view draws over it in the same
		// rectangle.
		addView(mBg);
		mStarView = new WeeklyStarView(context);
		addView(mStarView);
		mStarView.setEventHandler(this);
		mMiniView = new StarMiniView(context);
		addView(mMiniView);
	}

	public void update(String type, Object arg) {
		mStarView.update(type, arg);
	}

	@Override
	public void close(boolean immediately) {
		mMiniView.destroy();
		mStarView.close(false);
		super.close(immediately);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		miniLayout.scaleToBounds(standardLayout);
		miniLayout.measureView(mMiniView);
		miniLayout.measureView(mBg);

		// The content view gets the full width and exactly the height left above the strip.
		mStarView.measure(standardLayout.getWidthMeasureSpec(), MeasureSpec.makeMeasureSpec(standardLayout.height - miniLayout.height, MeasureSpec.EXACTLY));
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mStarView.layout(0, 0, standardLayout.width, standardLayout.height - miniLayout.height);
		mMiniView.layout(0, standardLayout.height - miniLayout.height, standardLayout.width, standardLayout.height);
		mBg.layout(0, standardLayout.height - miniLayout.height, standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object sender, String type, Object arg) {
		// Forwarding makes this view the single event source for whatever listens to it.
		this.dispatchActionEvent(type, arg);
	}

}
