package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.controller.NavigationController;
import fm.qingting.framework.controller.ViewController;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarsRankNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.slidemenu.SlidingMenu;
import fm.qtstar.qtradio.view.moreContentView.BottomBarView;
import fm.qtstar.qtradio.view.moreContentView.CategoryView2;
import fm.qtstar.qtradio.view.moreContentView.MoreContentView2;
import fm.qtstar.qtradio.view.moreContentView.UserInfoView;
import fm.qtstar.qtradio.view.starrankviews.StarRankView;

/** The navigation stack with back, the event flow and the layout scaling, on the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends AppTestCase {

	private static List<String> stack(NavigationController nav) {
		List<String> names = new ArrayList<String>();
		for (ViewController c : nav.getAllControllers())
			names.add(c.controllerName);
		return names;
	}

	@Test
	public void screensPushPopAndRemoveWithBack() {
		QTRadioActivity activity = startApp();
		SlidingMenu menu = find(activity.getWindow().getDecorView(), SlidingMenu.class);
		ControllerManager cm = ControllerManager.getInstance();
		NavigationController nav = cm.getExistedController("starweekly").getNavigationController();
		cm.openStarRankController();
		StarsRankNode ranks = InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode;
		waitFor("ranking", () -> ranks.getLstHongKongStars() != null);
		// A row tap goes from the ranking view to its controller, which opens the star.
		((StarRankView) nav.getLastViewController().getView())
				.onEvent(null, "selectNode", ranks.getLstHongKongStars().get(0));
		assertEquals(Arrays.asList("starweekly", "starRank", "starhome"), stack(nav));
		// Opening a region removes the ranking underneath.
		cm.openStarRegionController("starml");
		assertEquals(Arrays.asList("starweekly", "starhome", "starRegion"), stack(nav));
		press(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(Arrays.asList("starweekly", "starhome"), stack(nav));
		assertTrue(menu.isMenuShowing()); // a section opened from the menu goes back to it
		press(activity, KeyEvent.KEYCODE_BACK);
		assertFalse(menu.isMenuShowing());
		press(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(Arrays.asList("starweekly"), stack(nav));
		press(activity, KeyEvent.KEYCODE_BACK);
		// Back at the root goes from the main view to the activity's handler, which quits.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sideMenuScalesFromItsDesignSize() {
		View root = startApp().getWindow().getDecorView();
		MoreContentView2 menu = find(root, MoreContentView2.class);
		int w = menu.getWidth();
		assertEquals(Math.round(root.getWidth() * 4 / 5f), w, 1);
		View info = find(menu, UserInfoView.class), category = find(menu, CategoryView2.class),
				bar = find(menu, BottomBarView.class);
		// Design 384 wide: info 233 high, bar 66 high at the bottom, categories between.
		assertEquals(Math.round(233f * w / 384), info.getHeight());
		assertEquals(Math.round(66f * w / 384), bar.getHeight());
		assertEquals(menu.getHeight(), bar.getBottom());
		assertEquals(info.getHeight() * 200 / 233, category.getTop());
		assertEquals(bar.getTop(), category.getBottom());
	}
}
