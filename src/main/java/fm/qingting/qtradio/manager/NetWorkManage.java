/*
 * Keeps the last seen network type and tells the registered listeners only when a connectivity
 * broadcast yields a different type. init records the current type and registers the receiver, and
 * onReceive recomputes the type and compares it with the stored one.
 */
package fm.qingting.qtradio.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the connectivity broadcasts and tells its listeners the new network type ("NoNet",
 * "WiFi" or "Mobile") when it changes.
 */
public class NetWorkManage extends BroadcastReceiver {
	private static NetWorkManage instance;
	private final List<INETEventListener> listeners = new ArrayList<INETEventListener>();
	private String netType;

	public static synchronized NetWorkManage getInstance() {
		if (instance == null) {
			instance = new NetWorkManage();
		}
		return instance;
	}

	/** Starts watching; the start calls it once. */
	@SuppressWarnings("deprecation")
	public void init(Context context) {
		Context app = context.getApplicationContext();
		netType = getNetType(app);
		// Registered on the application context so the registration is not tied to one activity's
		// lifetime.
		app.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void addListener(INETEventListener listener) {
		// Duplicate adds are ignored, so each listener hears a change once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@SuppressWarnings("deprecation")
	private static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network or one not connected counts as NoNet. Any connected type other than
		// WiFi, ethernet for example, is reported as "Mobile".
		if (info == null || !info.isConnected()) {
			return "NoNet";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : "Mobile";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = getNetType(context);
		// Repeated broadcasts for the same type are dropped. Before init, netType is null, so the
		// first broadcast always notifies.
		if (type.equals(netType)) {
			return;
		}
		netType = type;
		// Iterates a copy so a listener added during a callback does not disturb the loop.
		for (INETEventListener l : new ArrayList<INETEventListener>(listeners)) {
			l.onNetChanged(type);
		}
	}
}
