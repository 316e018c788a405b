/*
 * Checks that a 07:00 alarm fires on the clock's tick even while star tips are already playing.
 * The clock is set to 06:59:58, playback starts, and then four one-second ticks carry local time
 * past 07:00.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.fm.PlayerAgent;

/** An alarm that comes due while something plays rings on the clock's tick. */
@RunWith(RobolectricTestRunner.class)
public class AlarmWhilePlayingTest extends AppTestCase {

	@Test
	public void dueAlarmRingsWhilePlaying() {
		// 60 s of media keeps the tips playing through the whole wait.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		storeSevenOClockAlarm();
		TimeZone zone = TimeZone.getDefault();
		try {
			QTRadioActivity activity = startApp();
			StarNode star = firstWeeklyStar();
			setClockBeforeSeven();
			Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService()).create();
			// Something has to be playing before the alarm comes due.
			PlayerAgent.getInstance().playStarTips(star.getTipsUrl());
			waitFor("playing", PlayerAgent.getInstance()::isPlaying);
			// Each pass spends 1 s of real time and moves the looper's clock 1 s, so 06:59:58
			// becomes 07:00:02 after four passes.
			for (int i = 0; i < 4; i++) { // four ticks of the clock, past 07:00
				idle(1000);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			// Checks identity: the node playing is the stored alarm's node.
			assertSame(InfoManager.getInstance().root().mPersonalCenterNode.alarmInfoNode.mLstAlarms.get(0).mNode,
					InfoManager.getInstance().root().getCurrentPlayingNode());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
