/*
 * Walks a star's home page through follow, check-in, the greeting and the home-screen shortcut. It
 * then reopens the page from the pinned shortcut's intent. A second test turns off pin support and
 * expects a failure toast and no pinned shortcut. Taps use fixed coordinates inside the info view
 * and the pop-up, so layout changes there break these tests.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import fm.qingting.framework.model.NavigationBar;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.GlobalCfg;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.popviews.StarHomePagePopView;
import fm.qtstar.qtradio.view.starprofileviews.StarHomePageInfoView;

/** A star's home page – follow, check in, greeting, and the home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
public class StarHomePageTest extends AppTestCase {

	@Test
	public void starPageFollowCheckInTipsAndShortcut() throws Exception {
		startServer();
		// The ActivityController is kept, instead of using startApp, so that newIntent can deliver
		// the shortcut's intent later.
		ActivityController<QTRadioActivity> app = Robolectric.buildActivity(QTRadioActivity.class).setup();
		ControllerManager cm = ControllerManager.getInstance();
		StarNode star = openFirstStarPage().mNode;
		waitFor("recommendations", () -> star.mLstRecommendNodes != null && !star.mLstRecommendNodes.isEmpty());
		idle(200);

		ViewGroup page = (ViewGroup) cm.getExistedController("starhome").getView().getView();
		View info = find(page, StarHomePageInfoView.class);
		// The same spot is tapped twice. The first tap follows the star, and after the check-in
		// record is back-dated, the second tap checks in.
		tap(info, 418, 33);
		// isExisted returns an index, with -1 meaning not followed.
		assertTrue(InfoManager.getInstance().root().mFavStarInofNode.isExisted(star) > -1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// The check-in is stored under "checkin" plus the star's userId with a timestamp one year
		// back.
		GlobalCfg.getInstance(app.get()).setUserCheckIn("checkin" + star.userId, lastYear.getTimeInMillis());
		assertFalse(star.hasCheckIn()); // a check-in on this day last year is not today's
		tap(info, 418, 33);
		assertTrue(star.hasCheckIn());

		// The tips URL holds parts separated by ";;", and only the first is registered as fake
		// media.
		String tips = star.getTipsUrl().split(";;")[0];
		// The fake media lasts 3000 ms and has no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tips), new ShadowMediaPlayer.MediaInfo(3000, 0));
		tap(info, 30, 33);
		waitFor("tips playing", () -> PlayerAgent.getInstance().getCurrentPlayStatus() == PlayStatus.PLAYING);
		// startsWith allows the player's source to carry more than the registered URL.
		assertTrue(PlayerAgent.getInstance().getSource().startsWith(tips));

		((NavigationBar.INavigationBarListener) cm.getExistedController("starhome")).onItemClick(3, null);
		idle(200);
		View pop = find(app.get().getWindow().getDecorView(), StarHomePagePopView.class);
		// This taps the pop-up's add-to-desktop entry.
		tap(pop, 300, 90);
		List<ShortcutInfo> pinned = app.get().getSystemService(ShortcutManager.class).getPinnedShortcuts();
		// Exactly one shortcut must be pinned, labelled with the star's nick.
		assertEquals(1, pinned.size());
		assertEquals("林小雨", pinned.get(0).getShortLabel().toString());

		cm.popToRootController();
		idle(200);
		assertFalse(cm.isTopController("starhome"));
		// The page was popped first, so only the shortcut's intent can bring the star page back on
		// top.
		app.newIntent(pinned.get(0).getIntent());
		waitFor("star page from shortcut", () -> cm.isTopController("starhome"));
	}

	@Test
	public void launcherWithoutPinnedShortcutsTellsTheUser() throws Exception {
		QTRadioActivity activity = startApp();
		ControllerManager cm = ControllerManager.getInstance();
		// With pin requests reported unsupported, the same tap must fail visibly.
		shadowOf(activity.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
		waitFor("star", () -> InfoManager.getInstance().root().mStarCategoryNode.getStar("201", null) != null);
		cm.openStarHomePageController((StarNode) InfoManager.getInstance().root().mStarCategoryNode.getStar("201", null));
		idle(300);
		((NavigationBar.INavigationBarListener) cm.getExistedController("starhome")).onItemClick(3, null);
		idle(200);
		tap(find(activity.getWindow().getDecorView(), StarHomePagePopView.class), 300, 90);
		// The failure toast's text is matched exactly.
		assertEquals("添加到桌面失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
	}
}
