package fm.qingting.qtradio.model;

import fm.qingting.framework.controller.INavigationSetting;
import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.view.IViewModel;
import fm.qtstar.qtradio.view.viewmodel.NavigationBarFullModel;

/**
 * The navigation settings the main view hands to its NavigationController: every page gets the
 * full shell with its top bar, main view and bottom bar.
 */
public class NavigationSettingController implements INavigationSetting {

	@Override
	public IViewModel createViewModel(ViewController controller) {
		return new NavigationBarFullModel(controller.getContext());
	}
}
