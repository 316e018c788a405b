package com.weibo.net;

/**
 * Stand-in for the Sina Weibo SDK's DialogError, written for this project: an error of the
 * authorization page.
 */
public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
