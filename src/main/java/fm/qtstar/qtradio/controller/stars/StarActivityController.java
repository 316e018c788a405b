/*
 * Shows one star's activities and opens ringtone, music or program screens for the same star.
 * config("setData") stores the StarNode in mNode, which every later view event and notification
 * reads. If the node's activity list is null or empty, InfoManager loads it for the node's userId
 * with this controller as listener. The "RSA" notification then re-sends mNode to the view, and
 * item type 2 on the bar pops this controller.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.staractivityview.StarActivityView;

public class StarActivityController extends ViewController implements NavigationBar.INavigationBarListener, InfoManager.ISubscribeEventListener{
	
	private StarActivityView mainView;
	private NavigationBarTopView barTopView;
	/**
	 * Set only by config, so it stays null until "setData" arrives with a non-null value, and view
	 * events before that pass null to ControllerManager.
	 */
	private StarNode mNode;
	
	public StarActivityController(Context context) {
		super(context);
		controllerName = "staractivity";
	
		barTopView = new NavigationBarTopView(getContext());
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setTitleItem(new NavigationBarItem("动态"));
		topBarView = barTopView;
		barTopView.setBarListener(this);
		
		mainView = new StarActivityView(context);
		attachView(mainView);
	}
	
	@Override
	public void controllerDidPopped(){
		// The view is closed before ViewController runs its own pop handling.
		mainView.close(false);
		super.controllerDidPopped();
	}

	@Override
	protected void onViewEvent(Object obj, String event, Object content) {
		if (event.equalsIgnoreCase("ringtone")) {
			ControllerManager.getInstance().openStarRingtoneController(mNode);
		} else if (event.equalsIgnoreCase("music")) {
			ControllerManager.getInstance().openMusicController(mNode);
		} else if (event.equalsIgnoreCase("program")) {
			ControllerManager.getInstance().openStarProgramController(mNode);
		}
	}
	
	@Override
	public void config(String key, Object value){
		// A null value returns at once and leaves any earlier mNode in place.
		if (key.equalsIgnoreCase("setData")){
			if (value == null)
				return;
			mNode = (StarNode)value;
			if (mNode == null)
				return;
			// The list is checked on the node itself, so a node whose activities were loaded
			// earlier is shown at once without a second load.
			if (mNode.mLstStarActivities == null || mNode.mLstStarActivities.size() == 0)
				InfoManager.getInstance().loadStarActivityNodes(mNode, mNode.userId, this);
			else
				mainView.update("setData", mNode);
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch(itemType){
		case 2:
			ControllerManager.getInstance().popLastController();
			break;
			default:
				break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {}

	@Override
	public void onNotification(String event) {
		if (event.equalsIgnoreCase("RSA")){
			// Without a stored node, the notification leaves the view unchanged.
			if (mNode != null)
				mainView.update("setData", mNode);
		}
	}
}
