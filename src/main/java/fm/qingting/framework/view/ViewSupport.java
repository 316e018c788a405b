package fm.qingting.framework.view;

import android.view.animation.Animation;

import fm.qingting.framework.event.IEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The IView plumbing shared by the *ViewImpl classes: the event handler, the view event listeners
 * and the open/close animations.
 */
final class ViewSupport {
	private final IView owner;
	IEventHandler eventHandler;
	Animation openAnimation;
	Animation closeAnimation;
	boolean animating;
	private final List<IViewEventListener> listeners = new ArrayList<IViewEventListener>();

	ViewSupport(IView owner) {
		this.owner = owner;
	}

	void dispatch(String type, Object param) {
		if (eventHandler != null)
			eventHandler.onEvent(owner, type, param);
	}

	void addListener(IViewEventListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	void removeListener(IViewEventListener listener) {
		listeners.remove(listener);
	}

	/** Fires the "will" event, plays the animation if one is given, then fires the "did" event. */
	void run(final boolean open, Animation animation) {
		fire(open, false);
		if (animation == null) {
			fire(open, true);
			return;
		}
		animating = true;
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				animating = false;
				fire(open, true);
			}
		});
		owner.getView().startAnimation(animation);
	}

	private void fire(boolean open, boolean did) {
		for (IViewEventListener l : new ArrayList<IViewEventListener>(listeners)) {
			if (open && did)
				l.viewDidOpened(owner);
			else if (open)
				l.viewWillOpen(owner);
			else if (did)
				l.viewDidClosed(owner);
			else
				l.viewWillClose(owner);
		}
	}
}
