package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.SimpleTimeZone;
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
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.controller.staralarm.StarAlarmAddController;
import fm.qtstar.qtradio.controller.staralarm.StarAlarmDaySettingController;
import fm.qtstar.qtradio.controller.staralarm.StarRingtoneController;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.staralarm.StarAlarmAddView;
import fm.qtstar.qtradio.view.staralarm.StarAlarmDaySettingView;

/** Job 19: an alarm added with a star's ring tone on every day; when it is due it rings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppTestCase {

	@Test
	public void alarmSetAndRinging() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		TimeZone zone = TimeZone.getDefault();
		try {
			QTRadioActivity activity = startApp();
			NotificationService service = Robolectric.buildService(NotificationService.class,
					shadowOf(activity).getNextStartedService()).create().get();
			List<?> weekly = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode.getLstStars();
			waitFor("weekly stars", () -> weekly != null && !weekly.isEmpty());
			StarNode star = ((RecommendStarNode) weekly.get(0)).mNode;
			ControllerManager cm = ControllerManager.getInstance();
			cm.openStarRingtoneController(star);
			waitFor("ring tones", () -> star.mRingToneListNode != null
					&& star.mRingToneListNode.getCurrLstProgramNodes() != null);
			ProgramNode ring = star.mRingToneListNode.getCurrLstProgramNodes().get(0);
			((StarRingtoneController) cm.getExistedController("starringtone")).onItemClick(3, null); // confirm
			assertTrue(cm.isTopController("staralarmadd"));

			View root = activity.getWindow().getDecorView();
			find(root, StarAlarmAddView.class).onEvent(null, "editDay", null);
			assertTrue(cm.isTopController("staralarmday"));
			StarAlarmDaySettingView days = find(root, StarAlarmDaySettingView.class);
			for (int i = 0; i < 7; i++)
				days.onEvent(null, "itemCallback", new ItemParam("itemClick", i, null));
			((StarAlarmDaySettingController) cm.getExistedController("staralarmday")).onItemClick(3, null);
			// local time now 06:59:58, two seconds before the new alarm's 07:00
			long offset = (7 * 3600 - 2) * 1000L - System.currentTimeMillis() % 86400000L;
			TimeZone.setDefault(new SimpleTimeZone((int) ((offset + 86400000L * 3 / 2) % 86400000L - 43200000L), "test"));
			((StarAlarmAddController) cm.getExistedController("staralarmadd")).onItemClick(3, null);
			idle(100);

			AlarmInfo alarm = InfoManager.getInstance().root().mPersonalCenterNode.alarmInfoNode.mLstAlarms.get(0);
			assertEquals(ring.programId, alarm.ringToneId);
			assertEquals(7 * 3600, alarm.alarmTime);
			assertTrue(alarm.repeat);
			assertEquals(0xFE, alarm.dayOfWeek);
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			Intent wake = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
			idle(2100);
			service.onStartCommand(wake, 0, 2); // AlarmManager wakes the service
			waitFor("ring tone playing", () -> PlayerAgent.getInstance().isPlaying());
			assertEquals(alarm.mNode, InfoManager.getInstance().root().getCurrentPlayingNode());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown())
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
