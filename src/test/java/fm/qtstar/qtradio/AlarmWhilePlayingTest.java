package fm.qtstar.qtradio;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qtstar.qtradio.fm.PlayerAgent;

/** Job 19: an alarm that comes due while something plays rings on the clock's tick. */
@RunWith(RobolectricTestRunner.class)
public class AlarmWhilePlayingTest extends AppTestCase {

	@Test
	public void dueAlarmRingsWhilePlaying() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		RuntimeEnvironment.getApplication().getSharedPreferences("qtradio_personal", Context.MODE_PRIVATE).edit()
				.putString("alarms", "[{alarmTime:25200,isAvailable:true,ringToneId:'1013',ringToneName:'起床',"
						+ "starId:'101',mNode:{programId:'1013',mTranscode:'/media/r101.wav'}}]").commit();
		TimeZone zone = TimeZone.getDefault();
		try {
			QTRadioActivity activity = startApp();
			List<?> weekly = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode.getLstStars();
			waitFor("weekly stars", () -> weekly != null && !weekly.isEmpty());
			long offset = (7 * 3600 - 2) * 1000L - System.currentTimeMillis() % 86400000L;
			TimeZone.setDefault(new SimpleTimeZone((int) ((offset + 86400000L * 3 / 2) % 86400000L - 43200000L), "test"));
			Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService()).create();
			PlayerAgent.getInstance().playStarTips(((RecommendStarNode) weekly.get(0)).mNode.getTipsUrl());
			waitFor("playing", PlayerAgent.getInstance()::isPlaying);
			for (int i = 0; i < 4; i++) { // four ticks of the clock, past 07:00
				idle(1000);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertSame(InfoManager.getInstance().root().mPersonalCenterNode.alarmInfoNode.mLstAlarms.get(0).mNode,
					InfoManager.getInstance().root().getCurrentPlayingNode());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
