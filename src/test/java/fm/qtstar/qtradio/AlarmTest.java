/*
 * Builds an alarm the way a user does: pick a star's ring tone, mark all seven days, and save. It
 * then checks the stored fields and plays the AlarmManager wake into the service once 07:00 has
 * passed. The controllers are reached through ControllerManager by their names, and each
 * onItemClick(3, null) confirms the screen on top. Each step needs the screen the one before it
 * left on top.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.qtradio.model.AlarmInfo;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.controller.staralarm.StarAlarmAddController;
import fm.qtstar.qtradio.controller.staralarm.StarAlarmDaySettingController;
import fm.qtstar.qtradio.controller.staralarm.StarRingtoneController;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.staralarm.StarAlarmAddView;
import fm.qtstar.qtradio.view.staralarm.StarAlarmDaySettingView;

/** An alarm added with a star's ring tone on every day; when it is due it rings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppTestCase {

	@Test
	public void alarmSetAndRinging() throws Exception {
		// Every source lasts 30 s and prepares at once, so the ring tone can reach the playing
		// state.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		TimeZone zone = TimeZone.getDefault();
		try {
			QTRadioActivity activity = startApp();
			NotificationService service = Robolectric.buildService(NotificationService.class,
					shadowOf(activity).getNextStartedService()).create().get();
			// Waits until the weekly stars have loaded from the stub server.
			StarNode star = firstWeeklyStar();
			ControllerManager cm = ControllerManager.getInstance();
			cm.openStarRingtoneController(star);
			// The ring tone list arrives from the server on another thread, so it may still be
			// null right after the screen opens.
			waitFor("ring tones", () -> star.mRingToneListNode != null
					&& star.mRingToneListNode.getCurrLstProgramNodes() != null);
			// Kept so the saved alarm's ring tone id can be compared with the one confirmed.
			ProgramNode ring = star.mRingToneListNode.getCurrLstProgramNodes().get(0);
			((StarRingtoneController) cm.getExistedController("starringtone")).onItemClick(3, null); // confirm
			assertTrue(cm.isTopController("staralarmadd"));

			View root = activity.getWindow().getDecorView();
			findShown(root, StarAlarmAddView.class).onEvent(null, "editDay", null);
			assertTrue(cm.isTopController("staralarmday"));
			StarAlarmDaySettingView days = findShown(root, StarAlarmDaySettingView.class);
			// One click on each of the seven day rows.
			for (int i = 0; i < 7; i++)
				days.onEvent(null, "itemCallback", new ItemParam("itemClick", i, null));
			((StarAlarmDaySettingController) cm.getExistedController("staralarmday")).onItemClick(3, null);
			// Moved before the alarm is saved, so the save works from a local time of 06:59:58.
			setClockBeforeSeven(); // two seconds before the new alarm's 07:00
			((StarAlarmAddController) cm.getExistedController("staralarmadd")).onItemClick(3, null);
			idle(100);

			AlarmInfo alarm = InfoManager.getInstance().root().mPersonalCenterNode.alarmInfoNode.mLstAlarms.get(0);
			assertEquals(ring.programId, alarm.ringToneId);
			// The alarm time is seconds since midnight: 7 * 3600 = 25200 is 07:00.
			assertEquals(7 * 3600, alarm.alarmTime);
			assertTrue(alarm.repeat);
			assertEquals(0xFE, alarm.dayOfWeek);
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// The intent AlarmManager would deliver at the scheduled time.
			Intent wake = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
			// 2.1 s of real time carries the local clock past 07:00.
			idle(2100);
			service.onStartCommand(wake, 0, 2); // AlarmManager wakes the service
			waitFor("ring tone playing", () -> PlayerAgent.getInstance().isPlaying());
			// The node that plays is the alarm's own node.
			assertEquals(alarm.mNode, InfoManager.getInstance().root().getCurrentPlayingNode());
		} finally {
			// Restores the process-wide zone that setClockBeforeSeven changed.
			TimeZone.setDefault(zone);
		}
	}
}
