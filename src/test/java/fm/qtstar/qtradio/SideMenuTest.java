package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.slidemenu.SlidingMenu;
import fm.qtstar.qtradio.view.QtBubbleView;
import fm.qtstar.qtradio.view.QtBubbleView.BubbleType;

/** The side menu opened from the running app, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest extends AppTestCase {

	/** Taps the top screen's menu button, then raises the entry's event as the menu's views do. */
	private static void choose(View root, String type, Object arg) {
		openMenu();
		assertTrue(find(root, SlidingMenu.class).isMenuShowing());
		chooseInMenu(root, type, arg);
	}

	@Test
	public void menuOpensFromTheNavigationBarAndOpensTheRanking() {
		View root = startApp().getWindow().getDecorView();
		SlidingMenu menu = find(root, SlidingMenu.class);
		assertFalse(menu.isMenuShowing());
		choose(root, "selectItem", starEntry("starrank"));
		assertTrue(ControllerManager.getInstance().isTopController("starRank"));
		assertFalse(menu.isMenuShowing());
	}

	@Test
	public void eachEntryOpensItsScreen() {
		View root = startApp().getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		String[][] entries = { { "selectItem", "starml", "starRegion" }, { "selectItem", "weeklystar", "starweekly" },
				{ "selectCategory", "1", "musicList" }, { "selectCategory", "2", "staractivityassemble" },
				{ "alarm", null, "staralarm" }, { "setting", null, "setting" },
				{ "viewMyProfile", null, "starmyprofile" }, { "openSearch", null, "starSearch" } };
		// No view of the menu raises "openSearch" (the head logo's search area draws nothing and
		// sends nothing); the controller's search is reached here through the menu view's event.
		for (String[] e : entries) {
			Object arg = e[0].equals("selectItem") ? starEntry(e[1]) : e[1] == null ? null : Integer.valueOf(e[1]);
			choose(root, e[0], arg);
			assertTrue(e[0] + " " + e[1], cm.isTopController(e[2]));
			cm.popToRootController();
			idle(100);
		}
		QtBubbleView bubble = find(root, QtBubbleView.class);
		choose(root, "timer", null);
		assertEquals(BubbleType.timersmall, bubble.getBubbleType());
		assertTrue(bubble.isShown());
		choose(root, "login", null);
		assertEquals(BubbleType.account, bubble.getBubbleType());
		assertTrue(bubble.isShown());
	}
}
