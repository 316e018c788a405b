package fm.qingting.qtradio.model;

import android.content.Context;

import fm.qingting.qtradio.alarm.ClockManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's alarms, kept as JSON in SharedPreferences and saved on every change; each change
 * resets the clock's next alarm.
 */
public class AlarmInfoNode extends Node {
	public List<AlarmInfo> mLstAlarms = new ArrayList<AlarmInfo>();

	public AlarmInfoNode() {
		nodeName = "alarminfo";
	}

	public boolean isEmpty() {
		return mLstAlarms.size() == 0;
	}

	/** Adds the alarm, or keeps it when it is already in the list (an edit), and saves. */
	public void updateAlarm(AlarmInfo alarm) {
		if (!mLstAlarms.contains(alarm)) {
			mLstAlarms.add(alarm);
		}
		save();
	}

	public void removeAlarm(AlarmInfo alarm) {
		mLstAlarms.remove(alarm);
		save();
	}

	public void removeAlarm(int index) {
		if (index >= 0 && index < mLstAlarms.size()) {
			mLstAlarms.remove(index);
			save();
		}
	}

	/** Reads the stored alarms; the list is replaced only when something was stored. */
	public void restore() {
		Context context = InfoManager.getInstance().getContext();
		if (context == null) {
			return;
		}
		String json = context.getSharedPreferences("qtradio_personal", Context.MODE_PRIVATE).getString("alarms", null);
		if (json != null) {
			List<AlarmInfo> lst = new Gson().fromJson(json, new TypeToken<List<AlarmInfo>>() {
			}.getType());
			if (lst != null) {
				mLstAlarms = lst;
			}
		}
	}

	void save() {
		Context context = InfoManager.getInstance().getContext();
		if (context != null) {
			context.getSharedPreferences("qtradio_personal", Context.MODE_PRIVATE).edit()
					.putString("alarms", new Gson().toJson(mLstAlarms)).apply();
		}
		ClockManager.getInstance().refreshAlarms();
	}
}
