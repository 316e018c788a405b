/*
 * Starts the service's helpers in onCreate and releases each of them in onDestroy. The
 * SHOW_NOTIFICATION receiver hands each broadcast intent to NotifyManager, the phone listener
 * watches data-connection changes, and ClockManager gets this service and each clock intent. A
 * registration added to onCreate needs its release added to onDestroy.
 */
package fm.qtstar.qtradio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import fm.qingting.qtradio.alarm.ClockManager;
import fm.qtstar.qtradio.notification.MessageThread;
import fm.qtstar.qtradio.notification.NotifyManager;
import fm.qtstar.qtradio.notification.NotifyServiceManager;
import fm.qtstar.qtradio.notification.PhoneStateChangeListener;
import fm.qtstar.qtradio.notification.PullThread;

/**
 * The background service. It runs the message thread (due reservations and alarms) and the
 * hourly social pull, shows the notifications the message thread broadcasts, and takes the
 * clock's AlarmManager calls.
 */
@SuppressWarnings("deprecation")
public class NotificationService extends Service {
	/**
	 * This is the only action showReceiver is registered for. The receiver is registered not
	 * exported, so only this app's broadcasts reach it.
	 */
	public static final String SHOW_NOTIFICATION = "fm.qtstar.qtradio.SHOW_NOTIFICATION";

	private MessageThread messageThread;
	private PullThread pullThread;
	private NotifyManager notifyManager;
	private PhoneStateChangeListener phoneListener;

	private final BroadcastReceiver showReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyManager.show(intent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		new NotifyServiceManager(this).setNotificationIcon(R.drawable.notificationicon);
		// NotifyManager is created before the receiver is registered, because a broadcast arriving
		// right after registration calls notifyManager.show.
		notifyManager = new NotifyManager(this);
		registerReceiver(showReceiver, new IntentFilter(SHOW_NOTIFICATION), Context.RECEIVER_NOT_EXPORTED);
		phoneListener = new PhoneStateChangeListener(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		ClockManager.getInstance().init(this);
		messageThread = new MessageThread(this);
		messageThread.start();
		pullThread = new PullThread(this);
		pullThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart comes with a null intent, hence the null check. Intents with any
		// other action only keep the service running.
		if (intent != null && ClockManager.ACTION_CLOCK.equals(intent.getAction())) {
			ClockManager.getInstance().onClockIntent(intent);
		}
		// START_STICKY asks the system to recreate the service after it is killed, which restarts
		// both threads in onCreate.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		messageThread.interrupt();
		pullThread.interrupt();
		unregisterReceiver(showReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}
}
