/*
 * Shows one bill's details in MyBillDetailView with the same EDIT/CONFIRM manage toggle as the
 * bill list. config("setData") passes its value to the view unchanged. Item type 2 pops the
 * controller. Item type 3 switches the right bar face and the view's manage state, then flips
 * mInManageMode. It does not override onViewEvent.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starmyprofile.MyBillDetailView;

public class StarMyBillDetailController extends ViewController implements NavigationBar.INavigationBarListener {

	private MyBillDetailView mainView;
	private NavigationBarTopView barTopView;
	/**
	 * Tracks which face the right item shows: false with EDIT, true with CONFIRM.
	 */
	private boolean mInManageMode = false;

	public StarMyBillDetailController(Context context) {
		super(context);
		controllerName = "mybilldetail";
		barTopView = new NavigationBarTopView(getContext());
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setRightItem(null, NaviFaceType.EDIT);
		barTopView.setTitleItem(new NavigationBarItem("歌单详情"));
		topBarView = barTopView;
		barTopView.setBarListener(this);
		mainView = new MyBillDetailView(context);
		attachView(mainView);
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("setData")) {
			// Keys other than "setData" are ignored.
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
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch (itemType) {
		case 2:
			ControllerManager.getInstance().popLastController();
			break;
		case 3:
			// The flag is read before it is flipped, so the branch matches the mode being left.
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
