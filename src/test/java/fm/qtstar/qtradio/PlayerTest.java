/*
 * Plays a star's programmes through the mini player and the full player. Taps on the mini player
 * are placed by x in its 480-wide design: 357 toggles play, 428 goes to the next programme, and
 * 200 opens the full player. The full player's seek is checked through the MediaPlayer read out of
 * PlayerAgent by reflection. Its play list is checked against the programme list. A second test
 * makes the stream fail at first and then succeed, to show that the play button retries.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.controller.MainPlayerControllerNew;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;
import fm.qtstar.qtradio.view.starplaylist.StarPlayListView;
import fm.qtstar.qtradio.view.starplayview.StarPlayProcessView;

/** A star's program played; the mini player's buttons, the full player's seek and its play list. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestCase {

	@Test
	public void playsProgramThroughMiniAndFullPlayer() throws Exception {
		// Every source is reported as 240 s (240000 ms) long, so seeks have room.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(240000, 0));
		QTRadioActivity activity = startApp();
		List<ProgramNode> programs = openStarPrograms();
		PlayerAgent player = PlayerAgent.getInstance();
		player.play(programs.get(0)); // a row tap
		waitFor("playing", player::isPlaying);
		StarMiniView mini = findShown(activity.getWindow().getDecorView(), StarMiniView.class);
		tap(mini, 357); // pause
		// Pausing from the mini player reports STOPPED, not PAUSED.
		assertEquals(PlayStatus.STOPPED, player.getCurrentPlayStatus());
		tap(mini, 357); // play
		waitFor("playing again", player::isPlaying);
		tap(mini, 428); // next
		waitFor("next", () -> player.isPlaying()
				&& InfoManager.getInstance().root().getCurrentPlayingNode() == programs.get(1));
		tap(mini, 200); // open the player
		waitFor("player", () -> ControllerManager.getInstance().isTopController("mainplayview"));
		StarPlayProcessView process = findShown(activity.getWindow().getDecorView(), StarPlayProcessView.class);
		process.update("playModechanged", null);
		process.setPosition(false); // 30 s on: the seek now reaches the player's controller
		idle(100);
		// A tenth of the 240000 ms media is 24000 ms, the lower bound checked.
		assertTrue(playerOf(player).getCurrentPosition() >= 24000); // 30 s of the program's 300 = 0.1
		((MainPlayerControllerNew) ControllerManager.getInstance().getExistedController("mainplayview"))
				.onItemClick(3, null); // the play list
		// The play list opens at once, with no wait.
		assertTrue(ControllerManager.getInstance().isTopController("starplaylist"));
		idle(300);
		ListView list = findShown(findShown(activity.getWindow().getDecorView(), StarPlayListView.class), ListView.class);
		// One row for each of the star's programmes.
		assertEquals(programs.size(), list.getAdapter().getCount());
		// Child 2 is the third programme.
		list.getChildAt(2).performClick();
		waitFor("third playing", () -> player.isPlaying()
				&& InfoManager.getInstance().root().getCurrentPlayingNode() == programs.get(2));
	}

	/** A program whose stream fails leaves the player paused; the mini player's play button tries again. */
	@Test
	public void playButtonTriesAgainAfterAFailedStream() throws Exception {
		// A one-element array lets the test switch the provider from failing to working part way
		// through.
		boolean[] reachable = {false};
		// While the flag is false, the provider returns no media info, so the stream fails.
		ShadowMediaPlayer.setMediaInfoProvider(source -> reachable[0] ? new ShadowMediaPlayer.MediaInfo(240000, 0) : null);
		QTRadioActivity activity = startApp();
		List<ProgramNode> programs = openStarPrograms();
		PlayerAgent player = PlayerAgent.getInstance();
		player.play(programs.get(0));
		// A failed stream leaves the player in PAUSED.
		waitFor("paused", () -> player.getCurrentPlayStatus() == PlayStatus.PAUSED);
		reachable[0] = true;
		tap(findShown(activity.getWindow().getDecorView(), StarMiniView.class), 357);
		waitFor("playing", player::isPlaying);
	}

	private static MediaPlayer playerOf(PlayerAgent agent) throws Exception {
		// The private field is read by reflection, because the seek position can only be checked
		// on the MediaPlayer itself.
		Field f = PlayerAgent.class.getDeclaredField("player");
		f.setAccessible(true);
		return (MediaPlayer) f.get(agent);
	}

	/** A tap on the mini player at x in its 480-wide design. */
	private static void tap(View v, int x) {
		// For example, with a width of 960, x 357 maps to 714; y is always 39/72 of the height.
		float fx = v.getWidth() * x / 480f, fy = v.getHeight() * 39 / 72f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx, fy, 0));
		// The up event comes 50 ms after the down event, so the pair forms a single tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, fx, fy, 0));
		idle(50);
	}
}
