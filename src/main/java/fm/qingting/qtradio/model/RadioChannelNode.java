package fm.qingting.qtradio.model;

import java.util.Calendar;

/**
 * A channel received through the FM tuner: frequency (kHz), name, id and its schedule.
 */
public class RadioChannelNode extends Node {
	public String channelId;
	public String channelName;
	public String freq;
	public transient ProgramsScheduleListNode mProgramsScheduleNode;
	private transient ProgramNode programNodeTemp;

	public RadioChannelNode() {
		nodeName = "radiochannel";
	}

	/**
	 * The programme on the air at timeMs (epoch milliseconds), or an unavailable all-day
	 * placeholder while the schedule is not loaded.
	 */
	public ProgramNode getCurrentPlayingProgramNode(long timeMs) {
		ProgramNode node = null;
		if (mProgramsScheduleNode != null) {
			node = mProgramsScheduleNode.getCurrentPlayingProgram(timeMs);
		}
		if (node == null) {
			if (programNodeTemp == null) {
				programNodeTemp = new ProgramNode();
				programNodeTemp.title = channelName;
				programNodeTemp.broadcastTime = "00:00";
				programNodeTemp.broadcastEndTime = "23:59";
				programNodeTemp.available = false;
				programNodeTemp.programId = "0";
				programNodeTemp.parent = this;
			}
			node = programNodeTemp;
		}
		return node;
	}

	/** Yesterday, today and tomorrow as Calendar weekdays, e.g. "1,2,3" on a Monday. */
	public String getProgramsDuraion() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return (day == Calendar.SUNDAY ? 7 : day - 1) + "," + day + "," + (day == Calendar.SATURDAY ? 1 : day + 1);
	}

	/** Takes a loaded schedule ("APS") of this channel. */
	@Override
	public void onNodeUpdated(Node node, String type) {
		if ("APS".equalsIgnoreCase(type) && node instanceof ProgramsScheduleListNode) {
			ProgramsScheduleListNode p = (ProgramsScheduleListNode) node;
			if (p.meta != null && p.meta.channelId != null && p.meta.channelId.equalsIgnoreCase(channelId)) {
				mProgramsScheduleNode = p;
				p.parent = this;
				for (ProgramsScheduleNode day : p.mLstProgramsScheduleNodes) {
					for (ProgramNode program : day.mLstPrograms) {
						program.parent = this;
					}
				}
			}
		}
	}
}
