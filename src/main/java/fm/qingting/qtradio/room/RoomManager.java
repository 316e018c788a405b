package fm.qingting.qtradio.room;

import fm.qingting.qtradio.model.InfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the chat room of a type (1 = the live room). No chat server can be reached, so a room
 * keeps its messages in RoomDataCenter on this device and answers each action from them.
 */
public class RoomManager {
	private static RoomManager instance;
	private final Map<Integer, Room> rooms = new HashMap<Integer, Room>();

	public static synchronized RoomManager getInstance() {
		if (instance == null)
			instance = new RoomManager();
		return instance;
	}

	public synchronized Room getRoomByType(int type) {
		if (!rooms.containsKey(type))
			rooms.put(type, new ChatRoom());
		return rooms.get(type);
	}

	private static class ChatRoom implements Room {
		@Override
		public void doAction(RoomAction action) {
			RoomDataCenter dc = RoomDataCenter.getInstance();
			if (action instanceof JoinAction) {
				dc.setCurrentRoom(((JoinAction) action).roomId);
				dc.dispatchState("RLRJ");
			} else if (action instanceof GetHistoryAction) {
				dc.setCurrentRoom(((GetHistoryAction) action).roomId);
				dc.dispatchData("RLRCD");
			} else if (action instanceof FlowerAction) {
				UserInfo me = InfoManager.getInstance().getUserProfile().getUserInfo();
				UserInfo to = ((FlowerAction) action).to;
				dc.addMessage((me == null ? "听友" : me.snsInfo.sns_name) + " 送给 "
						+ (to == null ? "主播" : to.snsInfo.sns_name) + " 一朵花");
				dc.dispatchData("RLRCD");
			} else if (action instanceof ExitAction) {
				dc.setCurrentRoom(null);
			}
		}
	}
}
