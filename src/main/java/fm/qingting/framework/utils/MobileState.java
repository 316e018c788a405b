/*
 * Reads the active network from the system ConnectivityManager on every call, caching nothing, and
 * classifies it: isNetWorkEnable is a yes/no check, while getNetWorkType maps the connection onto
 * the codes below.
 */
package fm.qingting.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network state. Types: 0 none, 1 wifi, 2 2G, 3 3G, 4 other mobile, 5 4G.
 */
public class MobileState {
	public static final int NONE = 0, WIFI = 1, MOBILE_2G = 2, MOBILE_3G = 3, MOBILE_OTHER = 4, MOBILE_4G = 5;

	public static boolean isNetWorkEnable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static int getNetWorkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but is not yet connected counts as NONE, the same as having no
		// network.
		if (info == null || !info.isConnected())
			return NONE;
		// Any connected type other than mobile, such as ethernet, is reported as WIFI.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return WIFI;
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return MOBILE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return MOBILE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return MOBILE_4G;
		// Subtypes not listed above, such as EVDO_B or an unknown subtype, give MOBILE_OTHER.
		default:
			return MOBILE_OTHER;
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
