/*
 * Wraps one StarSwitchView as a header whose size is scaled from a 480x800 reference to whatever
 * bounds the parent offers. Only "setData" updates reach the child, focus loss and return become
 * "stop" and "start", and child events are passed up.
 */
package fm.qtstar.qtradio.view.starswitchview;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.view.switchview.IFocusOutsideListener;

public class StarSwitchHeadView extends ViewGroupViewImpl implements
		IFocusOutsideListener, IEventHandler {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout switchLayout = ViewLayout
			.createViewLayoutWithBoundsLT(464, 330, 480, 800, 8, 0,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private StarSwitchView switchView;

	public StarSwitchHeadView(Context context) {
		super(context);
		switchView = new StarSwitchView(context);
		switchView.setEventHandler(this);
		addView(switchView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		// The parent-sized layout must be scaled first because the switch layout is scaled
		// relative to it.
		standardLayout.scaleToBounds(w, h);
		switchLayout.scaleToBounds(standardLayout);
		switchLayout.measureView(switchView);
		// Height comes from the scaled switch rather than the offered height, so the header takes
		// only the switch's vertical space.
		setMeasuredDimension(standardLayout.width, switchLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The top is pinned to 0, and the horizontal offset comes from the scaled left bound.
		switchView.layout(switchLayout.getLeft(), 0,
				switchLayout.getLeft() + switchLayout.width, switchLayout.height);
	}

	@Override
	public void update(String id, Object object) {
		// The match ignores case, and any other id is dropped.
		if (id.equalsIgnoreCase("setData")) {
			switchView.update(id, object);
		}
	}

	@Override
	public void onFocusOutside() {
		if (switchView != null) {
			switchView.update("stop", null);
		}
	}

	@Override
	public void onFocusBack() {
		if (switchView != null) {
			switchView.update("start", null);
		}
	}

	@Override
	public void onEvent(Object target, String event, Object param) {
		// The original target is not forwarded; only the event name and parameter are
		// re-dispatched.
		dispatchActionEvent(event, param);
	}

	@Override
	public void close(boolean animation){
		switchView.close(animation);
		super.close(animation);
	}
}
