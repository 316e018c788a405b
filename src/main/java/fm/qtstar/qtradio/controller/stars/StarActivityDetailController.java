/*
 * Shows one activity node in a detail view under a BACK bar. config passes whatever Node it is
 * given straight to the view, with no loading or listener step. Item type 2 pops this controller,
 * and view events trigger nothing.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.Node;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.staractivityview.StarActivityDetailMainView;

public class StarActivityDetailController extends ViewController implements NavigationBar.INavigationBarListener{

	private StarActivityDetailMainView mainView;
	private NavigationBarTopView barTopView;
	private Node mNode;
	
	public StarActivityDetailController(Context context) {
		super(context);
		controllerName = "staractivitydetail";
		barTopView = new NavigationBarTopView(getContext());
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setTitleItem(new NavigationBarItem("动态详情"));
		topBarView = barTopView;
		barTopView.setBarListener(this);
		
		mainView = new StarActivityDetailMainView(context);
		attachView(mainView);
	}
	
	@Override
	public void controllerDidPopped(){
		// Closes the view before ViewController's own pop handling.
		mainView.close(false);
		super.controllerDidPopped();
	}

	/**
	 * Events from the detail view are accepted but start no action here.
	 */
	@Override
	protected void onViewEvent(Object obj, String event, Object content) {
	}
	
	@Override
	public void config(String key, Object value){
		if(key.equalsIgnoreCase("setData")){
			// A null value leaves both mNode and the view unchanged.
			if(value == null)
				return;
			mNode = (Node)value;
			mainView.update("setData", mNode);
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch(itemType){
		case 2:
			// Item type 2 pops this controller; every other type does nothing.
			ControllerManager.getInstance().popLastController();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {}
	
}
