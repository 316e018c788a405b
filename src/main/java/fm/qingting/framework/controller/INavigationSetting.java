package fm.qingting.framework.controller;

import fm.qingting.framework.view.IViewModel;

/**
 * The app's choice of shell for each controller (e.g. by its getNavigationType()). The shell
 * returned must also be an IView; the navigation calls its LayoutView(controller).
 */
public interface INavigationSetting {
	IViewModel createViewModel(ViewController controller);
}
