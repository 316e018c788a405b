package fm.qingting.qtradio.model;

/**
 * What a repost refers to: type 2 is a comment (cid) on a weibo (wid); otherwise cid is the
 * weibo that is reposted.
 */
public class WeiboType {
	private int type;
	private String cid;
	private String wid;

	public WeiboType(int type, String cid, String wid) {
		this.type = type;
		this.cid = cid;
		this.wid = wid;
	}

	public int getType() {
		return type;
	}

	public String getCid() {
		return cid;
	}

	public String getWid() {
		return wid;
	}
}
