/*
 * Hosts the star search view under a title bar with only a back button; item type 2 pops the
 * controller. When popped, the view is closed before the base class runs. There is no config or
 * view-event handling here, so this controller passes no data to the view.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starsearchviews.StarSearchView;

public class StarSearchController extends ViewController implements NavigationBar.INavigationBarListener {
    private StarSearchView mainView;
    private NavigationBarTopView barTopView;

    public StarSearchController(Context context) {
        super(context);

        this.controllerName = "starSearch";

        barTopView = new NavigationBarTopView(getContext());
        barTopView.setLeftItem(null, NaviFaceType.BACK);
        barTopView.setTitleItem(new NavigationBarItem("搜索"));

        topBarView = barTopView;
        barTopView.setBarListener(this);

        mainView = new StarSearchView(context);
        this.attachView(mainView);
    }

    @Override
    public void onNavigationBarUpdate(NavigationBar navigationBar) {
    }
    
    @Override
    public void onItemClick(int itemType, NavigationBar navigationBar) {
        // Only type 2 acts; any other type falls to the default and is ignored.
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

	/**
	 * Closes the attached view first, then lets the base class complete the pop.
	 */
	public void controllerDidPopped() {
		mainView.close(false);		
		super.controllerDidPopped();
	}
}
