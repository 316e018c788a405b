package com.weibo.net;

/**
 * Stand-in for the Sina Weibo SDK's Token, written for this project: an OAuth token string with
 * its expiry time.
 */
public class Token {
	protected String mToken;
	protected long mExpiresTime;

	public String getToken() {
		return mToken;
	}

	/** Expiry as epoch milliseconds; 0 means the token never expires. */
	public long getExpiresTime() {
		return mExpiresTime;
	}
}
