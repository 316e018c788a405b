package fm.qingting.qtradio.model;

import java.util.Calendar;

/**
 * A broadcast slot: day of week (as Calendar.DAY_OF_WEEK, null for every day) and start and end
 * in seconds from midnight.
 */
public class BroadcastTime {
	public Integer day;
	public int starttime;
	public int endtime;

	/**
	 * True when now falls on the slot's day and inside [starttime, endtime).
	 */
	public boolean isCurrentTime() {
		Calendar now = Calendar.getInstance();
		if (day != null && day.intValue() != now.get(Calendar.DAY_OF_WEEK))
			return false;
		int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
				+ now.get(Calendar.SECOND);
		return seconds >= starttime && seconds < endtime;
	}
}
