/*
 * Shows a star's programme schedule under a title bar with a back button and a share button.
 * config sets the current StarNode, either directly through "setData" or from a RecommendStarNode
 * through "setRecommend". If the node's schedule is missing or empty, config asks InfoManager to
 * load it, passing this controller as the listener, and shows a loading state. When "RPS" arrives
 * and the schedule now has entries, onNotification replays "setData" so the view gets the node.
 * Other keys forward a program to the view or start playback through PlayerAgent.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starprogram.StarProgramView;

public class StarProgramController extends ViewController implements
        NavigationBar.INavigationBarListener, InfoManager.ISubscribeEventListener {
    private StarProgramView mainView;
    /**
     * The current star, set by setData or setRecommend. The share button and the RPS handler both
     * read it, so it is null until one of those has run.
     */
    private StarNode mNode;
    /**
     * The id to scroll to, taken from the recommendation's redirect_id and cleared at the start of
     * each recommendation.
     */
    private String enableLocateId;

    public StarProgramController(Context context) {
        super(context);

        controllerName = "starprogram";

        mainView = new StarProgramView(context);
        this.attachView(mainView);

        NavigationBarTopView bar = new NavigationBarTopView(context);
        bar.setLeftItem(null, NaviFaceType.BACK);
        bar.setTitleItem(new NavigationBarItem("节目"));
        bar.setRightItem(null, NaviFaceType.SHARE);
        topBarView = bar;
        bar.setBarListener(this);
    }

    private void resetLocate() {
        enableLocateId = null;
    }

    public void config(String key, Object value) {
        if (key.equalsIgnoreCase("setData")) {

            // A null value leaves both mNode and the view unchanged.
            if (value != null) {
                mNode = (StarNode) value;
                // A null schedule and an empty schedule list both count as not loaded. The node is
                // already kept in mNode, so the notification handler can finish the job later.
                if (mNode.mProgramsScheduleNode == null
                        || mNode.mProgramsScheduleNode.mLstProgramsScheduleNodes.size() == 0) {
                    InfoManager.getInstance().loadVirtualProgramsScheduleNode(mNode, mNode.tag_program_id, this);
                    mainView.update("showLoading", value);
                } else
                    mainView.update(key, value);
            }
        } else if (key.equalsIgnoreCase("ringtone")) {

        } else if (key.equalsIgnoreCase("setRecommend")) {
            // Both the recommendation and its node must be non-null; otherwise the call does
            // nothing.
            if (value != null && ((RecommendStarNode) value).mNode != null) {
                resetLocate();
                mNode = ((RecommendStarNode) value).mNode;
                enableLocateId=((RecommendStarNode) value).redirect_id;
                // The locate id reaches the view before any data or loading update for the new
                // node.
                mainView.update("locate", enableLocateId);

                if (mNode.mProgramsScheduleNode == null
                        || mNode.mProgramsScheduleNode.mLstProgramsScheduleNodes.size() == 0) {
                    InfoManager.getInstance().loadVirtualProgramsScheduleNode(mNode, mNode.tag_program_id, this);
                    mainView.update("showLoading", value);
                } else
                    mainView.update("setData", mNode);
            }
        } else if (key.equalsIgnoreCase("setProgram")) {
            mainView.update(key, value);
        } else if (key.equalsIgnoreCase("click")) {
            // value must be a ProgramNode. Playback goes straight to the player singleton without
            // touching the view.
            PlayerAgent.getInstance().play((ProgramNode) value);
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
        if (itemType == 2) {
            ControllerManager.getInstance().popLastController();
        } else if (itemType == 3) {
            // mNode is dispatched as it is, so the share action gets null if no data was set yet.
            EventDispacthManager.getInstance().dispatchAction("sharechoose", mNode);
        }
    }

    @Override
    public void onBack(NavigationBar navigationBar) {
    }

    @Override
    public void onNotification(String observable) {
        if (observable.equalsIgnoreCase("RPS")) {
            // The size check matters: a notification arriving while the schedule is still empty
            // does not call config, so it does not start another load request.
            if (mNode != null && mNode.mProgramsScheduleNode != null
                    && mNode.mProgramsScheduleNode.mLstProgramsScheduleNodes.size() != 0)
                config("setData", mNode);
        }
    }

}
