package fm.qingting.qtradio.room;

/**
 * Loads the messages of a room on a chat server.
 */
public class GetHistoryAction extends RoomAction {
	String url;
	String roomId;
	int roomType;

	public void setConnectUrl(String url, String roomId, int roomType) {
		this.url = url;
		this.roomId = roomId;
		this.roomType = roomType;
	}
}
