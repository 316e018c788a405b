/*
 * A background thread that, every ten seconds, asks MessageCenter for pending "reserve", "alarm"
 * and "reply" messages and appends them to messageList. Each cycle, saveAndSendMessages takes at
 * most one unsent message from that list. It records the message in the stored notification list
 * through saveMessage and DataManager. It then either starts QTRadioActivity for alarm pages or
 * broadcasts a show-notification intent. Network-type lookup and local push switch parsing are
 * separate helpers.
 */
package fm.qtstar.qtradio.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.ListData;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.LocalPushConfigure;
import fm.qingting.qtradio.model.NotifyMessage;
import fm.qtstar.qtradio.NotificationService;
import fm.qtstar.qtradio.QTRadioActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageThread extends Thread {
	private LocalPushConfigure mPushConfig;
	private Context context;
	private MessageCenter msgCenter;
	private static final long TENSECS = 10000;//units: ms (milliseconds)
	private SharedPreferences sharedPrefs;

	/**
	 * Pulled messages queue here until sent, so a backlog drains at one message per ten-second
	 * cycle.
	 */
	List<localMessage> messageList ;
	public MessageThread(NotificationService service) {
		mPushConfig = new LocalPushConfigure();
		this.context = service;
		msgCenter = new MessageCenter(service);
		sharedPrefs = context.getSharedPreferences("client_preferences",Context.MODE_PRIVATE);
		messageList = new ArrayList<localMessage>();
	}

	@Override
	public void run() {
		// An interrupt, even during sleep, ends the loop; any other exception in a cycle is caught
		// and the loop goes on.
		try {
			// 中断（包括睡眠期间）时退出循环
			while (!isInterrupted()) {
				try {
					// A failed pull is logged and the sleep still runs, so the loop retries ten
					// seconds later.
					pullMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Thread.sleep(waiting());
			}
		} catch (InterruptedException e) {

		}catch(Exception e){

		}
	}

	// 解析本地推送开关，解析失败时保持原设置
	private void parseLocalNotification(String msg){
		if (null == msg) {
			return;
		}
		int enabled;
		try{
			// Expects a shape like {"data":{"enabled":n}}. A missing key or non-integer value
			// throws, and the empty catch leaves mPushConfig unchanged.
			JSONObject head = new JSONObject(msg);

			JSONObject body = head.getJSONObject("data");
			enabled = body.getInt("enabled");
			mPushConfig.setEnableLocalPush(enabled);
		}catch(Exception ex){

		}
	}

	private void pullMessage(){
		// Each kind yields at most one message per call, and null means nothing is pending for
		// that kind.
		localMessage reservationObj = msgCenter
				.getMessage("reserve", null);
		localMessage alarmObj = msgCenter.getMessage("alarm", null);
		localMessage replyObj = msgCenter.getMessage("reply", null);
		if (reservationObj != null)
			messageList.add(reservationObj);
		if (alarmObj != null)
			messageList.add(alarmObj);
		if (replyObj != null)
			messageList.add(replyObj);
		// If both reserve and alarm return a message, both are queued, but only the reserve one is
		// sent this cycle and the alarm one follows on the next.
		if (messageList != null && messageList.size() > 0)
			saveAndSendMessages(messageList);
	}

	private long waiting(){
		return TENSECS;
	}

	public void runAtNormalPath(){
	}

	public void sleepQuiteALongTime(){
	}

	// 直接返回当前小时
	private int getHourOfDay(){
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	// 每次从消息队列中读出一条消息
	private void saveAndSendMessages(List<localMessage> messages){
		if(messages==null||messages.size()==0)
			return;
		localMessage message = null;
		int position = 0;
		// Stops at the first non-null entry not yet flagged hasSend, leaving position at its
		// index. For [sent, unsent], position ends at 1. Null entries are skipped but stay in the
		// list.
		for(localMessage obj : messages){
			if(obj!=null&&!obj.hasSend)
			{
				message = obj;
				message.hasSend = true;
				saveMessage(message);
				break;
			}
			position = position + 1;
		}
		//保存并发送本地推送
		if(position<messages.size()){
			message = messages.get(position);
			Intent updateDSIntent = new Intent("fm.qtstar.qtradio.SHOW_NOTIFICATION");
			updateDSIntent.putExtra("NOTIFICATION_TITLE", message.title);
			updateDSIntent.putExtra("NOTIFICATION_MESSAGE", message.content);
			updateDSIntent.putExtra("NOTIFICATION_ID", "11");
			updateDSIntent.putExtra("duetime",message.startTime);
			updateDSIntent.putExtra("notify_type", message.page);
			// message.page must be non-null here, since equalsIgnoreCase is called on it. Page "7"
			// messages carry no channel, category or program extras.
			if(!message.page.equalsIgnoreCase("7")){
				updateDSIntent.putExtra("channelid", message.channelid);
				updateDSIntent.putExtra("channelname", message.channelname);
				updateDSIntent.putExtra("categoryid", message.parentid);
				updateDSIntent.putExtra("programid", String.valueOf(message.id));
			}
			// The entry is removed before dispatch, so a throw from startActivity or sendBroadcast
			// does not resend it.
			messages.remove(position);

			// An alarm opens QTRadioActivity directly and logs the current hour to analytics.
			// NEW_TASK is set because the context is a service rather than an activity.
			if(message.page.equalsIgnoreCase("alarm")){ 
				int hour = getHourOfDay();
				MobclickAgent.onEvent(context,"ClockActive", String.valueOf(hour));			
				updateDSIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				updateDSIntent.setClass(context.getApplicationContext(), QTRadioActivity.class);
				context.startActivity(updateDSIntent);
			}else{
				msgCenter.getContext().sendBroadcast(updateDSIntent);
			}
		}
	}


	public void saveMessage(localMessage obj) {
		if (obj != null) {
			// Both branches build a FRESH NotifyMessage stamped with the current time; page "7"
			// gets action OTHER and any other page gets PLAY. The item is appended to the stored
			// list, or to a new list if the read fails, and the whole list is written back via
			// "update_notification_list".
			if (obj.page != null
					&& obj.page.equalsIgnoreCase("7")){

				List<NotifyMessage> data = new ArrayList<NotifyMessage>();

				NotifyMessage item = new NotifyMessage(
						NotifyMessage.STATE.FRESH,
						NotifyMessage.ActionType.OTHER, obj.title,
						obj.channelname, obj.channelid,
						obj.content,
						obj.startTime,
						System.currentTimeMillis());
				IResultToken token = DataManager.getInstance().getData("get_notification_list", null, null);
				Result result = token.getResult();
				if(result.getSuccess()){//已经有数据了
					ListData listData = (ListData)result.getData();
					data = listData.data;
				}
				data.add(item);
				Map<String, Object> options = new HashMap<String, Object>();
				options.put("notifylist", data);
				DataManager.getInstance().getData("update_notification_list", null, options);


			}else{
				List<NotifyMessage> data = new ArrayList<NotifyMessage>();

				NotifyMessage item = new NotifyMessage(
						NotifyMessage.STATE.FRESH,
						NotifyMessage.ActionType.PLAY, obj.title,
						obj.channelname, obj.channelid,
						obj.content,
						obj.startTime,
						System.currentTimeMillis());
				IResultToken token = DataManager.getInstance().getData("get_notification_list", null, null);
				Result result = token.getResult();
				if(result.getSuccess()){//已经有数据了
					ListData listData = (ListData)result.getData();
					data = listData.data;
				}
				data.add(item);
				Map<String, Object> options = new HashMap<String, Object>();
				options.put("notifylist", data);
				DataManager.getInstance().getData("update_notification_list", null, options);

			}

		}
	}

	/**
	 * Maps the telephony network type to a code string: EDGE gives "1", GPRS/UMTS/HSDPA give "2",
	 * the CDMA family gives "3", and any other type gives "4". "others" is returned only when the
	 * lookup throws.
	 */
	public String getTypeOfNetwork(Context context){
		String type = "others";
		try{
			android.telephony.TelephonyManager mTelephonyManager = (android.telephony.TelephonyManager)
					context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			int networkType = mTelephonyManager.getNetworkType();
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				type = "3";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				type = "1";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				type = "2";
				break;
			default:
				type = "4";
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return type;
	}
}
