/*
 * Checks the sleep timer from start to finish. A star's tips play against fake media, the small
 * timer bubble opens at a given anchor, and its first cell is tapped by design coordinates. The
 * test expects a 600-second timer and an alarm about ten minutes ahead. It then adds a one-second
 * clock, advances time and the main looper, and expects the activity finishing and the player
 * stopped.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.qtradio.alarm.ClockManager;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.Clock;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.moreContentView.TimerBubbleView;

/** The side menu's sleep timer is set, and when it ends playback stops and the app quits. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest extends AppTestCase {

	@Test
	public void timerStopsPlaybackAndQuits() {
		// Every data source reports 60000 ms of media and no preparation delay, so playback can
		// start without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		QTRadioActivity activity = startApp();
		// The service is built from the intent the activity started, so it runs alongside
		// playback.
		Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService()).create();
		PlayerAgent player = PlayerAgent.getInstance();
		player.playStarTips(firstWeeklyStar().getTipsUrl());
		waitFor("playing", player::isPlaying);

		HashMap<String, Object> anchor = new HashMap<String, Object>(); // as MoreContentView2 sends "timer"
		anchor.put("left", 192f);
		anchor.put("bottom", 63f);
		EventDispacthManager.getInstance().dispatchAction("showSmallTimer", anchor);
		idle(200);
		TimerBubbleView bubble = findShown(activity.getWindow().getDecorView(), TimerBubbleView.class);
		bubble.draw(new Canvas(Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888)));
		// The bubble's layout is scaled from a 480-wide design. For example, a 720-pixel width
		// gives s = 1.5, and the first cell is tapped at x 111 and 270 pixels above `bottom`.
		float s = bubble.getWidth() / 480f, bottom = bubble.getHeight() - 63f;
		tapPixels(bubble, 74 * s, bottom - 180 * s); // the first cell: 10 minutes
		assertEquals(600, ClockManager.getInstance().getTimer().getTime());
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The alarm must lie more than 590 s ahead, which allows up to ten seconds of slack
		// against the 600 s timer.
		assertTrue(shadowOf(am).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 590000);

		ClockManager.getInstance().addTimer(new Clock(2, 1, true)); // the same timer, one second long
		// idle(1100) lets the one second pass before the looper is advanced below.
		idle(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the clock's next tick
		assertTrue(activity.isFinishing());
		assertEquals(PlayStatus.STOPPED, player.getCurrentPlayStatus());
	}
}
