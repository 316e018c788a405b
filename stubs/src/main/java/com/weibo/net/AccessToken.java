package com.weibo.net;

/**
 * Stand-in for the Sina Weibo SDK's AccessToken, written for this project. The stand-in sign-in
 * has no account server, so the token also names the user it was issued to.
 */
public class AccessToken extends Token {
	private String mUid;
	private String mScreenName;

	/** expiresIn is in seconds from now, as in the OAuth reply. */
	public AccessToken(String token, long expiresIn, String uid, String screenName) {
		mToken = token;
		mExpiresTime = System.currentTimeMillis() + expiresIn * 1000;
		mUid = uid;
		mScreenName = screenName;
	}

	public String getUid() {
		return mUid;
	}

	public String getScreenName() {
		return mScreenName;
	}
}
