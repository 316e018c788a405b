/*
 * Shows one of two star lists in a single view, chosen by the region string ("starhk" or "starml")
 * that config gets with "setData", and sets the title to match. A list the category node already
 * holds is shown at once. A null list is requested through loadStars with this controller as the
 * listener. onNotification shows that list when its load is reported, but only if the current
 * region still matches. Selecting a star opens its home page; the right button opens search and
 * the left one dispatches "showMoreContent".
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarCategoryType;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starregionviews.StarRegionView;

public class StarRegionController extends ViewController implements NavigationBar.INavigationBarListener,
        InfoManager.ISubscribeEventListener {
    private StarRegionView mainView;
    private NavigationBarTopView barTopView;
    /**
     * Defaults to "starhk", so onNotification has a region to compare before any setData; it is
     * replaced on every setData.
     */
    private String mRegion = "starhk";

    public StarRegionController(Context context) {
        super(context);

        this.controllerName = "starRegion";

        barTopView = new NavigationBarTopView(getContext());
        barTopView.setLeftItem(null, NaviFaceType.MENU);
        barTopView.setTitleItem(new NavigationBarItem("港台明星"));
        barTopView.setRightItem(null, NaviFaceType.SEARCH);

        topBarView = barTopView;
        barTopView.setBarListener(this);

        mainView = new StarRegionView(context);
        this.attachView(mainView);
    }

    public void config(String key, Object value) {
        if (key.equalsIgnoreCase("setData")) {
            // value must be a String, and a null one makes the next comparison throw. Any other
            // string leaves the title and the view unchanged but still replaces mRegion, so later
            // notifications are then ignored.
            mRegion = (String) value;
            if (mRegion.equalsIgnoreCase("starhk")) {
                barTopView.setTitleItem(new NavigationBarItem("港台明星"));
                // The loaded-state test is null only; an empty list is shown directly.
                if (InfoManager.getInstance().root().mStarCategoryNode.mLstHKStars == null) {
                    loadDataHk();
                } else {
                    setDataHk();
                }
            } else if (mRegion.equalsIgnoreCase("starml")) {
                barTopView.setTitleItem(new NavigationBarItem("内地明星"));
                if (InfoManager.getInstance().root().mStarCategoryNode.mLstMainlandStars == null) {
                    loadDataMl();
                } else {
                    setDataMl();
                }
            }
        }
    }

    public void controllerDidPopped() {
        mainView.close(false);
        super.controllerDidPopped();
    }

    protected void onViewEvent(Object key, String event, Object info) {
        if (event.equalsIgnoreCase("selectNode")) {
            // info must be a StarNode, otherwise the cast throws.
            ControllerManager.getInstance().openStarHomePageController((StarNode) info);
        }
    }

    private void loadDataHk() {
        // Requests the Hong Kong list with this controller as the listener; onNotification shows
        // it on "RHSL".
        InfoManager.getInstance().loadStars(StarCategoryType.HONGKONG_STARS, this);
    }

    private void loadDataMl() {
        // Requests the mainland list with this controller as the listener; onNotification shows it
        // on "RMSL".
        InfoManager.getInstance().loadStars(StarCategoryType.MAINLAND_STARS, this);
    }

    private void setDataHk() {
        // Both regions go through the same "setData" view key; only the list passed in differs.
        mainView.update("setData", InfoManager.getInstance().root().mStarCategoryNode.mLstHKStars);
    }

    private void setDataMl() {
        mainView.update("setData", InfoManager.getInstance().root().mStarCategoryNode.mLstMainlandStars);
    }

    @Override
    public void onNavigationBarUpdate(NavigationBar navigationBar) {
    }

    @Override
    public void onItemClick(int itemType, NavigationBar navigationBar) {
        switch (itemType) {
            // Type 3, the search face on the right, opens the search controller.
            case 3:
                ControllerManager.getInstance().openStarSearchController();
                break;
            case 2:
                // Type 2 dispatches "showMoreContent" rather than popping this controller.
                EventDispacthManager.getInstance().dispatchAction("showMoreContent", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBack(NavigationBar navigationBar) {
    }

    @Override
    public void onNotification(String observable) {
        if (observable.equalsIgnoreCase("RHSL")) {
            // The comparison ignores case, so "starHk" matches the "starhk" stored by config.
            // Example: if the region is "starml" when "RHSL" arrives, nothing is shown, so a late
            // Hong Kong load cannot replace the mainland list.
            if (mRegion.equalsIgnoreCase("starHk")) {
                setDataHk();
            }
        } else if (observable.equalsIgnoreCase("RMSL")) {
            if (mRegion.equalsIgnoreCase("starMl")) {
                setDataMl();
            }
        }
    }
}
