package fm.qingting.framework.controller;

import android.view.ViewGroup;

import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.IViewEventListener;

/**
 * Base of the switch animations: subclasses animate closedView out and openedView in inside the
 * container (in doAnimation) and call animationEnd when done.
 */
public abstract class SwitchAnimation implements ISwitchAnimation, IViewEventListener {
	protected ViewGroup container;
	protected IView openedView;
	protected IView closedView;
	private Runnable onEnd;

	@Override
	public void switchView(ViewGroup container, IView openedView, IView closedView, Runnable onEnd) {
		this.container = container;
		this.openedView = openedView;
		this.closedView = closedView;
		this.onEnd = onEnd;
		doAnimation();
	}

	protected abstract void doAnimation();

	/** Ends the switch once; later calls do nothing. */
	protected void animationEnd() {
		Runnable r = onEnd;
		onEnd = null;
		if (r != null)
			r.run();
	}

	@Override
	public void destory() {
		container = null;
		openedView = null;
		closedView = null;
		onEnd = null;
	}

	@Override
	public void viewWillOpen(IView view) {
	}

	@Override
	public void viewDidOpened(IView view) {
	}

	@Override
	public void viewWillClose(IView view) {
	}

	@Override
	public void viewDidClosed(IView view) {
	}
}
