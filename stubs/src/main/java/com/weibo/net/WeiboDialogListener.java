package com.weibo.net;

import android.os.Bundle;

/**
 * Stand-in for the Sina Weibo SDK's WeiboDialogListener, written for this project: the callbacks
 * of the authorization dialog.
 */
public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onRecvCode(String code);

	void onWeiboException(WeiboException e);

	void onError(DialogError e);

	void onCancel();

	void onPageStarted(int value);

	void onPageFinished(int value);

	void onLoadResource(int value);

	void onTimeOut();
}
