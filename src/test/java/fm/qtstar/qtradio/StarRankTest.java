package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.starrankviews.StarRankView;

/** The star ranking, opened from the side menu, shows the HK and mainland rankings on their tabs. */
@RunWith(RobolectricTestRunner.class)
public class StarRankTest extends AppTestCase {

	/** The stars on the page the pager shows now, in their order. */
	private static List<String> shown(ViewPager pager) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			ListView list = find(page, ListView.class);
			if (page.getLeft() == pager.getScrollX() && list != null)
				for (int j = 0; j < list.getAdapter().getCount() - list.getFooterViewsCount(); j++)
					names.add(((StarNode) list.getAdapter().getItem(j)).nick);
		}
		return names;
	}

	@Test
	public void rankingShowsBothTabs() {
		View root = startApp().getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		openMenu();
		chooseInMenu(root, "selectItem", starEntry("starrank"));
		assertTrue(cm.isTopController("starRank"));
		StarRankView view = (StarRankView) cm.getExistedController("starRank").getView();
		ViewPager pager = find(view, ViewPager.class);
		// Tab 0 is HK, tab 1 mainland; each ranked by fans, most first.
		List<List<String>> expected = Arrays.asList(Arrays.asList("黄嘉欣", "周子健"), Arrays.asList("陈思远", "林小雨"));
		for (int tab = 0; tab < 2; tab++) {
			view.onEvent(null, "selectIndex", tab);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pager.computeScroll(); // as the next frame draws
			assertEquals(tab, pager.getCurrentItem());
			waitFor("tab " + tab, () -> !shown(pager).isEmpty());
			assertEquals(expected.get(tab), shown(pager));
		}
	}
}
