package fm.qingting.qtradio.model;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A channel's schedule, one ProgramsScheduleNode per weekday. type 0 is a live channel's week;
 * type 1 is a virtual list (a star's programmes, songs, ring tones, a chart or a bill) kept as
 * one day and stored in the database under channelId.
 */
public class ProgramsScheduleListNode extends Node {
	public String channelId;
	public List<ProgramsScheduleNode> mLstProgramsScheduleNodes = new ArrayList<ProgramsScheduleNode>();
	public ChannelMeta meta;
	public int type;

	public ProgramsScheduleListNode(int type) {
		this.type = type;
		nodeName = "programsschedulelist";
	}

	private static int weekday(long timeMs) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMs);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * The day with this weekday. A virtual list has a single day, which is returned for any
	 * weekday.
	 */
	public ProgramsScheduleNode getProgramScheduleNode(int dayOfWeek) {
		for (ProgramsScheduleNode day : mLstProgramsScheduleNodes) {
			if (day.dayOfWeek == dayOfWeek) {
				return day;
			}
		}
		if (type != 0 && mLstProgramsScheduleNodes.size() > 0) {
			return mLstProgramsScheduleNodes.get(0);
		}
		return null;
	}

	/** Today's programmes (see getProgramScheduleNode); null when the schedule is empty. */
	public List<ProgramNode> getCurrLstProgramNodes() {
		ProgramsScheduleNode day = getProgramScheduleNode(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		return day == null ? null : day.mLstPrograms;
	}

	/** Appends a programme to today's list, creating the day if needed, and links it in. */
	public void addProgramNode(ProgramNode node) {
		List<ProgramNode> lst = getCurrLstProgramNodes();
		if (lst == null) {
			ProgramsScheduleNode day = new ProgramsScheduleNode();
			day.dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			mLstProgramsScheduleNodes.add(day);
			lst = day.mLstPrograms;
		}
		if (lst.size() > 0) {
			ProgramNode last = lst.get(lst.size() - 1);
			last.nextSibling = node;
			node.prevSibling = last;
		}
		lst.add(node);
	}

	/** The programme on the air at timeMs (epoch milliseconds), from that weekday's list. */
	public ProgramNode getCurrentPlayingProgram(long timeMs) {
		ProgramsScheduleNode day = getProgramScheduleNode(weekday(timeMs));
		if (day == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMs);
		int now = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		for (ProgramNode p : day.mLstPrograms) {
			int start = p.startTime();
			if (start >= 0 && now >= start && now < start + p.getDuration()) {
				return p;
			}
		}
		return null;
	}

	/** The programme after current, or the one on the air at timeMs when current has no successor. */
	public ProgramNode getCurrentPlayingProgram(ProgramNode current, long timeMs) {
		if (current != null && current.nextSibling instanceof ProgramNode) {
			return (ProgramNode) current.nextSibling;
		}
		return getCurrentPlayingProgram(timeMs);
	}

	/** Today's live or specific programme on the air at timeMs. */
	public ProgramNode getCurrPlayingVirtualLiveProgram(long timeMs) {
		List<ProgramNode> lst = getCurrLstProgramNodes();
		if (lst == null) {
			return null;
		}
		long now = timeMs / 1000;
		for (ProgramNode p : lst) {
			if (!"ondemand".equalsIgnoreCase(p.speicalProgram) && now >= p.getAbsoluteStartTime()
					&& now < p.getAbsoluteEndTime()) {
				return p;
			}
		}
		return null;
	}

	/** Today's first on-demand programme. */
	public ProgramNode getCurrPlayingVirtualOnDemandProgram(long timeMs) {
		List<ProgramNode> lst = getCurrLstProgramNodes();
		if (lst == null) {
			return null;
		}
		for (ProgramNode p : lst) {
			if ("ondemand".equalsIgnoreCase(p.speicalProgram)) {
				return p;
			}
		}
		return null;
	}

	/** The live programme on the air, else the first on-demand one. */
	public ProgramNode getCurrPlayingVirtualProgram(long timeMs) {
		ProgramNode p = getCurrPlayingVirtualLiveProgram(timeMs);
		return p != null ? p : getCurrPlayingVirtualOnDemandProgram(timeMs);
	}

	/** Adds the days of other that this schedule lacks; returns how many were added. */
	public int merge(ProgramsScheduleListNode other) {
		if (other == null) {
			return 0;
		}
		int added = 0;
		for (ProgramsScheduleNode day : other.mLstProgramsScheduleNodes) {
			boolean found = false;
			for (ProgramsScheduleNode mine : mLstProgramsScheduleNodes) {
				if (mine.dayOfWeek == day.dayOfWeek) {
					found = true;
					break;
				}
			}
			if (!found) {
				mLstProgramsScheduleNodes.add(day);
				added++;
			}
		}
		if (meta == null) {
			meta = other.meta;
		}
		return added;
	}

	/**
	 * Loads the list stored under channelId into an empty schedule as today's day, linking the
	 * programmes and giving them this list's parent. True when programmes were found.
	 */
	public boolean restoreVirtualProgramFromDB() {
		if (channelId == null) {
			return false;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", channelId);
		IResultToken token = DataManager.getInstance().getData("getdb_program_node", null, params);
		Result result = token.getResult();
		List<ProgramNode> lst = null;
		if (result != null && result.getSuccess()) {
			lst = (List<ProgramNode>) result.getData();
		}
		if (lst == null || lst.size() == 0) {
			return false;
		}
		if (mLstProgramsScheduleNodes.size() == 0) {
			ProgramsScheduleNode day = new ProgramsScheduleNode();
			day.dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			ProgramNode last = null;
			for (ProgramNode p : lst) {
				p.recomputeBroadcastDetail();
				p.parent = parent != null ? parent : this;
				p.prevSibling = last;
				if (last != null) {
					last.nextSibling = p;
				}
				last = p;
			}
			day.mLstPrograms = lst;
			mLstProgramsScheduleNodes.add(day);
		}
		return true;
	}

	/** Stores today's list under channelId (virtual lists only keep one day). */
	public void updateProgramToDB() {
		List<ProgramNode> lst = getCurrLstProgramNodes();
		if (channelId == null || lst == null) {
			return;
		}
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("cid", channelId);
		args.put("nodes", lst);
		args.put("dw", "0");
		DataManager.getInstance().getData("updatedb_program_node", null, args);
	}
}
