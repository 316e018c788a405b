/*
 * Shows the alarms held in InfoManager's personal-center alarm node, or an empty placeholder view
 * when it is built with notEmpty false. The list view is filled by config("setData") and filled
 * again on a "refreshList" event. View events either open the edit controller for a selected index
 * or delete the alarm at an index and refresh the list. A manage-mode flag, toggled from the
 * navigation bar, swaps the right button between edit and confirm and tells the list to show or
 * hide its management controls.
 */
package fm.qtstar.qtradio.controller.personalcenter;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.personalcenter.clock.AlarmListEmptyView;
import fm.qtstar.qtradio.view.personalcenter.clock.AlarmListMainView;

public class AlarmListController extends ViewController implements NavigationBar.INavigationBarListener, IEventHandler {
	private NavigationBarTopView barTopView;
	/**
	 * Starts false to match the EDIT face the constructor puts on the right button.
	 */
	private boolean inManageMode = false;
	private AlarmListMainView alarmListView;
	private AlarmListEmptyView mEmptyView;

	public AlarmListController(Context context) {
		// Defaults to the non-empty layout.
		this(context, true);
	}

	public AlarmListController(Context context, boolean notEmpty) {
		super(context);
		controllerName = "staralarm";
		barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		// Only this branch creates alarmListView and the EDIT button; in the empty layout
		// alarmListView stays null.
		if (notEmpty) {
			alarmListView = new AlarmListMainView(context);
			this.attachView(alarmListView);
			barTopView.setRightItem(null, NaviFaceType.EDIT);
		} else {//无数据
			mEmptyView = new AlarmListEmptyView(context);
			this.attachView(mEmptyView);
		}
		barTopView.setTitleItem(new NavigationBarItem("闹钟"));
		barTopView.setBarListener(this);
		this.topBarView = barTopView;
	}

	@Override
	public void config(String key, Object value) {
		// The passed value is ignored: the alarms are read fresh from the shared alarm node each
		// time.
		if (key.equalsIgnoreCase("setData")) {
			if (alarmListView != null) {
				alarmListView
						.update("setData",
								InfoManager
										.getInstance()
										.root()
										.mPersonalCenterNode.alarmInfoNode.mLstAlarms);
			}
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar view) {

	}

	@Override
	public void onItemClick(int id, NavigationBar view) {
		switch (id) {
		case 2: {
			ControllerManager.getInstance().popLastController();
			break;
		}
		case 3: {
			// The button shows the action that leaves the new mode: entering manage mode shows
			// CONFIRM, and leaving it restores EDIT. The flag flips afterwards, so it records the
			// mode now on screen.
			if (inManageMode) {
				barTopView.setRightItem(null, NaviFaceType.EDIT);
				alarmListView.update("hideManage", null);
			} else {
				barTopView.setRightItem(null, NaviFaceType.CONFIRM);
				alarmListView.update("showManage", null);
			}
			inManageMode = !inManageMode;
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar view) {

	}

	@Override
	protected void onViewEvent(Object target, String event, Object param) {
		if (event.equalsIgnoreCase("select")) {
			// param is unboxed to int, so it must be a non-null Integer.
			int index = (Integer) param;
			openSettingController(index);
		} else if (event.equalsIgnoreCase("delete")) {
			int index = (Integer) param;
			// A stale index from the view is ignored by this bounds check against the current list
			// size; after a removal the list view is told to reload.
			if (index >= 0
					&& index < InfoManager.getInstance().root()
							.mPersonalCenterNode.alarmInfoNode.mLstAlarms
							.size()) {
				InfoManager
						.getInstance()
						.root()
						.mPersonalCenterNode.alarmInfoNode.removeAlarm(index);
				alarmListView.update("refreshList", null);
				if (InfoManager.getInstance().root()
						.mPersonalCenterNode.alarmInfoNode.mLstAlarms != null) {
					InfoManager.getInstance().root()
							.mPersonalCenterNode.alarmInfoNode.mLstAlarms.size();
				}

			}
		}

	}

	private void openSettingController(int index) {
		if (index >= 0
				&& index < InfoManager.getInstance().root()
						.mPersonalCenterNode.alarmInfoNode.mLstAlarms
						.size()) {
			ControllerManager
					.getInstance()
					.openStarAlarmEditController(
							InfoManager
									.getInstance()
									.root()
									.mPersonalCenterNode.alarmInfoNode.mLstAlarms
									.get(index));
		}
	}

	@Override
	public void onEvent(Object target, String event, Object param) {
		if (event.equalsIgnoreCase("refreshList")) {
			// Reloads the list view with the current shared alarm list.
			alarmListView.update(event, InfoManager
					.getInstance()
					.root()
					.mPersonalCenterNode.alarmInfoNode.mLstAlarms);
			if (InfoManager.getInstance().root()
					.mPersonalCenterNode.alarmInfoNode.mLstAlarms != null) {
				InfoManager.getInstance().root()
						.mPersonalCenterNode.alarmInfoNode.mLstAlarms.size();
			}
		}
	}

	@Override
	public void controllerDidPopped() {
		// alarmListView is null in the empty layout, hence the check before closing it.
		if (alarmListView != null) {
			alarmListView.close(false);
		}
		super.controllerDidPopped();
	}
}
