/*
 * Holds one DJ of the ranking with the values given to the constructor. The DJ's channels are
 * appended through addElement in call order, and each HotDJChannel carries that DJ's programs.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A DJ of the hot-DJ ranking, with the channels the DJ is on.
 */
public class HotDJRank {
	public String id;
	public String nick;
	public String vuid;
	public String vname;
	public boolean isvip;
	public int digcount;
	public String bgphoto;
	public String photo;
	/**
	 * Starts empty because the constructor does not fill it; channels come from addElement.
	 */
	public List<HotDJChannel> channels = new ArrayList<HotDJChannel>();

	public HotDJRank(String id, String nick, String vuid, String vname, boolean isvip, int digcount,
			String bgphoto, String photo) {
		this.id = id;
		this.nick = nick;
		this.vuid = vuid;
		this.vname = vname;
		this.isvip = isvip;
		this.digcount = digcount;
		this.bgphoto = bgphoto;
		this.photo = photo;
	}

	public void addElement(HotDJChannel channel) {
		channels.add(channel);
	}
}
