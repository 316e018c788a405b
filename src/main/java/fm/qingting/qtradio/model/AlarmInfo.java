package fm.qingting.qtradio.model;

import java.util.Calendar;

/**
 * A wake-up alarm: time of day in seconds, weekdays as a mask with bit (1 << Calendar
 * DAY_OF_WEEK) set per day (0: the workdays, Monday to Friday), the repeat flag, and the star's
 * ring tone (mNode) to play.
 */
public class AlarmInfo {
	public long alarmTime;
	public int dayOfWeek;
	public boolean isAvailable = true;
	public ProgramNode mNode;
	public boolean repeat;
	public String ringToneId;
	public String ringToneName;
	public String starId;

	/**
	 * Seconds from now to the next firing. A repeating alarm fires on its marked weekdays, a single
	 * one at the next occurrence of its time. An alarm that is off never fires (Long.MAX_VALUE / 2).
	 */
	public long getNextShoutTime() {
		if (!isAvailable) {
			return Long.MAX_VALUE / 2;
		}
		Calendar now = Calendar.getInstance();
		int nowSec = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		int today = now.get(Calendar.DAY_OF_WEEK);
		for (int ahead = 0; ahead <= 7; ahead++) {
			if (ahead == 0 && alarmTime <= nowSec) {
				continue;
			}
			int day = (today - 1 + ahead) % 7 + 1;
			if (!repeat || ((dayOfWeek == 0 ? 0x7C : dayOfWeek) & (1 << day)) != 0) {
				return ahead * 86400L + alarmTime - nowSec;
			}
		}
		return 7 * 86400L + alarmTime - nowSec;
	}
}
