/*
 * Keeps notification settings in the app-private "client_preferences" file, which PullThread also
 * opens; setNotificationIcon stores the icon resource id under "NOTIFICATION_ICON".
 */
package fm.qtstar.qtradio.notification;

import android.content.Context;
import android.content.SharedPreferences;

public final class NotifyServiceManager {

	private SharedPreferences sharedPrefs;

	public NotifyServiceManager(Context context) {
		sharedPrefs = context.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
	}

	public void setNotificationIcon(int notificationIconId) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("NOTIFICATION_ICON", notificationIconId);
		// commit() writes to disk synchronously before returning, so a reader that opens the file
		// right after sees the new id.
		editor.commit();
	}
}
