/*
 * Shows the list of downloaded items under a title bar with a back button and an edit button, and
 * lets the user delete entries. When config gets "setData" it reads the list from the download
 * node under InfoManager's root. A delete goes back to that node, and then the view is told to
 * refresh. The edit button flips a management mode that swaps the right button's face and shows or
 * hides the view's management controls.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starmyprofile.MyCacheView;

public class StarMyCacheController extends ViewController implements NavigationBar.INavigationBarListener {
    private MyCacheView mainView;
    private NavigationBarTopView barTopView;
    /**
     * False until the first tap on item type 3, and inverted on each tap after that, so it always
     * matches the face the right button shows.
     */
    private boolean mInManageMode = false;

    public StarMyCacheController(Context context) {
        super(context);

        this.controllerName = "mycache";

        barTopView = new NavigationBarTopView(getContext());
        barTopView.setLeftItem(null, NaviFaceType.BACK);
        barTopView.setRightItem(null, NaviFaceType.EDIT);
        barTopView.setTitleItem(new NavigationBarItem("我的缓存"));

        topBarView = barTopView;
        barTopView.setBarListener(this);

        mainView = new MyCacheView(context);
        this.attachView(mainView);
    }

    /**
     * The key must be non-null, because the comparison is called on it.
     */
    public void config(String key, Object value) {
        if (key.equalsIgnoreCase("setData")) {
            // The value passed in is ignored; the list is read fresh from the download node, so
            // calling this again shows the current state.
            mainView.update(key, InfoManager.getInstance().root().mDownLoadInfoNode.getDownLoadedList());
        }
    }

    protected void onViewEvent(Object key, String event, Object info) {
        if (event.equalsIgnoreCase("deleteNode")) {
            // The view must send a Node as info, otherwise the cast throws ClassCastException.
            InfoManager.getInstance().root().mDownLoadInfoNode.delDownLoad((Node) info, true);
            mainView.update("refresh", null);
        }
    }

    public void controllerDidPopped() {
        mainView.close(false);

        super.controllerDidPopped();
    }

    @Override
    public void onNavigationBarUpdate(NavigationBar navigationBar) {
    }

    @Override
    public void onItemClick(int itemType, NavigationBar navigationBar) {
        switch (itemType) {
            case 2:
                // Item type 2 removes this controller from the manager's stack.
                ControllerManager.getInstance().popLastController();
                break;
            case 3:
                // Example: the flag starts false, so the first tap sets CONFIRM, sends
                // "showManage" and makes the flag true; the next tap restores EDIT, sends
                // "hideManage" and makes it false again.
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
}
