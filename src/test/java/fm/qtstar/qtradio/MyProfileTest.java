/*
 * Follows two stars, opens my profile, and checks the followed-star rows and opening one of them.
 * It then opens each shortcut on the quick bar and returns, and finally unfollows a star from a
 * row. The back helper presses BACK, waits for the profile to be on top, and idles. This way the
 * same page view and bar can be reused after each visit.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.model.NavigationBar;
import fm.qingting.qtradio.model.FavoriteStarInfoNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarCategoryNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.QuickOperationView;
import fm.qtstar.qtradio.view.moreContentView.MoreContentView2;
import fm.qtstar.qtradio.view.starmyprofile.StarMyStarsItemView;

/** My profile page lists the followed stars, opens them, unfollows, and has its shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends AppTestCase {

	@Test
	public void myProfileFollowedStarsAndShortcuts() throws Exception {
		QTRadioActivity activity = startApp();
		ControllerManager cm = ControllerManager.getInstance();
		StarCategoryNode stars = InfoManager.getInstance().root().mStarCategoryNode;
		FavoriteStarInfoNode fav = InfoManager.getInstance().root().mFavStarInofNode;
		// Both stars must be loaded before they can be followed.
		waitFor("stars", () -> stars.getStar("101", null) != null && stars.getStar("201", null) != null);
		fav.addNode(stars.getStar("101", null));
		fav.addNode(stars.getStar("201", null));

		raise(find(activity.getWindow().getDecorView(), MoreContentView2.class), "viewMyProfile", null);
		waitFor("my profile", () -> cm.isTopController("starmyprofile"));
		idle(300);
		View page = cm.getExistedController("starmyprofile").getView().getView();
		List<View> rows = findAll(page, StarMyStarsItemView.class);
		// One row for each of the two followed stars.
		assertEquals(2, rows.size());
		rows.get(1).performClick();
		waitFor("followed star's page", () -> cm.isTopController("starhome"));
		back(activity, "starmyprofile");

		View bar = find(page, QuickOperationView.class);
		String[] shortcuts = { "myreserve", "mycache", "mybill" };
		for (int i = 0; i < 3; i++) {
			// Shortcut i sits at x = 80 + 160·i, that is 80, 240 and 400, at y 39, matching the
			// order myreserve, mycache, mybill.
			tap(bar, 80 + 160 * i, 39);
			String name = shortcuts[i];
			waitFor(name, () -> cm.isTopController(name));
			back(activity, "starmyprofile");
		}

		((NavigationBar.INavigationBarListener) cm.getExistedController("starmyprofile")).onItemClick(3, null);
		// Gives the rows time to redraw after navigation item 3 is clicked.
		idle(300);
		// The tap at 386,57 on the first row unfollows star 101, the first one added.
		tap(find(page, StarMyStarsItemView.class), 386, 57);
		// isExisted gives -1 for a star that is not followed.
		assertEquals(-1, fav.isExisted("101"));
		// Star 201 is now at index 0, so index + 1 equals 1.
		assertEquals(1, fav.isExisted("201") + 1);
		idle(300);
		// After the redraw, one row is left.
		assertEquals(1, findAll(page, StarMyStarsItemView.class).size());
	}

	/**
	 * Presses BACK, waits until the expected controller is on top, then idles 300 ms so its views
	 * are laid out before the caller uses them.
	 */
	private static void back(QTRadioActivity activity, String expected) {
		press(activity, KeyEvent.KEYCODE_BACK);
		waitFor(expected, () -> ControllerManager.getInstance().isTopController(expected));
		idle(300);
	}
}
