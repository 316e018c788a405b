package fm.qingting.qtradio.model;

import fm.qingting.qtradio.alarm.ClockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's alarms, stored through ClockDS on every change; each change resets the clock's next
 * alarm.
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
		List<AlarmInfo> lst = ClockManager.loadAlarms();
		if (!lst.isEmpty()) {
			mLstAlarms = lst;
		}
	}

	/** Stores the list through the clock, which also sets the next alarm. */
	void save() {
		ClockManager.getInstance().refreshAlarms();
	}
}
