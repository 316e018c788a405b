package fm.qingting.qtradio.manager;

import android.os.Build;

/**
 * Tells whether the device runs at least a given Android API level.
 */
public class QtApiLevelManager {
	public static boolean isApiLevelSupported(int level) {
		return Build.VERSION.SDK_INT >= level;
	}
}
