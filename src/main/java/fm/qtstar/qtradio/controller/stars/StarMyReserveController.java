/*
 * Lists the user's reservations under a title bar with a back button and an edit button. On
 * "setData", config ignores the value passed in and loads the entries from the reserve node under
 * InfoManager's personal center node. A delete event cancels the reservation by program id and
 * then refreshes the view. Edit toggles a management mode, swapping the right button's face and
 * showing or hiding the view's controls; back pops the controller.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starmyprofile.MyReserveView;

public class StarMyReserveController extends ViewController implements NavigationBar.INavigationBarListener {
    private MyReserveView mainView;
    private NavigationBarTopView barTopView;
    /**
     * Starts false and is inverted on every tap of item type 3.
     */
    private boolean mInManageMode = false;

    public StarMyReserveController(Context context) {
        super(context);

        this.controllerName = "myreserve";

        barTopView = new NavigationBarTopView(getContext());
        barTopView.setLeftItem(null, NaviFaceType.BACK);
        barTopView.setRightItem(null, NaviFaceType.EDIT);
        barTopView.setTitleItem(new NavigationBarItem("我的预约"));

        topBarView = barTopView;
        barTopView.setBarListener(this);

        mainView = new MyReserveView(context);
        this.attachView(mainView);
    }

    /**
     * The key must be non-null, because the comparison is called on it.
     */
    public void config(String key, Object value) {
        if (key.equalsIgnoreCase("setData")) {
            // Read from the reserve node on each call, so a repeated setData reflects any
            // cancellations made since.
            mainView.update(key, InfoManager.getInstance().root().mPersonalCenterNode.reserveNode.getReserveInfoNodes());
        }
    }

    protected void onViewEvent(Object key, String event, Object info) {
        if (event.equalsIgnoreCase("deleteNode")) {
            InfoManager.getInstance().root().mPersonalCenterNode.reserveNode
                    .cancelReserve(((ProgramNode) info).programId);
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
                // Example: from false, a tap sets CONFIRM, sends "showManage" and makes the flag
                // true; the next tap sets EDIT, sends "hideManage" and makes it false.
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
