/*
 * Shows the program list of one music chart under a top bar with a back item. config("setData")
 * takes a node and, for a billboard node, retitles the bar. It then shows today's programs from
 * the node's schedule or, when no schedule is loaded yet, asks InfoManager to load it with this
 * controller as the listener. When an RPS notification arrives and the schedule is present,
 * onNotification reruns config with the same node, so the list fills on that second pass.
 */
package fm.qtstar.qtradio.controller.musiclist;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramsScheduleNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.musicrank.MusicItemListMainView;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;

import java.util.Calendar;

public class MusicItemListController extends ViewController implements 
	NavigationBar.INavigationBarListener,
	InfoManager.ISubscribeEventListener
{
	private MusicItemListMainView mainView;
	private NavigationBarTopView barTopView;
	/**
	 * The node last given to setData; onNotification reuses it to redraw after a load.
	 */
	private Node mNode;
	
	public MusicItemListController(Context context) {
		super(context);	
		controllerName="musicItemList";
		barTopView = new NavigationBarTopView(getContext());
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setTitleItem(new NavigationBarItem("榜单"));
		topBarView = barTopView;
		barTopView.setBarListener(this);
		
		mainView =new MusicItemListMainView(context);
		attachView(mainView);
	}
	@Override
	public void config(String key, Object value) {
        if (key.equalsIgnoreCase("setData")) {
        	// The value is cast without a type check; a null value clears mNode and leaves the
        	// views unchanged.
        	mNode = (Node)value;
        	if(mNode != null){
        		// Only nodes named billboard are cast to BillboardNode; any other node goes
        		// straight to the header update.
        		if(mNode.nodeName.equalsIgnoreCase("billboard")){
	        		barTopView.setTitleItem(new NavigationBarItem(((BillboardNode)mNode).name));
	        		if(((BillboardNode)mNode).mProgramsScheduleNode!=null&&((BillboardNode)mNode).mProgramsScheduleNode.mLstProgramsScheduleNodes.size()!=0){
	            		   // Calendar numbers the days from Sunday as 1 to Saturday as 7, so on a
	            		   // Wednesday week is 4, and 4 is passed to getProgramScheduleNode.
	            		   int week=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	            		    ProgramsScheduleNode programsScheduleNode=((BillboardNode)mNode).mProgramsScheduleNode.getProgramScheduleNode(week);
	            	        if(programsScheduleNode!=null&&programsScheduleNode.mLstPrograms!=null&&programsScheduleNode.mLstPrograms.size()!=0){
	                    	  mainView.update("setData", programsScheduleNode.mLstPrograms);
	            	      }else{
	                	     // Returning here also skips the setHeadData update below when today
	                	     // has no programs.
	                	     return;
	            	      }
	        		     
	        		}else{
		        		// The listener is this controller, whose onNotification handles the RPS
		        		// reply and calls config again.
		        		InfoManager.getInstance().loadVirtualProgramsScheduleNode(mNode, ((BillboardNode)mNode).latestperiod_tagid,this);
		        	}
        		}
        		// The header receives the whole node even while the schedule is still loading.
        		mainView.update("setHeadData", value);
			}
			
		}
	}
	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
		
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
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
	@Override
	public void controllerDidPopped() {
		mainView.close(false);
		super.controllerDidPopped();
	}
	@Override
	public void onNotification(String type)
	{
		if (type.equalsIgnoreCase("RMIS"))//榜单数据返回
		{
			if(mNode != null && mNode.nodeName.equalsIgnoreCase("musiclist")){
			}
			
		}else if (type.equalsIgnoreCase("RPS"))//榜单下节目的返回
		{
			// These are the same schedule checks config makes, and they stop a loop: without a
			// loaded, non-empty schedule, calling config would only start another load.
			if(mNode != null && mNode.nodeName.equalsIgnoreCase("billboard")&&((BillboardNode)mNode).mProgramsScheduleNode!=null&&((BillboardNode)mNode).mProgramsScheduleNode.mLstProgramsScheduleNodes.size()!=0){	
			  config("setData", mNode);
		    }
		}			
	}	

}
