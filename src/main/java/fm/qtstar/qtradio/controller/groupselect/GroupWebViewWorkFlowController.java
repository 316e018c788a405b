/*
 * Wraps a given work-flow view in a controller with its own navigation bar, whose title slot holds
 * a NavigationEditableView that config updates. The back item pops the controller through
 * ControllerManager, and when it is popped the view is destroyed before the base class finishes
 * the pop.
 */
package fm.qtstar.qtradio.controller.groupselect;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.groupselect.GroupWebViewWorkFlowView;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.navigation.items.NavigationEditableView;

/**
 * The work-flow page pushed from a group's web page. Its bar has a back button and, as title, the
 * group's icon given by url under "setTitle".
 */
public class GroupWebViewWorkFlowController extends ViewController implements
		NavigationBar.INavigationBarListener {

	private GroupWebViewWorkFlowView mWorkFlowView;
	private NavigationEditableView titleView;

	public GroupWebViewWorkFlowController(Context context, GroupWebViewWorkFlowView view) {
		super(context);
		controllerName = "groupworkflow";
		mWorkFlowView = view;
		attachView(mWorkFlowView);
		titleView = new NavigationEditableView(context);
		NavigationBarTopView barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(new NavigationBarItem("返回"), NaviFaceType.BACK);
		barTopView.setTitleItem(new NavigationBarItem(titleView));
		barTopView.setBarListener(this);
		// topBarView is the base controller's bar field. It is filled here so the bar exists
		// before the first config call reaches titleView.
		topBarView = barTopView;
	}

	@Override
	public void config(String key, Object value) {
		// Other keys are ignored. The value is passed to the title view unchanged, as a "set"
		// update.
		if (key.equalsIgnoreCase("setTitle")) {
			titleView.update("set", value);
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		// Item type 2 is treated as the back item. Other clicks do nothing, and onBack is left
		// empty.
		if (itemType == 2) {
			ControllerManager.getInstance().popLastController();
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {
	}

	@Override
	public void controllerDidPopped() {
		// The view is destroyed first, then the base class handles the pop.
		mWorkFlowView.destroy();
		super.controllerDidPopped();
	}
}
