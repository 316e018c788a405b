/*
 * Lists the ringtone programs of a star and lets the user pick one to start a new alarm.
 * config("setData") with a StarNode shows the list at once, or, when the ringtone list is missing
 * or empty, asks InfoManager to load it with this controller as listener and shows a loading
 * state. The "RPS" notification runs setData again once the list is filled. On confirm, the view's
 * current choice goes to openStarAlarmAddController.
 */
package fm.qtstar.qtradio.controller.staralarm;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.staralarm.StarRingtoneView;

public class StarRingtoneController extends ViewController implements NavigationBar.INavigationBarListener, InfoManager.ISubscribeEventListener, IEventHandler {
	private StarRingtoneView mainView;
	/**
	 * Set by "checkthis" view events, and overwritten on confirm by the program the view reports.
	 */
	private ProgramNode mPlayNode;
	private StarNode mNode;

	public StarRingtoneController(Context context) {
		super(context);
		controllerName = "starringtone";
		NavigationBarTopView barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setTitleItem(new NavigationBarItem("闹铃"));
		barTopView.setRightItem(null, NaviFaceType.CONFIRM);
		this.topBarView = barTopView;
		barTopView.setBarListener(this);
		mainView = new StarRingtoneView(context);
		mainView.setEventHandler(this);
		this.attachView(mainView);
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("setData")) {
			if(value!=null){
				mNode = (StarNode)value;
				// A missing or empty ringtone list triggers a load; the view stays in its loading
				// state until onNotification finds the list filled.
				if(mNode.mRingToneListNode==null||mNode.mRingToneListNode.mLstProgramsScheduleNodes.size()==0){
					InfoManager.getInstance().loadVirtualProgramsScheduleNode(mNode, mNode.tag_ringtone_id, this);
					mainView.update("showLoading", value);
				}else{
					mainView.update(key, value);
				}
			}
		}
	}

	@Override
	public void controllerDidPopped() {
		mainView.close(false);
		super.controllerDidPopped();
	}
	
	@Override
	public void onNavigationBarUpdate(NavigationBar view) {

	}

	@Override
	public void onItemClick(int id, NavigationBar view) {
		if(id == 2){
			ControllerManager.getInstance().popLastController();
		}else if(id == 3){
			// Whatever the view returns, null included, is passed on to the add-alarm page.
			mPlayNode = (ProgramNode)mainView.getValue("getRingTone", null);
			ControllerManager.getInstance().openStarAlarmAddController(mPlayNode);
		}
	}

	@Override
	public void onBack(NavigationBar view) {

	}

	/**
	 * 监听数据加载成功的事件
	 */
	@Override
	public void onNotification(String info) {
		// Calling config only when the list is non-empty avoids a loop, since config would
		// otherwise ask for another load.
		if (info.equalsIgnoreCase("RPS")&&mNode!=null&&mNode.mRingToneListNode!=null&&mNode.mRingToneListNode.mLstProgramsScheduleNodes.size()!=0) {
			this.config("setData", mNode);
		}
	}
	
	@Override
	public void onEvent(Object target, String event, Object param) {
		if(event.equalsIgnoreCase("checkthis")){
			mPlayNode = (ProgramNode)param;
		}
	}
}
