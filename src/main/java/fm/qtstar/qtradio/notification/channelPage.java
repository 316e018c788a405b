/*
 * Plain holder for one channel's name, its ids and a page value.
 */
package fm.qtstar.qtradio.notification;

public class channelPage {

	public String chname;
	public String cid;
	public String chid;
	public String page;

	public channelPage() {
	}

}
