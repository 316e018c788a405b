package fm.qtstar.qtradio.notification;

import android.content.Context;

import fm.qingting.qtradio.alarm.ClockManager;
import fm.qingting.qtradio.model.AlarmInfo;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.ReserveNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qtstar.qtradio.NotificationService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the local messages that are due, for MessageThread: "reserve" gives a reserved
 * programme that has begun (once each), "alarm" an alarm that has rung (from ClockManager).
 * Replies come from no local source, so "reply" gives null.
 */
public class MessageCenter {
	private final Context context;
	private final Set<String> reminded = new HashSet<String>();

	public MessageCenter(NotificationService service) {
		context = service;
	}

	public Context getContext() {
		return context;
	}

	public localMessage getMessage(String type, Object param) {
		if (type.equalsIgnoreCase("reserve")) {
			return dueReserve();
		} else if (type.equalsIgnoreCase("alarm")) {
			AlarmInfo alarm = ClockManager.getInstance().pollFiredAlarm();
			if (alarm != null) {
				return new localMessage("闹钟", alarm.ringToneName, alarm.ringToneName, alarm.starId, "",
						String.valueOf(alarm.alarmTime), "alarm", toInt(alarm.ringToneId));
			}
		}
		return null;
	}

	private localMessage dueReserve() {
		RootNode root = InfoManager.getInstance().root();
		if (root == null || root.mPersonalCenterNode == null || root.mPersonalCenterNode.reserveNode == null) {
			return null;
		}
		List<ReserveNode> reserves = root.mPersonalCenterNode.reserveNode.getReserveInfoNodes();
		if (reserves == null) {
			return null;
		}
		for (ReserveNode reserve : reserves) {
			if (reserve.reserveNode instanceof ProgramNode) {
				ProgramNode p = reserve.reserveNode;
				// 1: the programme is on air now
				if (p.getCurrPlayStatus() == 1 && reminded.add(p.programId)) {
					return new localMessage("节目预约提醒", p.title + " 开始了", reserve.channelName,
							p.parent == null ? "" : p.parent.id, "", p.broadcastTime, "reserve", toInt(p.programId));
				}
			}
		}
		return null;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
