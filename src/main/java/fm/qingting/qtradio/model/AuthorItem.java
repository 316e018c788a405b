package fm.qingting.qtradio.model;

import java.util.ArrayList;

/**
 * A broadcaster or author of an album, with the social accounts it is known under.
 */
public class AuthorItem {
	public int id;
	public String name;
	public String wid;
	public String type;
	public String title;
	public int updatetime;
	public String avatar;
	public int diggCount;
	public String bgphoto;
	public ArrayList<SocialInfo> lstSocialInfo = new ArrayList<SocialInfo>();

	/**
	 * Copies every field of item; the social list is copied, its entries are shared.
	 */
	public void assign(AuthorItem item) {
		id = item.id;
		name = item.name;
		wid = item.wid;
		type = item.type;
		title = item.title;
		updatetime = item.updatetime;
		avatar = item.avatar;
		diggCount = item.diggCount;
		bgphoto = item.bgphoto;
		lstSocialInfo = item.lstSocialInfo == null ? null : new ArrayList<SocialInfo>(item.lstSocialInfo);
	}
}
