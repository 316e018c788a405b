/*
 * Opens the first star's music list and plays the first song by tapping its row. It then opens the
 * second song's pop-up four times and picks a different entry each time: cache, add to a bill,
 * share and the singer. Each entry is chosen by its vertical offset in the pop-up: 355 caches, 195
 * adds, 275 shares and 435 opens the singer.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.view.ShareToChooseView;
import fm.qtstar.qtradio.view.popviews.StarProgramOperateView;
import fm.qtstar.qtradio.view.popviews.addbill.AddBillPopView;

/** A star's music – play a song; the song's pop-up: add to a bill, share, cache, the singer. */
@RunWith(RobolectricTestRunner.class)
public class StarMusicTest extends AppTestCase {

	@Test
	public void musicPlayAndSongPopUp() throws Exception {
		QTRadioActivity activity = startApp();
		View decor = activity.getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		RootNode root = InfoManager.getInstance().root();
		openFirstStarPage();
		ListView list = find(openStarTab("music", "starmusiclist"), ListView.class);
		waitFor("songs", () -> list.getChildCount() > 1);
		// The song in row 1 is the one every pop-up action below targets.
		ProgramNode song = (ProgramNode) list.getAdapter().getItem(1);

		// A tap near the row's left plays it, while x 450 opens the row's pop-up.
		tap(list.getChildAt(0), 100, 40);
		assertEquals(list.getAdapter().getItem(0), root.getCurrentPlayingNode());

		tap(list.getChildAt(1), 450, 40);
		tap(find(decor, StarProgramOperateView.class), 240, 355);
		// hasInDownLoadList returns -1 while the song is absent.
		waitFor("song cached", () -> root.mDownLoadInfoNode.hasInDownLoadList(song) != -1);

		tap(list.getChildAt(1), 450, 40);
		tap(find(decor, StarProgramOperateView.class), 240, 195);
		// The first bill in the pop-up's list is the one checked below.
		find(find(decor, AddBillPopView.class), ListView.class).getChildAt(0).performClick();
		CustomCategoryNode bill = (CustomCategoryNode) CustomCategoryManager.getInstance().getCustomCategoryNodes().get(0);
		assertTrue(bill.isExisted(song) != -1);

		tap(list.getChildAt(1), 450, 40);
		tap(find(decor, StarProgramOperateView.class), 240, 275);
		assertTrue(find(decor, ShareToChooseView.class).isShown());
		// A back key press, down then up, must close the share bubble and leave the music list on
		// top.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(200);
		assertTrue(cm.isTopController("starmusiclist"));

		tap(list.getChildAt(1), 450, 40);
		tap(find(decor, StarProgramOperateView.class), 240, 435);
		waitFor("singer's page", () -> cm.isTopController("starhome"));
	}
}
