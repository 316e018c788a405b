package fm.qingting.framework.controller;

import android.view.ViewGroup;

import fm.qingting.framework.view.IView;

/**
 * Switches a navigation container from one view to another and runs onEnd when done.
 */
public interface ISwitchAnimation {
	void switchView(ViewGroup container, IView openedView, IView closedView, Runnable onEnd);

	void destory();
}
