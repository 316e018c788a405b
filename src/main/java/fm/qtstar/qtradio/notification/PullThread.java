/*
 * Background thread that polls for friend requests through SocialManager once per hour until it is
 * interrupted. Run it with start(): each pass calls pullMessage, then sleeps.
 */
package fm.qtstar.qtradio.notification;

import android.content.Context;
import android.content.SharedPreferences;

import fm.qingting.qtradio.social.SocialManager;
import fm.qtstar.qtradio.NotificationService;

public class PullThread extends Thread {

	private SharedPreferences sharedPrefs;

	private Context context;

	private NotifyManager notifyManager;

	private int duration = 3600;

	public PullThread(NotificationService notificationService) {
		context = notificationService;
		notifyManager = new NotifyManager(notificationService);
		sharedPrefs = context.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				pullMessage();
				// waiting() gives 3600 * 1000 = 3,600,000 ms. An interrupt during the sleep throws
				// InterruptedException, which ends the loop and the thread.
				Thread.sleep(waiting());
			}
		} catch (InterruptedException ie) {
		}
	}

	private void pullMessage() {
		try {
			// Any exception from the pull is caught here, so one failed request does not stop the
			// hourly loop.
			SocialManager.getInstance().pullAddFriend(null);
		} catch (Exception e) {
		}

	}

	private long waiting() {
		return duration * 1000L;
	}

}
