/*
 * Runs the whole cache path in one test. The star programme screen's "cache all" event fills the
 * download list. The My Cache screen then shows the first entry and plays it from its local file.
 * A delete event sent through that screen's view removes the file and the entry. A freshly built
 * DownLoadInfoNode then checks the stored record of downloads.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.qtradio.model.DownLoadInfoNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.starmyprofile.MyCacheItemView;

/** Cache programmes, list, play from the file, delete. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest extends AppTestCase {

	@Test
	public void programsAreCachedListedPlayedFromTheFileDeletedAndTheListKept() {
		QTRadioActivity activity = startApp();
		List<ProgramNode> programs = openStarPrograms();
		ControllerManager cm = ControllerManager.getInstance();

		// The programme screen's quick bar: "cache all".
		((IEventHandler) cm.getExistedController("starprogram").getView()).onEvent(null, "quickcacheall", null);
		// The list is kept as one reference and never fetched again, so the wait below and the
		// size check after the delete both depend on the model changing this same list.
		List<Node> cached = InfoManager.getInstance().root().mDownLoadInfoNode.getDownLoadedList();
		// Waits until each programme of the star has a downloaded entry; for example, three
		// programmes need three entries.
		waitFor("downloads", () -> cached.size() == programs.size());
		OnDemandProgramNode item = (OnDemandProgramNode) cached.get(0);
		File file = new File(item.mLocalPath);
		// A positive length shows that bytes were written at mLocalPath, not just an empty file
		// created.
		assertTrue(file.length() > 0);

		cm.openMyCacheController();
		assertTrue(cm.isTopController("mycache"));
		// Gives the cache screen time to lay out its rows before they are searched.
		idle(200);
		// Only the local file can be played: the player knows no other source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.mLocalPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MyCacheItemView row = findShown(activity.getWindow().getDecorView(), MyCacheItemView.class);
		// The row draws exactly the title and then the duration formatted by secToTime, in that
		// order.
		assertEquals(Arrays.asList(item.title, InfoManager.secToTime(item.duration)), drawnTexts(row));
		row.performClick();
		waitFor("playing", () -> PlayerAgent.getInstance().isPlaying());
		// The playing node must be the very object from the download list, not an equal copy.
		assertSame(item, InfoManager.getInstance().root().getCurrentPlayingNode());

		((IEventHandler) cm.getExistedController("mycache").getView()).onEvent(null, "itemCallback",
				new ItemParam("delete", 0, item));
		// Deleting entry 0 through the view's itemCallback also removes its file from disk.
		assertFalse(file.exists());
		assertEquals(programs.size() - 1, cached.size());
		// After a restart, a new cache node reads the record of downloads back.
		assertEquals(programs.size() - 1, new DownLoadInfoNode().getDownLoadedList().size());
	}
}
