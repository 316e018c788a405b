package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One programme: a live schedule entry, a star's programme, song or ring tone. Times of day are
 * "HH:mm" strings (broadcastTime, broadcastEndTime); durations and absolute times are seconds.
 */
public class ProgramNode extends Node implements Cloneable {
	public boolean available = true;
	public String backgroundPic;
	public int belongCatId;
	public int belongChannelId;
	public String belongChannelLetter;
	public String belongChannelName;
	public int belongProgramId;
	public int broadcastDuration;
	public String broadcastEndTime;
	public String broadcastTime;
	public int channelType;
	public int contentType;
	public int dayOfWeek;
	public String desc;
	public int listenerCnt;
	public ArrayList<String> lstOriginal;
	public String mDownLoadPath;
	public List<BroadcasterNode> mLstBroadcasters = new ArrayList<BroadcasterNode>();
	public String mReplay;
	public String mTranscode;
	public String parentbackgroundpic;
	public String pic;
	public String programId;
	public String programSource;
	public String programType;
	public String speicalProgram;
	public int startDayOfWeek;
	public String title;
	public String topic;
	public int uniqueId;
	public int virtualChannelId;
	public String weiboId;
	public String weiboNick;
	public int weight;

	private long absoluteStartTime;
	private long absoluteEndTime;
	private long updateTime;
	private List<BroadcastDetail> lstBroadcastDetails;

	public ProgramNode() {
		nodeName = "program";
	}

	/** "HH:mm" to seconds of the day; -1 when the text cannot be read. */
	static int toSeconds(String time) {
		if (time == null) {
			return -1;
		}
		int colon = time.indexOf(':');
		try {
			if (colon < 0) {
				return Integer.parseInt(time.trim()) * 3600;
			}
			return Integer.parseInt(time.substring(0, colon).trim()) * 3600
					+ Integer.parseInt(time.substring(colon + 1).trim()) * 60;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String toHHmm(int seconds) {
		seconds = ((seconds % 86400) + 86400) % 86400;
		return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds / 60) % 60);
	}

	private static long todayStart() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	public void setAbsoluteStartTime(Long time) {
		absoluteStartTime = time == null ? 0 : time;
	}

	/**
	 * Sets the absolute end and derives what follows from it: the "HH:mm" start and end and the
	 * duration.
	 */
	public void autoSetAbsoluteEndTime(Long time) {
		absoluteEndTime = time == null ? 0 : time;
		if (absoluteStartTime > 0 && absoluteEndTime > absoluteStartTime) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(absoluteStartTime * 1000);
			broadcastTime = toHHmm(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60);
			c.setTimeInMillis(absoluteEndTime * 1000);
			broadcastEndTime = toHHmm(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60);
			broadcastDuration = (int) (absoluteEndTime - absoluteStartTime);
		}
	}

	/** Absolute start in epoch seconds; today's broadcastTime when no absolute time was given. */
	public long getAbsoluteStartTime() {
		if (absoluteStartTime > 0) {
			return absoluteStartTime;
		}
		return todayStart() + Math.max(startTime(), 0);
	}

	/** Absolute end in epoch seconds; a programme ending past midnight ends tomorrow. */
	public long getAbsoluteEndTime() {
		if (absoluteEndTime > 0) {
			return absoluteEndTime;
		}
		return getAbsoluteStartTime() + getDuration();
	}

	/** Start as seconds of the day. */
	public int startTime() {
		if (absoluteStartTime > 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(absoluteStartTime * 1000);
			return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		}
		return toSeconds(broadcastTime);
	}

	/** Duration in seconds: the given one, or the span from broadcastTime to broadcastEndTime. */
	public int getDuration() {
		if (broadcastDuration > 0) {
			return broadcastDuration;
		}
		int start = toSeconds(broadcastTime);
		int end = toSeconds(broadcastEndTime);
		if (start < 0 || end < 0) {
			return 0;
		}
		return end >= start ? end - start : end + 86400 - start;
	}

	public void setBroadcastEndTimeByDuration(int duration) {
		int start = toSeconds(broadcastTime);
		if (start >= 0) {
			broadcastEndTime = toHHmm(start + duration);
		}
	}

	/**
	 * 1 = on the air now, 2 = still to come, 3 = over or on demand (playable at any time).
	 */
	public int getCurrPlayStatus() {
		if ("ondemand".equalsIgnoreCase(speicalProgram)
				|| (absoluteStartTime <= 0 && toSeconds(broadcastTime) < 0)) {
			return 3;
		}
		long now = System.currentTimeMillis() / 1000;
		if (now < getAbsoluteStartTime()) {
			return 2;
		}
		if (now < getAbsoluteEndTime()) {
			return 1;
		}
		return 3;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long time) {
		updateTime = time;
	}

	/** Broadcaster nicknames separated by spaces; "" when there are none. */
	public String getBroadCasterNames() {
		StringBuilder sb = new StringBuilder();
		if (mLstBroadcasters != null) {
			for (BroadcasterNode b : mLstBroadcasters) {
				if (b != null && b.nick != null) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(b.nick);
				}
			}
		}
		return sb.toString();
	}

	public void setBroadcastDetail(List<BroadcastDetail> details) {
		lstBroadcastDetails = details;
		recomputeBroadcastDetail();
	}

	/**
	 * Takes times and broadcasters from the broadcast slot of today's weekday (Calendar
	 * DAY_OF_WEEK), or from the first slot when today has none.
	 */
	public void recomputeBroadcastDetail() {
		if (lstBroadcastDetails == null || lstBroadcastDetails.size() == 0) {
			return;
		}
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		BroadcastDetail detail = lstBroadcastDetails.get(0);
		for (BroadcastDetail d : lstBroadcastDetails) {
			if (d.dayofweek == today) {
				detail = d;
				break;
			}
		}
		broadcastTime = detail.startTime;
		broadcastEndTime = detail.endTime;
		broadcastDuration = detail.duration;
		if (detail.mLstBroadcasters != null) {
			mLstBroadcasters = new ArrayList<BroadcasterNode>(detail.mLstBroadcasters);
		}
	}

	/** A copy sharing the field values; the sibling links are cleared, the parent is kept. */
	public ProgramNode shallowClone() {
		try {
			ProgramNode p = (ProgramNode) super.clone();
			p.prevSibling = null;
			p.nextSibling = null;
			return p;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
