/*
 * Shows a star's music schedule and loads it on demand behind a mask. config("setData") stores the
 * StarNode. If its music schedule is missing or empty, config dispatches "showMask" and asks
 * InfoManager to load the schedule for tag_music_id, with this controller as listener. The "RPS"
 * notification either hides the mask when the schedule is still empty, or re-enters config so the
 * view updates and then hides the mask. Item type 2 pops this controller.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starmusic.StarMusicListView;

public class StarMusicListController extends ViewController implements NavigationBar.INavigationBarListener, InfoManager.ISubscribeEventListener {

	private StarMusicListView mainView;
	/**
	 * Set by every setData, including a null value, which clears it.
	 */
	private StarNode mNode;

	public StarMusicListController(Context context) {
		super(context);
		this.controllerName = "starmusiclist";
		mainView = new StarMusicListView(context);
		attachView(mainView);

		NavigationBarTopView barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setTitleItem(new NavigationBarItem("音乐"));
		topBarView = barTopView;
		barTopView.setBarListener(this);
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("setData")) {
			// A null value stores null and returns, and a later "RPS" notification then returns
			// without any mask action.
			mNode = (StarNode) value;
			if (mNode == null)
				return;
			if (mNode.mMusicScheduleNode == null || mNode.mMusicScheduleNode.mLstProgramsScheduleNodes.size() == 0) {
				EventDispacthManager.getInstance().dispatchAction("showMask", null);
				InfoManager.getInstance().loadVirtualProgramsScheduleNode(mNode, mNode.tag_music_id, this);
			} else {
				// The view receives the original key and value, which is the same StarNode.
				mainView.update(key, value);
			}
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
		// Only item type 2 is handled; any other type does nothing.
		switch (itemType) {
		case 2:
			ControllerManager.getInstance().popLastController();
			break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {
	}

	@Override
	public void onNotification(String event) {
		if (event.equalsIgnoreCase("RPS")) {
			// With no node stored the notification is ignored entirely, including the mask call.
			if (mNode == null || mNode.mMusicScheduleNode == null
					|| mNode.mMusicScheduleNode.mLstProgramsScheduleNodes.size() == 0) {
				if (mNode != null)
					EventDispacthManager.getInstance().dispatchAction("hideMask", null);
				return;
			}
			// The schedule is now non-empty, so re-entering config takes the update branch and
			// starts no second load. If it is still empty, the mask is hidden above before
			// returning.
			config("setData", mNode);
			// Runs after the re-entered config has updated the view.
			EventDispacthManager.getInstance().dispatchAction("hideMask", null);
		}
	}

}
