/*
 * Opens the music charts from the side menu's category list and then opens the first chart's
 * songs. It plays a song from a row, then uses the chart page's quick bar at fixed x positions.
 * These taps change the playing song, add the songs to the first bill, and cache them. Each screen
 * change is awaited on its controller name, and enough rows must be drawn before items are read or
 * clicked.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.view.QuickOperationView;
import fm.qtstar.qtradio.view.moreContentView.CategoryView2;
import fm.qtstar.qtradio.view.popviews.addbill.AddBillPopView;

/** The music charts from the side menu, a chart's songs, playing them and adding them to a bill. */
@RunWith(RobolectricTestRunner.class)
public class MusicChartTest extends AppTestCase {

	@Test
	public void chartsAndAChartsSongs() throws Exception {
		QTRadioActivity activity = startApp();
		View decor = activity.getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		RootNode root = InfoManager.getInstance().root();
		// Group index 1 of the category view is the one that opens the charts, as the wait below
		// checks.
		find(decor, CategoryView2.class).onEvent(null, "groupSelect", 1);
		waitFor("charts", () -> cm.isTopController("musicList"));
		ListView charts = find(cm.getExistedController("musicList").getView().getView(), ListView.class);
		// At least two rows must be drawn before the first item is read and clicked.
		waitFor("chart rows", () -> charts.getChildCount() >= 2);
		BillboardNode chart = (BillboardNode) charts.getAdapter().getItem(0);
		assertEquals("华语音乐榜", chart.name);

		charts.getChildAt(0).performClick();
		waitFor("chart page", () -> cm.isTopController("musicItemList"));
		View page = cm.getExistedController("musicItemList").getView().getView();
		ListView songs = find(page, ListView.class);
		// At least three songs must be drawn, because the steps below touch items 0 to 2.
		waitFor("songs", () -> songs.getChildCount() >= 3);
		assertEquals("第2期 第一名：慢慢走", ((ProgramNode) songs.getAdapter().getItem(0)).title);

		songs.getChildAt(1).performClick();
		// A row click sets the playing node at once, with no wait.
		assertEquals(songs.getAdapter().getItem(1), root.getCurrentPlayingNode());
		View bar = find(page, QuickOperationView.class);
		// The tap at x 400 on the quick bar makes item 0 the playing node.
		tap(bar, 400, 20);
		assertEquals(songs.getAdapter().getItem(0), root.getCurrentPlayingNode());
		tap(bar, 240, 20);
		// The tap at x 240 opens the add-bill pop, and its first row adds the songs to the first
		// bill: three programmes.
		find(find(decor, AddBillPopView.class), ListView.class).getChildAt(0).performClick();
		CustomCategoryNode bill = (CustomCategoryNode) CustomCategoryManager.getInstance().getCustomCategoryNodes().get(0);
		assertEquals(3, bill.getProgramCnt());

		// The tap at x 80 caches the chart's songs.
		tap(bar, 80, 20);
		List<Node> cached = root.mDownLoadInfoNode.getDownLoadedList();
		waitFor("the chart's songs cached", () -> cached.size() == 3);
		List<String> titles = new ArrayList<String>();
		for (Node n : cached)
			titles.add(((OnDemandProgramNode) n).title);
		// Titles are matched with contains, so the order in which the downloads finish does not
		// matter.
		for (int i = 0; i < 3; i++)
			assertTrue(titles.contains(((ProgramNode) songs.getAdapter().getItem(i)).title));
	}
}
