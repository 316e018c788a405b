/*
 * Reserves a live programme due to start in a second and waits past its start. It then builds and
 * creates the service that the activity asked to start. The test checks that exactly one
 * notification is posted, with the reminder title and the programme's title in its text.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;

/** A reserved programme that has begun becomes a notification from the background service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestCase {

	@Test
	public void dueReservationIsNotified() {
		QTRadioActivity activity = startApp();
		ProgramNode live = new ProgramNode(); // a live programme starting in a second
		live.programId = "900301";
		live.title = "早间新闻";
		// Unix seconds: start 1 s ahead, end 1800 s (30 min) ahead.
		long now = System.currentTimeMillis() / 1000;
		live.setAbsoluteStartTime(now + 1);
		live.autoSetAbsoluteEndTime(now + 1800);
		assertEquals(2, live.getCurrPlayStatus()); // upcoming: a tap on its row reserves it
		InfoManager.getInstance().root().mPersonalCenterNode.reserveNode.addReserveNode(live);
		// 1100 ms moves past the start time, so the reservation is due.
		idle(1100);
		// The service is built from the intent the activity started and created by hand, because
		// Robolectric only records started services without running them.
		Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService()).create();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected.
		waitFor("notification", () -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("节目预约提醒", shadowOf(n).getContentTitle().toString());
		assertEquals("早间新闻 开始了", shadowOf(n).getContentText().toString());
	}
}
