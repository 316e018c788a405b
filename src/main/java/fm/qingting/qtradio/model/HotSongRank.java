/*
 * Holds one hot-song playbill with the values given to the constructor. Its broadcast slots are
 * appended by addElement, and each BroadcastTime reports through isCurrentTime whether the slot is
 * on now.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A hot-song playbill: the program and channel that play it, and its broadcast slots.
 */
public class HotSongRank {
	public String channel;
	public String channelId;
	public String pic;
	public String id;
	public String program;
	public String rid;
	public String time;
	/**
	 * Starts empty because the constructor does not fill it; slots come from addElement.
	 */
	public List<BroadcastTime> broadcastTimes = new ArrayList<BroadcastTime>();

	public HotSongRank(String channel, String channelId, String pic, String id, String program,
			String rid, String time) {
		this.channel = channel;
		this.channelId = channelId;
		this.pic = pic;
		this.id = id;
		this.program = program;
		this.rid = rid;
		this.time = time;
	}

	public void addElement(BroadcastTime bt) {
		broadcastTimes.add(bt);
	}
}
