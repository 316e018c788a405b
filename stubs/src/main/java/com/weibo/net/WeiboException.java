package com.weibo.net;

/**
 * Stand-in for the Sina Weibo SDK's WeiboException, written for this project.
 */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
