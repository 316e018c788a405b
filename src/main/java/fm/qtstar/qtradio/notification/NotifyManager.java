/*
 * Turns the intent of a message into a system notification. The small icon is read once, when the
 * object is built. On Android 8 and later a notification channel is created before anything is
 * shown. Each call copies the message into an intent for QTRadioActivity and wraps it in a
 * PendingIntent. That PendingIntent and the notification itself both take the message's numeric
 * id.
 */
package fm.qtstar.qtradio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import fm.qtstar.qtradio.NotificationService;
import fm.qtstar.qtradio.QTRadioActivity;
import fm.qtstar.qtradio.R;

/**
 * Shows the app's notifications through NotificationManager, with the icon kept in
 * "client_preferences". Touching one opens QTRadioActivity with the message's extras.
 */
public class NotifyManager {
	private static final String CHANNEL = "qtradio";
	private final Context context;
	private final NotificationManager manager;
	private final int icon;

	public NotifyManager(NotificationService service) {
		context = service;
		manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		icon = service.getSharedPreferences("client_preferences", Context.MODE_PRIVATE)
				.getInt("NOTIFICATION_ICON", R.drawable.ic_launcher);
		// From API 26 a notification without a channel is not shown; creating it again under the
		// same id does no harm.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Star Radio",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** Shows the message a SHOW_NOTIFICATION intent carries (title, text, id and extras). */
	@SuppressWarnings("deprecation")
	public void show(Intent message) {
		// Copying the message keeps every extra, so the activity sees the same data.
		Intent open = new Intent(message);
		open.setClass(context, QTRadioActivity.class);
		// A service has no task of its own, so NEW_TASK is required to start an activity from it.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id must be a decimal string; a missing or non-numeric value throws. A later message
		// with the same id replaces this notification, and FLAG_UPDATE_CURRENT gives it the new
		// extras.
		int id = Integer.parseInt(message.getStringExtra("NOTIFICATION_ID"));
		PendingIntent pi = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
				: new Notification.Builder(context);
		builder.setSmallIcon(icon).setContentTitle(message.getStringExtra("NOTIFICATION_TITLE"))
				.setContentText(message.getStringExtra("NOTIFICATION_MESSAGE")).setContentIntent(pi)
				.setAutoCancel(true).setWhen(System.currentTimeMillis());
		manager.notify(id, builder.build());
	}
}
