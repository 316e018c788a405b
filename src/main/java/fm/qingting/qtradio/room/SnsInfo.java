package fm.qingting.qtradio.room;

/**
 * A user's account on a social network (Weibo): id, screen name and avatar address.
 */
public class SnsInfo {
	public String sns_id;
	public String sns_name;
	public String sns_avatar;
}
