/*
 * Shows a play list view under a title bar that has only a back button. On "setData", config
 * forwards its value to the view unchanged, and item type 2 pops the controller.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starplaylist.StarPlayListView;

public class StarPlayListController extends ViewController implements NavigationBar.INavigationBarListener {
    private StarPlayListView mainView;

    public StarPlayListController(Context context) {
        super(context);

        this.controllerName = "starplaylist";

        mainView = new StarPlayListView(context);
        this.attachView(mainView);

        NavigationBarTopView bar = new NavigationBarTopView(context);
        bar.setLeftItem(null, NaviFaceType.BACK);
        bar.setTitleItem(new NavigationBarItem("播放列表"));
        topBarView = bar;
        bar.setBarListener(this);
    }

    /**
     * The key must be non-null, because the comparison is called on it.
     */
    public void config(String key, Object value) {
        if (key.equalsIgnoreCase("setData")) {
            // The value is passed through unchecked, so its type is whatever the view expects for
            // "setData".
            mainView.update(key, value);
        }
    }

    public void controllerDidPopped() {
        // Closes the attached view, then lets the base class finish the pop.
        mainView.close(false);
        super.controllerDidPopped();
    }

    @Override
    public void onNavigationBarUpdate(NavigationBar navigationBar) {
    }

    @Override
    public void onItemClick(int itemType, NavigationBar navigationBar) {
        // Only type 2 is handled; the bar has no right item, and any other type is ignored.
        if (itemType == 2) {
            ControllerManager.getInstance().popLastController();
        }
    }

    @Override
    public void onBack(NavigationBar navigationBar) {
    }

}
