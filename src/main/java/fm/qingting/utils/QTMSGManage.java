package fm.qingting.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

import fm.qingting.qtradio.model.InfoManager;

import java.util.Calendar;

/**
 * Sends statistics events to Umeng with the context InfoManager holds; an event sent "once a
 * day" is sent only on the first call of each day, remembered across runs.
 */
public class QTMSGManage {
	private static final String PREFS = "qtmsgmanage";
	private static QTMSGManage _instance = null;

	private QTMSGManage() {
	}

	public static synchronized QTMSGManage getInstance() {
		if (_instance == null) {
			_instance = new QTMSGManage();
		}
		return _instance;
	}

	public void sendStatistcsMessage(String event) {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(), event);
	}

	public void sendStatistcsMessage(String event, String label) {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(), event, label);
	}

	/**
	 * The day is kept as year * 1000 + day of year under the event's name.
	 */
	public synchronized void sendStatisticsMessageOnceADay(String event) {
		Context context = InfoManager.getInstance().getContext();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
		if (prefs.getInt(event, -1) != today) {
			prefs.edit().putInt(event, today).commit();
			sendStatistcsMessage(event);
		}
	}
}
