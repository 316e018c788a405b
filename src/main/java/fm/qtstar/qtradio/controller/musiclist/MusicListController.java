/*
 * Top-level chart list screen, with a menu item on the left of its bar. config("setData") shows
 * the music list held on InfoManager's root node, or asks InfoManager to load it when that list is
 * null or empty. The RMLT notification then pushes the loaded list to the view. Selecting a node
 * in the view opens its detail controller through ControllerManager, and item type 2 dispatches a
 * showMoreContent action.
 */
package fm.qtstar.qtradio.controller.musiclist;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.musicrank.MusicListMainView;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;

import java.util.List;

public class MusicListController extends ViewController implements 
	NavigationBar.INavigationBarListener,
	InfoManager.ISubscribeEventListener
{
	private NavigationBarTopView barTopView;
	private MusicListMainView mainView;
	

	public MusicListController(Context context) {
		super(context);
		controllerName="musicList";
		barTopView = new NavigationBarTopView(getContext());
		barTopView.setLeftItem(null, NaviFaceType.MENU);
		barTopView.setTitleItem(new NavigationBarItem("榜单"));
		topBarView = barTopView;
		barTopView.setBarListener(this);
		
		mainView =new MusicListMainView(context);
		attachView(mainView);
	}
	@Override
	public void controllerDidPopped() {
		mainView.close(false);
		super.controllerDidPopped();
	}
	@Override
	public void config(String key, Object value) 
	{
        if (key.equalsIgnoreCase("setData")) 
        {
        	 List<Node>programList = InfoManager.getInstance().root().mMusicListInfoNode.getMusicList();
        	 // Null and empty both trigger a load, so an empty chart list is requested again on
        	 // every setData call.
        	 if(programList == null || programList.size()==0){
        	 	  InfoManager.getInstance().loadMusicList(this);
        	 }else{
        		 mainView.update("setData", programList);
        	 }
        	
        }
	}

	@Override
    protected void onViewEvent(Object view, String eventType, Object message) 
    {
        // The selectNode message must be a BillboardNode, or the cast throws.
        if(eventType.equalsIgnoreCase("selectNode"))
        {
           ControllerManager.getInstance().openMusicListDetailController((BillboardNode)message);
        }	
    }
	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
		
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch (itemType) {
		case 2: 
			// Item type 2, which pops the controller in the sibling controllers, here broadcasts
			// showMoreContent with no payload instead.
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
	public void onNotification(String type)
	{
		if (type.equalsIgnoreCase("RMLT"))//榜单数据返回
		{
			// The list is read back from the root node, so the view gets whatever the load stored
			// there, which may be null or empty.
			List<Node> programList = InfoManager.getInstance().root().mMusicListInfoNode.getMusicList();
			 mainView.update("setData", programList);
		}else if (type.equalsIgnoreCase("RMLT"))
		{
			List<Node> programList = InfoManager.getInstance().root().mMusicListInfoNode.getMusicList();
			 mainView.update("setData", programList);
		}		
	}

}
