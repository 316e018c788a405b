package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.starregionviews.StarRegionPairData;
import fm.qtstar.qtradio.view.starregionviews.StarRegionItemView;

/** Stars by region, both regions opened from the side menu, and the search over them. */
@RunWith(RobolectricTestRunner.class)
public class StarRegionTest extends AppTestCase {

	/** The stars a screen's list shows, in order (two a row on the region screen). */
	private static List<StarNode> shown(ViewController c) {
		ListView list = find(c.getView().getView(), ListView.class);
		List<StarNode> stars = new ArrayList<StarNode>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof StarNode)
				stars.add((StarNode) row);
			else if (row instanceof StarRegionPairData) {
				stars.add(((StarRegionPairData) row).getLeftNode());
				if (((StarRegionPairData) row).getRightNode() != null)
					stars.add(((StarRegionPairData) row).getRightNode());
			}
		}
		return stars;
	}

	/** Opens a region from the side menu, as its entry does, and waits until it shows these stars. */
	private static ViewController openRegion(View root, String id, String... stars) {
		openMenu();
		chooseInMenu(root, "selectItem", starEntry(id));
		ViewController region = ControllerManager.getInstance().getExistedController("starRegion");
		waitFor(id, () -> names(shown(region)).equals(Arrays.asList(stars)));
		return region;
	}

	@Test
	public void bothRegionsShowTheirStarsAndOpenAStar() throws Exception {
		View root = startApp().getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		openRegion(root, "starml", "林小雨", "陈思远");
		ViewController region = openRegion(root, "starhk", "黄嘉欣", "周子健");
		// The second region replaces the first on the stack.
		assertEquals(2, cm.getExistedController("starweekly").getNavigationController().getAllControllers().size());
		// The rows on the screen show the new region's stars, and a tap on the first row's right
		// picture opens the star drawn there.
		idle(100);
		List<StarNode> rows = new ArrayList<StarNode>();
		for (View row : findAll(region.getView().getView(), StarRegionItemView.class)) {
			Field data = StarRegionItemView.class.getDeclaredField("mData");
			data.setAccessible(true);
			rows.add(((StarRegionPairData) data.get(row)).getLeftNode());
			rows.add(((StarRegionPairData) data.get(row)).getRightNode());
		}
		assertEquals(Arrays.asList("黄嘉欣", "周子健"), names(rows));
		tap(findShown(region.getView().getView(), StarRegionItemView.class), 340, 120);
		assertTrue(cm.isTopController("starhome"));
		assertTrue(title(cm.getExistedController("starhome")).contains("周子健"));
	}

	@Test
	public void searchFindsStarsOfBothRegions() {
		View root = startApp().getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		openRegion(root, "starml", "林小雨", "陈思远");
		openRegion(root, "starhk", "黄嘉欣", "周子健");
		((NavigationBar.INavigationBarListener) cm.getExistedController("starRegion")).onItemClick(3, null);
		assertTrue(cm.isTopController("starSearch"));
		ViewController search = cm.getExistedController("starSearch");
		EditText input = find(search.getView().getView(), EditText.class);
		input.setText("嘉");
		assertEquals(Arrays.asList("黄嘉欣"), names(shown(search)));
		input.setText("林小");
		assertEquals(Arrays.asList("林小雨"), names(shown(search)));
		input.setText("");
		assertTrue(shown(search).isEmpty());
	}
}
