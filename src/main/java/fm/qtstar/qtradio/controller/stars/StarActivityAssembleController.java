/*
 * Shows the activity list and opens a detail screen for the node a list row reports.
 * config("setData") reads the activity list from the shared InfoManager root. When that list is
 * null or empty, it asks InfoManager to load it with this controller as listener, and the "RACTL"
 * notification later pushes the loaded list into the view. A "select" view event hands its content
 * node to ControllerManager, and item type 2 on the bar dispatches a global action instead of
 * popping.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.staractivityview.ActivityAssembleView;

import java.util.List;

public class StarActivityAssembleController extends ViewController implements NavigationBar.INavigationBarListener, InfoManager.ISubscribeEventListener{	
	private ActivityAssembleView mainView;
	private NavigationBarTopView barTopView;
	
	public StarActivityAssembleController(Context context) {
		super(context);
		controllerName = "staractivityassemble";
		barTopView = new NavigationBarTopView(getContext());
		// The left item shows the MENU face, while every other controller in this package shows
		// BACK there.
		barTopView.setLeftItem(null, NaviFaceType.MENU);
		barTopView.setTitleItem(new NavigationBarItem("动态"));
		topBarView = barTopView;
		barTopView.setBarListener(this);
		
		mainView = new ActivityAssembleView(context);
		attachView(mainView);
	}

	@Override
	protected void onViewEvent(Object obj, String event, Object content) {
		if (event.equalsIgnoreCase("select")){
			// The content of a "select" event is cast to Node and passed to the detail screen.
			ControllerManager.getInstance().openStarActivityDetailController((Node)content);
		}
	}
	
	@Override
	public void config(String key, Object value){
		if (key.equalsIgnoreCase("setData")){
			// With no activity info node there is nothing to load into, so the view is left
			// unchanged.
			if (InfoManager.getInstance().root().mActivityInfoNode == null)
				return;
			List<Node> temp = InfoManager.getInstance().root().mActivityInfoNode.getActivityList();
			// A null or empty list starts a load, and the view is filled later by onNotification
			// rather than here.
			if (temp == null || temp.size() == 0)
				InfoManager.getInstance().loadActivityListNodes(InfoManager.getInstance().root().mActivityInfoNode,  this);
			else
				mainView.update("setData", temp);
		}
	}
	
	@Override
	public void controllerDidPopped(){
		// Closes the view first, then lets ViewController finish its own pop handling.
		mainView.close(false);
		super.controllerDidPopped();
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch(itemType){
		case 2:
			// Item type 2 dispatches "showMoreContent" rather than popping, so this controller
			// stays on screen.
			EventDispacthManager.getInstance().dispatchAction("showMoreContent", null);
			break;
			default:
				break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {}

	@Override
	public void onNotification(String event) {
		// The list is read from the root again instead of being kept in a field, so the view gets
		// whatever the load stored there.
		if (event.equalsIgnoreCase("RACTL")){
			mainView.update("setData", InfoManager.getInstance().root().mActivityInfoNode.getActivityList());
		}
	}
	
}
