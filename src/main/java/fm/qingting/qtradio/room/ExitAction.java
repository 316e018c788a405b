/*
 * Carries room and content type for leaving a room; ChatRoom then clears RoomDataCenter's current
 * room.
 */
package fm.qingting.qtradio.room;

/**
 * Leaves the current room.
 */
public class ExitAction extends RoomAction {
	int roomType;
	int contentType;

	public void setContentInfo(int roomType, int contentType) {
		this.roomType = roomType;
		this.contentType = contentType;
	}
}
