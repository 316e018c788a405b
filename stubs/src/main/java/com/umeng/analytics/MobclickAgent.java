package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for Umeng's MobclickAgent analytics, written for this project: events are only written
 * to the local log.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String event) {
		Log.d(TAG, event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.d(TAG, event + " " + label);
	}

	public static void onEvent(Context context, String event, HashMap<String, String> map) {
		Log.d(TAG, event + " " + map);
	}

	public static void onEventBegin(Context context, String event) {
		Log.d(TAG, "begin " + event);
	}

	public static void onEventEnd(Context context, String event) {
		Log.d(TAG, "end " + event);
	}
}
