/*
 * Shows a MyBillView list of CustomCategoryNode items with an EDIT/CONFIRM toggle for a manage
 * mode. config("setData") passes its data to the view. An "itemClick" event opens the detail
 * screen for the clicked node, and a "delete" event removes the content object from the list
 * CustomCategoryManager returns and asks the view to refresh. Item type 2 pops the controller, and
 * item type 3 flips mInManageMode while swapping the right face and the view's manage state
 * together.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starmyprofile.MyBillView;

public class StarMyBillController extends ViewController implements NavigationBar.INavigationBarListener{

	private MyBillView mainView;
	private NavigationBarTopView barTopView;
	/**
	 * False means the right item shows EDIT and the view's manage state is hidden; onItemClick
	 * keeps the bar face, the view and this flag in step.
	 */
	private boolean mInManageMode = false;

	public StarMyBillController(Context context) {
		super(context);
		controllerName = "mybill";
		barTopView = new NavigationBarTopView(getContext());
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setRightItem(null, NaviFaceType.EDIT);
		barTopView.setTitleItem(new NavigationBarItem("我的歌单"));
		topBarView = barTopView;
		barTopView.setBarListener(this);
		mainView = new MyBillView(context);
		attachView(mainView);
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("setData")) {
			mainView.update(key, value);
		}
	}

	@Override
	public void controllerDidPopped() {
		// Closes the view before ViewController's own pop handling.
		mainView.close(false);
		super.controllerDidPopped();
	}

	@Override
	protected void onViewEvent(Object obj, String event, Object content) {
		if (event.equalsIgnoreCase("itemClick")) {
			CustomCategoryNode node = (CustomCategoryNode) content;
			ControllerManager.getInstance().openBillDetailController(node);
		} else if (event.equalsIgnoreCase("delete")) {
			// Removal is by equality on the content object. If the object is not in the list
			// nothing is removed, yet the view still refreshes.
			CustomCategoryManager.getInstance().getCustomCategoryNodes().remove(content);
			mainView.update("refresh", null);
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch (itemType) {
		case 2:
			ControllerManager.getInstance().popLastController();
			break;
		case 3:
			// Example: starting from false, one tap shows CONFIRM, sends "showManage" and sets the
			// flag true, and a second tap restores EDIT and sends "hideManage".
			if (mInManageMode) {
				barTopView.setRightItem(null, NaviFaceType.EDIT);
				mainView.update("hideManage", null);
			} else {
				barTopView.setRightItem(null, NaviFaceType.CONFIRM);
				mainView.update("showManage", null);
			}
			mInManageMode = !mInManageMode;
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {
	}
}
