package fm.qingting.qtradio.room;

/**
 * Joins a room on a chat server, as a user, asking for the last recordCount messages.
 */
public class JoinAction extends RoomAction {
	String url;
	String roomId;
	int roomType;
	Object user;
	int recordCount;

	public void setConnectUrl(String url, String roomId, int roomType, Object user) {
		this.url = url;
		this.roomId = roomId;
		this.roomType = roomType;
		this.user = user;
	}

	public void setRecordCount(int count) {
		recordCount = count;
	}
}
