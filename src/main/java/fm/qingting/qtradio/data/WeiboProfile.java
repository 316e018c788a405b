package fm.qingting.qtradio.data;

import fm.qingting.framework.data.ServerConfig;

/**
 * The app's registration with the Weibo service: app key, app secret and the address the
 * authorization page redirects to (on the content server named in the server settings).
 */
public class WeiboProfile {
	private static final String APP_KEY = "qtstar";
	private static final String APP_SECRET = "qtstar-secret";
	private static WeiboProfile _instance = null;

	public static synchronized WeiboProfile getInstance() {
		if (_instance == null) {
			_instance = new WeiboProfile();
		}
		return _instance;
	}

	public String getAppKey() {
		return APP_KEY;
	}

	public String getAppSecret() {
		return APP_SECRET;
	}

	public String getRedirectUrl() {
		return ServerConfig.getBaseUrl() + "weibo/callback";
	}
}
