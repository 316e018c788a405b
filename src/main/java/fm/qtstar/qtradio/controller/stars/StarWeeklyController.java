/*
 * Shows the weekly star list. The constructor builds a navigation bar with a menu item on the left
 * and a fixed title, then attaches a WeeklyStarMainView. config("setData") shows any star nodes
 * InfoManager already holds and asks InfoManager to load the weekly stars, with this controller as
 * listener. When InfoManager then notifies with "RWSL", onNotification rereads the same list and
 * pushes it to the view. A "select" event from the view opens the chosen RecommendStarNode through
 * ControllerManager.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.StarCategoryType;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.weeklystar.WeeklyStarMainView;

import java.util.List;

public class StarWeeklyController extends ViewController implements NavigationBar.INavigationBarListener,InfoManager.ISubscribeEventListener{

    private NavigationBarTopView barTopView;
    private WeeklyStarMainView mainView;

    public StarWeeklyController(Context context) {
        super(context);
        this.controllerName = "starweekly";
        barTopView = new NavigationBarTopView(getContext());
        barTopView.setLeftItem(null, NaviFaceType.MENU);
        barTopView.setTitleItem(new NavigationBarItem("本周主打"));
        topBarView = barTopView;
        barTopView.setBarListener(this);
        mainView = new WeeklyStarMainView(context);
        attachView(mainView);
  	}
    
    @Override
    public void controllerDidPopped(){
    	// The main view is closed before the base class finishes the pop.
    	mainView.close(false);
    	super.controllerDidPopped();
    }
    
    @Override
    protected void onViewEvent(Object sender,String type,Object arg){
    	// The arg of a "select" event is cast to RecommendStarNode, so any other type throws
    	// ClassCastException. A null arg is ignored.
    	if (type.equalsIgnoreCase("select")){
    		RecommendStarNode starNode = (RecommendStarNode)arg;
    		if (starNode != null){
    			ControllerManager.getInstance().openControllerByRecommendStar(starNode);
    		}
    	}
    }

    @Override
    public void onNavigationBarUpdate(NavigationBar navigationBar) {

    }

    @Override
    public void onItemClick(int itemType, NavigationBar navigationBar) {
    	switch(itemType){
    	// Item type 2 dispatches "showMoreContent" with no argument through the global
    	// EventDispacthManager. Every other item type is ignored.
    	case 2:
    		EventDispacthManager.getInstance().dispatchAction("showMoreContent",null);
    		break;
    	}
    }

    @Override
    public void onBack(NavigationBar navigationBar) {

    }

    public void config(String key,Object value)
    {
    	if (key.equalsIgnoreCase("setData")){
    		List<Node> nodes = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode.getLstStars();
			// The load is requested before the empty check, so it starts even when nothing is
			// cached yet. In that case the view is filled later by onNotification.
			InfoManager.getInstance().loadStars(StarCategoryType.WEEKLY_STARS, this);
			if (nodes == null || nodes.size() == 0)
				return;
    		mainView.update(key, nodes);
    	}
    }


	@Override
	public void onNotification(String key) {
		if (key.equalsIgnoreCase("RWSL")){
			List<Node> nodes = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode.getLstStars();
			// Unlike config, this passes the list on without an empty check, so a null or empty
			// list reaches the view.
			mainView.update("setData", nodes);				
		}
	}
}
