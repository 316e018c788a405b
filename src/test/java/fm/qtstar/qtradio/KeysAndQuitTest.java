/*
 * Starts a star's first programme, then checks that headset keys drive the player. It then checks
 * that BACK pops the star screen and that BACK at the root finishes the activity. A bill is
 * created between the two BACK presses, so that reading bills from the database after the quit
 * shows it was saved.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import fm.qingting.framework.data.DataManager;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.CustomCategoryManager;

/** Headset keys drive the player, BACK pops a screen, and BACK at the root quits, saving the bills. */
@RunWith(RobolectricTestRunner.class)
public class KeysAndQuitTest extends AppTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void keysBackAndQuit() {
		// Every data source is reported as 240 s of media with no preparation delay, so any
		// programme can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(240000, 0));
		QTRadioActivity activity = startApp();
		List<ProgramNode> programs = openStarPrograms();
		ControllerManager cm = ControllerManager.getInstance();
		PlayerAgent player = PlayerAgent.getInstance();
		player.play(programs.get(0));
		waitFor("playing", player::isPlaying);

		// The hook key pauses a playing programme.
		press(activity, KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(player.isPlaying());
		press(activity, KeyEvent.KEYCODE_MEDIA_NEXT);
		// Next moves to the second programme in list order.
		waitFor("next playing", () -> player.isPlaying()
				&& InfoManager.getInstance().root().getCurrentPlayingNode() == programs.get(1));

		press(activity, KeyEvent.KEYCODE_BACK);
		// The first BACK pops back to the weekly root screen.
		assertTrue(cm.isTopController("starweekly"));
		// Created just before the quit, so only a save on quit can put it in the database.
		CustomCategoryManager.getInstance().createCategory("晨跑");
		press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
		List<Node> bills = (List<Node>) DataManager.getInstance().getData("getdb_customcategory_node", null, null)
				.getResult().getData();
		// The newest bill is the last one read back.
		assertEquals("晨跑", ((CustomCategoryNode) bills.get(bills.size() - 1)).name);
	}
}
