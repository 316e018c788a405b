package com.weibo.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.UUID;

/**
 * Stand-in for the Sina Weibo SDK's authorization dialog, written for this project. There is no
 * account server: right after it opens, the dialog signs in the device's local account, gives the
 * session a new token and reports it through onComplete (access_token, expires_in, uid,
 * screen_name), as the real page does after the user agrees.
 */
public class WeiboDialog {
	public static final String LOCAL_UID = "1000001";
	public static final String LOCAL_SCREEN_NAME = "Star Radio listener";
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private final Context mContext;
	private final Weibo mWeibo;
	private final WeiboDialogListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WebView mWebView;
	private final Runnable mSignIn = new Runnable() {
		@Override
		public void run() {
			String token = UUID.randomUUID().toString();
			mWeibo.setAccessToken(new AccessToken(token, EXPIRES_IN, LOCAL_UID, LOCAL_SCREEN_NAME));
			Bundle values = new Bundle();
			values.putString("access_token", token);
			values.putString("expires_in", String.valueOf(EXPIRES_IN));
			values.putString("uid", LOCAL_UID);
			values.putString("screen_name", LOCAL_SCREEN_NAME);
			mListener.onComplete(values);
		}
	};

	WeiboDialog(Context context, Weibo weibo, WeiboDialogListener listener) {
		mContext = context;
		mWeibo = weibo;
		mListener = listener;
	}

	void start() {
		mHandler.post(mSignIn);
	}

	/** The page of the dialog (a WebView, as the login screen expects). */
	public View getView() {
		if (mWebView == null)
			mWebView = new WebView(mContext);
		return mWebView;
	}

	/** Stops the sign-in that has not completed yet. */
	public void stopLoading() {
		mHandler.removeCallbacks(mSignIn);
		if (mWebView != null)
			mWebView.stopLoading();
	}

	public void release() {
		mHandler.removeCallbacks(mSignIn);
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}
}
