package fm.qingting.qtradio.model;

import java.util.ArrayList;

/**
 * One weekly broadcast slot of a live program: day of week, "HH:mm" start and end, duration and
 * the slot's broadcasters.
 */
public class BroadcastDetail {
	public int dayofweek;
	public String startTime;
	public String endTime;
	public int duration;
	public ArrayList<BroadcasterNode> mLstBroadcasters;
}
