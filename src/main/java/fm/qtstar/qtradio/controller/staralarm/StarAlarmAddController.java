/*
 * Edits an existing alarm, or builds a new one from a program node, and saves it to the shared
 * alarm node when the confirm item is clicked. config("setData") takes an AlarmInfo to edit and
 * clears mAdd. config("setNode") builds a fresh AlarmInfo from a program whose parent is a star,
 * with a default time, and sets mAdd. Day choice is handed to a pushed
 * StarAlarmDaySettingController, which reports back through onEvent with a "day" bitmask that
 * resetData remaps for the view. On save, a ringtone program not yet in the download list is
 * queued for download before the controller closes.
 */
package fm.qtstar.qtradio.controller.staralarm;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.AlarmInfo;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.SharedCfg;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.animation.MoveLtoRUncoverAnimation;
import fm.qtstar.qtradio.animation.MoveRtoLSwitchAnimation;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.staralarm.StarAlarmAddView;

public class StarAlarmAddController extends ViewController implements
		NavigationBar.INavigationBarListener, IEventHandler {
	private StarAlarmAddView settingView;
	/**
	 * Null until setData or a successful setNode; constructAlarm creates one if it is still null.
	 */
	private AlarmInfo alarmInfo = null;
	/**
	 * Chooses how the controller closes after saving: true pops and opens the parent, false only
	 * pops.
	 */
	private boolean mAdd = false;

	public StarAlarmAddController(Context context) {
		super(context);
		controllerName = "staralarmadd";
		NavigationBarTopView barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setRightItem(null, NaviFaceType.CONFIRM);
		barTopView.setTitleItem(new NavigationBarItem("添加闹钟"));
		this.topBarView = barTopView;
		barTopView.setBarListener(this);
		settingView = new StarAlarmAddView(context);
		this.attachView(settingView);
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("setData")) {
			mAdd = false;
			alarmInfo = (AlarmInfo) value;
			settingView.update(key, value);
		} else if (key.equalsIgnoreCase("setNode")) {
			mAdd = true;
			Node entity = (Node) value;
			// Only a program node whose parent is a star yields an alarm; otherwise alarmInfo and
			// the view stay as they were, though mAdd is already true.
			if(entity!=null&&entity.nodeName.equalsIgnoreCase("program")){
				AlarmInfo temp = new AlarmInfo();
				Node n = entity.parent;
				if (n != null && n.nodeName.equalsIgnoreCase("star")) {
					temp.starId = ((StarNode) n).userId;
					temp.ringToneId = ((ProgramNode) entity).programId;
					temp.ringToneName = ((ProgramNode) entity).title;
					// Default time is 7 * 3600 = 25200, seven hours counted in seconds.
					temp.alarmTime = 7 * 3600;
					temp.mNode = (ProgramNode) entity;
					alarmInfo = temp;
					settingView.update("setData",alarmInfo);
				}
			}
		}else if (key.equalsIgnoreCase("addalarm")) {
		} else if (key.equalsIgnoreCase("addalarmbyRingtone")) {
		}
	}

	@Override
	public void controllerDidPopped() {
		settingView.close(false);
		super.controllerDidPopped();
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar view) {

	}

	@Override
	public void onItemClick(int id, NavigationBar view) {
		switch (id) {
		case 2: {
			// Id 2 leaves without saving; id 3 saves.
			ControllerManager.getInstance().popLastController();
			break;
		}
		case 3: {
			constructAlarm();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar view) {
				
	}

	@Override
	protected void onViewEvent(Object target, String event, Object param) {
		if (event.equalsIgnoreCase("editDay")) {
			openDaySetting();
		} else if (event.equalsIgnoreCase("editRingtone")) {
			QTMSGManage.getInstance().sendStatistcsMessage("alarm_settingclick","ringtone");
			openRingtoneSetting();
		} else if (event.equalsIgnoreCase("editChannel")) {
			QTMSGManage.getInstance().sendStatistcsMessage("alarm_settingclick","channel");
		} else if(event.equalsIgnoreCase("deleteAlarm")) {
			// Nothing is deleted until setData or setNode has supplied an alarm; after removal the
			// list is refreshed and this page closes.
			if(alarmInfo!=null) {
				InfoManager.getInstance().root().mPersonalCenterNode.alarmInfoNode.removeAlarm(alarmInfo);
				dispatchEvent("refreshList", null);
				ControllerManager.getInstance().popLastController();
			}
		}
	}
	
	private void constructAlarm() {
		// The view must return non-null Integer and Boolean values for these keys, or unboxing
		// throws. They overwrite the fields in alarmInfo, including any repeat flag set earlier by
		// resetData.
		int time = (Integer) settingView.getValue("time", null);
		int day = (Integer) settingView.getValue("day", null);
		boolean repeat = (Boolean) settingView.getValue("repeat", null);
		if (alarmInfo == null) {
			alarmInfo = new AlarmInfo();
		}
		alarmInfo.alarmTime = time;
		alarmInfo.dayOfWeek = day;
		alarmInfo.repeat = repeat;
		alarmInfo.isAvailable = true;
		// The alarm is stored before the download check, so it is saved even when its ringtone
		// still has to be fetched.
		InfoManager.getInstance().root().mPersonalCenterNode.alarmInfoNode.updateAlarm(alarmInfo);
		SharedCfg.getInstance(getContext()).setAlarmAdded();
		// starId is taken again from the program's parent star where there is one, so an edited
		// alarm keeps the star that owns its ringtone.
		if(alarmInfo.mNode!=null) {
			if(alarmInfo.mNode.nodeName.equalsIgnoreCase("program")){
				Node n = alarmInfo.mNode.parent;
				if (n != null && n.nodeName.equalsIgnoreCase("star")) {
					alarmInfo.starId = ((StarNode) n).userId;
				}
			}
			int result = InfoManager.getInstance().root().mDownLoadInfoNode.hasInDownLoadList(alarmInfo.mNode);
			// -1 means the program is not in the download list: the loading view is shown, the
			// download starts, and the controller always closes through
			// popLastControllerAndOpenParent, whatever mAdd is. The early return skips the shared
			// close below.
			if(result==-1) {
				EventDispacthManager.getInstance().dispatchAction("showRingtoneLoadingView",null);
				InfoManager.getInstance().root().mDownLoadInfoNode.startDownLoad(alarmInfo.mNode);
				EventDispacthManager.getInstance().dispatchAction("setAlarmClicked",null);
				ControllerManager.getInstance().popLastControllerAndOpenParent();
				return;
			} 
		} 
		EventDispacthManager.getInstance().dispatchAction("setAlarmClicked",null);
		if(mAdd) {
			ControllerManager.getInstance().popLastControllerAndOpenParent();
		} else {
			ControllerManager.getInstance().popLastController();
		}
	}
	
 	private void openRingtoneSetting() {
 	}
 	
 	private void openDaySetting() {
 		StarAlarmDaySettingController controller = new StarAlarmDaySettingController(getContext());
		// For a non-repeating alarm -1 is passed in place of the stored day.
		boolean repeat = (Boolean) settingView.getValue("repeat", null);
		int dayofWeek = (Integer) settingView.getValue("day", null);
		if(!repeat) {
			dayofWeek = -1;
		}
 		controller.config("day",dayofWeek );
 		// The day page sends its result back to this controller's onEvent.
 		controller.setEventHandler(this);
 		if (getNavigationController() != null) {
			getNavigationController().pushViewController(controller, true,
					new MoveRtoLSwitchAnimation(), new MoveLtoRUncoverAnimation(), "");
		}
 	}
 	
 	
 	
	@Override
	public void onEvent(Object target, String event, Object param) {
			if (event.equalsIgnoreCase("day")) {
				int checkList = (Integer)param;
				resetData(checkList);
			}
	}
	
	private void resetData(int checklist) {
		// A non-zero mask with bit 7 (128) clear means repeat. Bits 0–5 move up two places to bits
		// 2–7, bit 6 (64) moves down to bit 1 through the shift right by 5, and bit 0 of the
		// result is always 0. Example: 65 (bits 0 and 6) gives (260 & 0xFF) = 4, fist = 64 >> 5 =
		// 2, endindex = 6. Zero or a set bit 7 turns repeat off and leaves the view's day
		// unchanged.
		if(checklist!=0 && (checklist & ( (int)Math.pow(2, 7)))<=0){
			//重置页面
			int fist =  checklist & (int)Math.pow(2, 6) ;
			int endindex = checklist << 2 & (0xFF);
			fist = fist >> 5;
			endindex = endindex | fist;
			if (alarmInfo != null) alarmInfo.repeat = true;
			settingView.update("repeat", true);
			settingView.update("day", endindex);
		} else {
			if (alarmInfo != null) alarmInfo.repeat = false;
			settingView.update("repeat", false);
		}
	}

}
