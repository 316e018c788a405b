/*
 * Fills a star ranking view with two lists, mainland and Hong Kong, under a title bar with a menu
 * button. On "setData", each list is checked on its own. A list the rank node already holds goes
 * straight to its page in the view. A null list is requested through loadStars with this
 * controller as the listener, and the matching notification later pushes it to its page. Selecting
 * a star opens that star's home page through ControllerManager.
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
import fm.qtstar.qtradio.view.starrankviews.StarRankView;

public class StarRankController extends ViewController implements NavigationBar.INavigationBarListener,
        InfoManager.ISubscribeEventListener {
    private StarRankView mainView;
    private NavigationBarTopView barTopView;

    public StarRankController(Context context) {
        super(context);

        this.controllerName = "starRank";

        barTopView = new NavigationBarTopView(getContext());
        barTopView.setLeftItem(null, NaviFaceType.MENU);
        barTopView.setTitleItem(new NavigationBarItem("明星排行"));

        topBarView = barTopView;
        barTopView.setBarListener(this);

        mainView = new StarRankView(context);
        this.attachView(mainView);
    }

    public void controllerDidPopped() {
        // Closes the attached view, then lets the base class finish the pop.
        mainView.close(false);

        super.controllerDidPopped();
    }

    protected void onViewEvent(Object key, String event, Object info) {
        if (event.equalsIgnoreCase("selectNode")) {
            // info must be a StarNode, otherwise the cast throws.
            ControllerManager.getInstance().openStarHomePageController((StarNode) info);
        }
    }

    public void config(String key, Object value) {
        if (key.equalsIgnoreCase("setData")) {
            // Only null triggers a load; an empty but non-null list is shown as it is. Example:
            // mainland is held and Hong Kong is null. The mainland page is filled now, the Hong
            // Kong request is sent, and its page is filled when "RHRSL" arrives.
            if (InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode.getLstMainLandStars() == null)
                InfoManager.getInstance().loadStars(StarCategoryType.MAINLAND_RANK_STARS, this);
            else
                mainView.update("setMLData", InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode
                        .getLstMainLandStars());

            // This check does not depend on the mainland one above, so both loads may be in flight
            // at the same time.
            if (InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode.getLstHongKongStars() == null)
                InfoManager.getInstance().loadStars(StarCategoryType.HONGKONG_RANK_STARS, this);
            else
                mainView.update("setHKData", InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode
                        .getLstHongKongStars());
        }
    }

    @Override
    public void onNavigationBarUpdate(NavigationBar navigationBar) {
    }

    @Override
    public void onItemClick(int itemType, NavigationBar navigationBar) {
        switch (itemType) {
            case 2:
                // The menu button's type 2 dispatches "showMoreContent" instead of popping; all
                // other types are ignored.
                EventDispacthManager.getInstance().dispatchAction("showMoreContent", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBack(NavigationBar navigationBar) {

    }

    /**
     * Each branch reads the list again from the rank node, because the notification passes only a
     * name string.
     */
    @Override
    public void onNotification(String observable) {
        // "RMRSL" carries the mainland list and "RHRSL" the Hong Kong list, each to its own page.
        if (observable.equalsIgnoreCase("RMRSL"))
            mainView.update("setMLData", InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode
                    .getLstMainLandStars());
        else if (observable.equalsIgnoreCase("RHRSL"))
            mainView.update("setHKData", InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode
                    .getLstHongKongStars());
    }
}
