/*
 * Exercises the activity feed through the running app. It opens the feed via "selectCategory" 2,
 * clicks a row into its detail, and follows the detail's link into a WebView. It then returns and
 * checks that the banner's first activity shows its source but an invisible last child. A second
 * test trims the loaded feed to three entries before opening it and taps the banner. A third opens
 * star 201's page and expects its activities to belong to that star. findText supports the detail
 * checks by searching the view tree for a TextView with an exact text.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.moreContentView.MoreContentView2;
import fm.qtstar.qtradio.view.staractivityview.StarActivityDetailView;
import fm.qtstar.qtradio.view.staractivityview.StarActivityItemView;
import fm.qtstar.qtradio.view.starswitchview.StarSwitchView;

/** All activities, one star's activities, an activity's detail and its link. */
@RunWith(RobolectricTestRunner.class)
public class StarActivitiesTest extends AppTestCase {

	@Test
	public void activityFeedDetailAndLink() throws Exception {
		QTRadioActivity activity = startApp();
		ControllerManager cm = ControllerManager.getInstance();
		// The activity list is null until it loads, and the next steps index into it.
		waitFor("activities", () -> InfoManager.getInstance().root().mActivityInfoNode.getActivityList() != null);
		raise(find(activity.getWindow().getDecorView(), MoreContentView2.class), "selectCategory", 2);
		waitFor("activity feed", () -> cm.isTopController("staractivityassemble"));
		idle(300);

		View page = cm.getExistedController("staractivityassemble").getView().getView();
		// find yields the first item view on the page, and clicking it should open that activity's
		// detail.
		StarActivityItemView row = find(page, StarActivityItemView.class);
		row.performClick();
		waitFor("activity detail", () -> cm.isTopController("staractivitydetail"));
		idle(300);
		StarActivityNode shown = (StarActivityNode) InfoManager.getInstance().root().mActivityInfoNode.getActivityList().get(5);
		// This pins the sixth node's redirect type to 10, so a fixture change fails here before
		// the view checks.
		assertEquals(10, shown.redirectType);
		View detail = find(cm.getExistedController("staractivitydetail").getView().getView(), StarActivityDetailView.class);
		// findText returns null when no TextView matches, which makes the cast's result fail at
		// the visibility check.
		TextView link = (TextView) findText(detail, shown.redirectText);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		idle(300);
		WebView web = find(activity.getWindow().getDecorView(), WebView.class);
		// The redirect id is compared directly with the URL the WebView last loaded.
		assertEquals(shown.redirectId, shadowOf(web).getLastLoadedUrl());

		// The banner's first activity links to a star page, which its detail offers no button for.
		cm.popLastController();
		// Two pops are needed to come back from the followed link to the feed; the wait below
		// confirms the feed is on top.
		cm.popLastController();
		waitFor("activity feed again", () -> cm.isTopController("staractivityassemble"));
		StarActivityNode banner = (StarActivityNode) InfoManager.getInstance().root().mActivityInfoNode.getActivityList().get(0);
		// The "select" event is raised on the feed view with the banner node, instead of tapping
		// the banner.
		raise(cm.getExistedController("staractivityassemble").getView(), "select", banner);
		waitFor("banner detail", () -> cm.isTopController("staractivitydetail"));
		idle(300);
		detail = find(cm.getExistedController("staractivitydetail").getView().getView(), StarActivityDetailView.class);
		// The source line is matched exactly, prefix and colon included.
		assertTrue(findText(detail, "来源:" + banner.source) != null);
		ViewGroup box = (ViewGroup) detail;
		// This relies on the link button being the detail's last child.
		assertEquals(View.INVISIBLE, box.getChildAt(box.getChildCount() - 1).getVisibility());
	}

	@Test
	public void aShortFeedShowsInTheBanner() throws Exception {
		QTRadioActivity activity = startApp();
		ControllerManager cm = ControllerManager.getInstance();
		waitFor("activities", () -> InfoManager.getInstance().root().mActivityInfoNode.getActivityList() != null);
		List<Node> feed = InfoManager.getInstance().root().mActivityInfoNode.getActivityList();
		// Clearing the subList removes entries from the live list in place. It must happen before
		// the feed opens so that the page sees only three entries.
		feed.subList(3, feed.size()).clear();
		raise(find(activity.getWindow().getDecorView(), MoreContentView2.class), "selectCategory", 2);
		waitFor("activity feed", () -> cm.isTopController("staractivityassemble"));
		idle(300);

		View page = cm.getExistedController("staractivityassemble").getView().getView();
		// This taps the horizontal middle at half the switch view's height, which targets the
		// banner only if the switch view starts at the page's top.
		tapPixels(page, page.getWidth() / 2, find(page, StarSwitchView.class).getHeight() / 2);
		waitFor("banner detail", () -> cm.isTopController("staractivitydetail"));
		idle(300);
		View detail = find(cm.getExistedController("staractivitydetail").getView().getView(), StarActivityDetailView.class);
		// After trimming, entry 0 is still the banner's first activity.
		assertTrue(findText(detail, "来源:" + ((StarActivityNode) feed.get(0)).source) != null);
	}

	@Test
	public void starActivitiesFromStarPage() throws Exception {
		startApp();
		ControllerManager cm = ControllerManager.getInstance();
		waitFor("stars", () -> InfoManager.getInstance().root().mStarCategoryNode.getStar("201", null) != null);
		StarNode star = (StarNode) InfoManager.getInstance().root().mStarCategoryNode.getStar("201", null);
		cm.openStarHomePageController(star);
		// Raising "fresh" on the star's home page should open its activities page; the wait
		// requires both that page on top and the list loaded.
		raise(cm.getExistedController("starhome").getView(), "fresh", null);
		waitFor("star activities", () -> cm.isTopController("staractivity") && star.mLstStarActivities != null);
		idle(300);
		// The fixture gives star 201 two activities, and each must carry its userId, so activities
		// of other stars would fail.
		assertEquals(2, star.mLstStarActivities.size());
		for (Node n : star.mLstStarActivities)
			assertEquals("201", ((StarActivityNode) n).userId);
		assertTrue(find(cm.getExistedController("staractivity").getView().getView(), StarActivityItemView.class) != null);
	}

	/**
	 * Searches depth-first in child order and returns the first match, or null when none matches.
	 * contentEquals compares any CharSequence, so styled text also matches by its characters.
	 */
	private static View findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
