/*
 * Hosts the user's home page view under a title bar with a menu button and an edit button. On
 * "setData", config hands the value to the view and then asks it to redraw the user section. The
 * same redraw happens whenever InfoManager posts "RUIU". The controller registers for that
 * notification in its constructor and unregisters when popped. Delete events remove a node from
 * the favourite-star node, and the edit button toggles a management mode.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starmyprofile.StarMyHomePageView;

public class StarMyProfileController extends ViewController implements
        NavigationBar.INavigationBarListener, InfoManager.ISubscribeEventListener {
    private StarMyHomePageView mainView;
    private NavigationBarTopView barTopView;
    /**
     * Starts false and is inverted on each tap of the right button, so it tracks whether the right
     * face is EDIT or CONFIRM.
     */
    private boolean mInManageMode = false;

    public StarMyProfileController(Context context) {
        super(context);

        controllerName = "starmyprofile";
        barTopView = new NavigationBarTopView(getContext());
        barTopView.setLeftItem(null, NaviFaceType.MENU);
        barTopView.setRightItem(null, NaviFaceType.EDIT);
        barTopView.setTitleItem(new NavigationBarItem("个人主页"));

        topBarView = barTopView;
        barTopView.setBarListener(this);

        mainView = new StarMyHomePageView(context);
        this.attachView(mainView);

        // The registration lasts until controllerDidPopped, which removes it under the same "RUIU"
        // key.
        InfoManager.getInstance().registerSubscribeEventListener(this, "RUIU");
    }

    public void config(String key, Object value) {
        if (key.equalsIgnoreCase("setData")) {
            mainView.update(key, value);
            // A second update with a null value follows the data update, so every setData also
            // redraws the user section.
            mainView.update("setUser", null);
        }
    }

    protected void onViewEvent(Object key, String event, Object info) {
        if (event.equalsIgnoreCase("deleteNode")) {
            // info must be a Node. Removal goes to mFavStarInofNode, not to the download store
            // that the cache page uses.
            InfoManager.getInstance().root().mFavStarInofNode.delNode((Node) info);
            mainView.update("refresh", null);
        }
    }

    public void controllerDidPopped() {
        mainView.close(false);
        // Undoes the constructor's registration, so a popped controller stops getting "RUIU"
        // calls.
        InfoManager.getInstance().unRegisterSubscribeEventListener("RUIU", this);
        super.controllerDidPopped();
    }

    @Override
    public void onNavigationBarUpdate(NavigationBar navigationBar) {

    }

    @Override
    public void onItemClick(int itemType, NavigationBar navigationBar) {
        switch (itemType) {
            case 2:
                // Item type 2 does not pop this controller; it dispatches "showMoreContent" with
                // no payload through the event dispatcher.
                EventDispacthManager.getInstance().dispatchAction("showMoreContent", null);
                break;
            case 3:
                // The first tap, with the flag false, shows the CONFIRM face and the management
                // controls; the next tap returns to EDIT and hides them.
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

    @Override
    public void onNotification(String notifyString) {
        // Only "RUIU" is handled; any other notification string is ignored.
        if (notifyString.equalsIgnoreCase("RUIU")) {
            mainView.update("setUser", null);
        }
    }
}
