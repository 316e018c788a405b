package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a schedule: the weekday (Calendar DAY_OF_WEEK) and its programmes in broadcast order.
 */
public class ProgramsScheduleNode {
	public int dayOfWeek;
	public List<ProgramNode> mLstPrograms = new ArrayList<ProgramNode>();
}
