package fm.qingting.qtradio.room;

/**
 * A signed-in user or a DJ in a chat room: the app's user id and key, and the social account.
 */
public class UserInfo {
	public String userId;
	public String userKey;
	public SnsInfo snsInfo = new SnsInfo();
}
