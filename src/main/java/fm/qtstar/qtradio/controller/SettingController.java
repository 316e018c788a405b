/*
 * Shows the settings screen: a SettingMainView under a top bar that has a back item and a title.
 * Config calls of type "setData" and "loginSuccess" pass straight to the view. View events become
 * statistics messages, a feedback popup, a logout or a login prompt. Bar clicks arrive in
 * onItemClick, and item type 2 pops this controller.
 */
package fm.qtstar.qtradio.controller;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.social.CloudCenter;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.settingviews.SettingMainView;

public class SettingController extends ViewController implements
		NavigationBar.INavigationBarListener {

	private SettingMainView mainView;

	public SettingController(Context context) {
		super(context);
		// controllerName identifies this controller as "setting" to the framework.
		controllerName = "setting";
		mainView = new SettingMainView(context);
		attachView(mainView);
		NavigationBarTopView barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(new NavigationBarItem("返回"), NaviFaceType.BACK);
		barTopView.setTitleItem(new NavigationBarItem("设置"));
		barTopView.setBarListener(this);
		// Assigning topBarView makes the framework show this bar. setBarListener routes its clicks
		// to onItemClick.
		topBarView = barTopView;
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {

	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		// Only type 2 is handled, and it closes this screen; any other item type is ignored.
		switch (itemType) {
		case 2:
			ControllerManager.getInstance().popLastController();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {

	}

	@Override
	public void config(String type, Object data) {
		// Both config types pass the same type and data through, so the view decides how each is
		// shown.
		if (type.equalsIgnoreCase("setData")) {
			mainView.update(type, data);
		}else if (type.equalsIgnoreCase("loginSuccess")) {
			mainView.update(type, data);
		}
	}

	@Override
	protected void onViewEvent(Object obj, String type, Object data) {
		if (type.equalsIgnoreCase("tutorial")) {
			QTMSGManage.getInstance().sendStatistcsMessage("newnavi", "tutorial");
		}else if (type.equalsIgnoreCase("help")) {
			QTMSGManage.getInstance().sendStatistcsMessage("newnavi", "help");
			// Besides the statistics message, help opens the feedback popup and passes "faq" as
			// its argument.
			EventDispacthManager.getInstance().dispatchAction("showFeedbackPop", "faq");
		}else if (type.equalsIgnoreCase("aboutus")) {
			QTMSGManage.getInstance().sendStatistcsMessage("newnavi", "aboutus");
		}else if (type.equalsIgnoreCase("faq")) {
		}else if (type.equalsIgnoreCase("logout")) {
			// Logout goes through CloudCenter only; the view is not updated from here.
			CloudCenter.getInstance().logout();
		}else if (type.equalsIgnoreCase("login")) {
			// Login is requested through a dispatched "showlogin" action with true, not by opening
			// a controller.
			EventDispacthManager.getInstance().dispatchAction("showlogin", true);
		}
	}
}
