package fm.qingting.framework.view;

import fm.qingting.framework.controller.ViewController;

/**
 * A shell view the navigation wraps around a controller: it lays out the controller's top bar,
 * main view and bottom bar.
 */
public interface IViewModel {
	void LayoutView(ViewController controller);

	boolean isFullWidth();
}
