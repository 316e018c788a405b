package com.weibo.net;

import android.app.Activity;

/**
 * Stand-in for the Sina Weibo SDK's Weibo, written for this project. It holds the session's
 * access token; authorize signs in through the stand-in dialog, which needs no account server.
 */
public class Weibo {
	/** Token endpoint, relative to the stub content server's "weibo/" path (see Utility.openUrl). */
	public static final String URL_OAUTH2_ACCESS_TOKEN = "oauth2/access_token";

	private static Weibo sInstance;
	private AccessToken mAccessToken;

	public static synchronized Weibo getInstance() {
		if (sInstance == null)
			sInstance = new Weibo();
		return sInstance;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.getToken() != null
				&& (mAccessToken.getExpiresTime() == 0 || System.currentTimeMillis() < mAccessToken.getExpiresTime());
	}

	/** Opens the sign-in dialog; it reports to listener once the user is signed in. */
	public WeiboDialog authorize(Activity activity, WeiboDialogListener listener) {
		WeiboDialog dialog = new WeiboDialog(activity, this, listener);
		dialog.start();
		return dialog;
	}
}
