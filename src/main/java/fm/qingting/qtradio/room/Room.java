package fm.qingting.qtradio.room;

/**
 * A chat room (RoomManager.getRoomByType); it carries out join, exit, history and flower actions.
 */
public interface Room {
	void doAction(RoomAction action);
}
