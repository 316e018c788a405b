package fm.qingting.qtradio.model;

/**
 * A social account: provider (e.g. "weibo") and the id there.
 */
public class SocialInfo {
	public String provider;
	public String socialId;
}
