/*
 * Adapts a FrameLayout to IView; the view is its own Android view. Event dispatch, open and close,
 * the animating flag and the view event listeners all go through one ViewSupport helper made with
 * this view. The stored open or close animation is handed to it only when open or close is asked
 * to animate; otherwise null is passed.
 */
package fm.qingting.framework.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fm.qingting.framework.event.IEventHandler;

/**
 * A framework view on a FrameLayout.
 */
public class FrameLayoutViewImpl extends FrameLayout implements IView {
	private final ViewSupport support = new ViewSupport(this);

	public FrameLayoutViewImpl(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void update(String type, Object param) {
	}

	@Override
	public Object getValue(String type, Object param) {
		// Returns null for every type and param.
		return null;
	}

	@Override
	public void setEventHandler(IEventHandler handler) {
		// Replaces any earlier handler, so events dispatched after this call go to the new handler
		// only.
		support.eventHandler = handler;
	}

	/** Sends an event to this view's handler, with this view as the sender. */
	protected void dispatchActionEvent(String type, Object param) {
		support.dispatch(type, param);
	}

	@Override
	public void open(boolean animation) {
		// The open animation is read at call time, so setOpenAnimation takes effect on the next
		// animated open.
		support.run(true, animation ? support.openAnimation : null);
	}

	@Override
	public void close(boolean animation) {
		support.run(false, animation ? support.closeAnimation : null);
	}

	@Override
	public boolean isAnimating() {
		return support.animating;
	}

	@Override
	public void setActivate(boolean activate) {
	}

	@Override
	public void addViewEventListener(IViewEventListener listener) {
		support.addListener(listener);
	}

	@Override
	public void removeViewEventListener(IViewEventListener listener) {
		support.removeListener(listener);
	}

	@Override
	public void setOpenAnimation(Animation animation) {
		support.openAnimation = animation;
	}

	@Override
	public void setCloseAnimation(Animation animation) {
		support.closeAnimation = animation;
	}
}
