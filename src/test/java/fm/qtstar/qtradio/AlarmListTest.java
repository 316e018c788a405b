/*
 * Checks that a stored 07:00 alarm can be opened, saved unchanged and then deleted from the alarm
 * list. Once it is deleted, the wake intent captured earlier from AlarmManager no longer starts
 * playback. The local clock is moved to just before 07:00, and the test replays the wake intent by
 * hand.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.AlarmInfo;
import fm.qingting.qtradio.model.InfoManager;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.controller.personalcenter.AlarmListController;
import fm.qtstar.qtradio.controller.staralarm.StarAlarmAddController;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.personalcenter.clock.AlarmListView;

/** The stored alarms listed, edited and deleted (its own class: the app's singletons live per class). */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest extends AppTestCase {

	/** A stored alarm is listed, edited and deleted; once deleted it no longer rings when AlarmManager wakes. */
	@Test
	public void deletedAlarmDoesNotRing() throws Exception {
		// Every media source reports 30 s with no preparation delay, so a ring tone could start if
		// the alarm still fired.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		// Stored before the app starts, so the list opens with exactly one alarm.
		storeSevenOClockAlarm();
		// The default zone is process-wide; it is restored in finally so later tests do not see
		// the shifted clock.
		TimeZone zone = TimeZone.getDefault();
		try {
			QTRadioActivity activity = startApp();
			setClockBeforeSeven();
			NotificationService service = Robolectric.buildService(NotificationService.class,
					shadowOf(activity).getNextStartedService()).create().get();
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// Taken now, while the alarm exists, so the wake can be replayed after the delete.
			Intent wake = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
			List<AlarmInfo> alarms = InfoManager.getInstance().root().mPersonalCenterNode.alarmInfoNode.mLstAlarms;
			ControllerManager cm = ControllerManager.getInstance();
			cm.openStarAlarmController(); // the side menu's "alarm"
			AlarmListView list = findShown(activity.getWindow().getDecorView(), AlarmListView.class);
			list.onEvent(null, "itemCallback", new ItemParam("select", 0, null));
			assertTrue(cm.isTopController("staralarmadd"));
			((StarAlarmAddController) cm.getExistedController("staralarmadd")).onItemClick(3, null); // saved unchanged
			assertTrue(cm.isTopController("staralarm"));
			// Saving the unchanged alarm replaces it instead of adding a second one.
			assertEquals(1, alarms.size());
			((AlarmListController) cm.getExistedController("staralarm")).onItemClick(3, null); // manage
			list.onEvent(null, "itemCallback", new ItemParam("delete", 0, null));
			assertTrue(alarms.isEmpty());
			// 2.1 s of real time moves the local clock from 06:59:58 past 07:00.
			idle(2100);
			service.onStartCommand(wake, 0, 2);
			idle(100);
			// INIT means the wake started nothing.
			assertEquals(PlayStatus.INIT, PlayerAgent.getInstance().getCurrentPlayStatus());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
