/*
 * Pairs a channel id with that channel's schedule list. The cache matches entries by this id
 * case-insensitively and counts the schedule's days toward its memory estimate.
 */
package fm.qingting.qtradio.mem.cache.program;

import fm.qingting.qtradio.mem.cache.data.CacheItem;
import fm.qingting.qtradio.model.ProgramsScheduleListNode;

public class ChannelProgramCacheItem extends CacheItem {
	private String channelId;
	private ProgramsScheduleListNode schedule;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public ProgramsScheduleListNode getSchedule() {
		return schedule;
	}

	public void setSchedule(ProgramsScheduleListNode schedule) {
		this.schedule = schedule;
	}

}
