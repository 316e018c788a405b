package fm.qingting.qtradio.room;

/**
 * Sends a flower to a DJ (contentType 2 = an on-demand programme's DJ).
 */
public class FlowerAction extends RoomAction {
	int roomType;
	int contentType;
	UserInfo to;

	public void setContentInfo(int roomType, int contentType, UserInfo to) {
		this.roomType = roomType;
		this.contentType = contentType;
		this.to = to;
	}
}
