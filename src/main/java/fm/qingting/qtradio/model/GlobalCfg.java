package fm.qingting.qtradio.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept across runs in SharedPreferences: each star's last check-in time (epoch
 * milliseconds) and the sleep timer's quit time (epoch seconds).
 */
public class GlobalCfg {
	private static GlobalCfg instance;
	private final SharedPreferences prefs;

	private GlobalCfg(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("qtradio_global_cfg", Context.MODE_PRIVATE);
	}

	public static synchronized GlobalCfg getInstance(Context context) {
		if (instance == null) {
			instance = new GlobalCfg(context);
		}
		return instance;
	}

	/** 0 when this key was never checked in. */
	public long getUserCheckIn(String key) {
		return prefs.getLong(key, 0);
	}

	public void setUserCheckIn(String key, long time) {
		prefs.edit().putLong(key, time).apply();
	}

	public void setQuitTime(long time) {
		prefs.edit().putLong("quitTime", time).apply();
	}
}
