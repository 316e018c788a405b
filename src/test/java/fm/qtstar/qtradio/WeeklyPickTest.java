/*
 * Tests the weekly stars on the root screen. pick returns to the root, takes the first weekly item
 * with the given redirect_type and passes it to the starweekly controller's view as a "select"
 * event, and the tests check which controller ends up on top. Another test registers two listeners
 * for RECV_WEEKLY_STAR_LIST after the first load and checks that each is called exactly once, for
 * the next load only.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qtstar.qtradio.controller.ControllerManager;

/** Picking an item of the weekly stars on the root screen opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyPickTest extends AppTestCase {

	private static RecommendStarNode pick(int redirectType) {
		ControllerManager cm = ControllerManager.getInstance();
		// Popping first makes each pick start from the weekly screen, so the consecutive picks in
		// eachRedirectTypeOpensItsScreen do not act on the previous target screen.
		cm.popToRootController();
		List<Node> weekly = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode.getLstStars();
		for (Node n : weekly) {
			RecommendStarNode item = (RecommendStarNode) n;
			// Only the first item of the requested type is used.
			if (item.redirect_type == redirectType) {
				// As the carousel's tap reaches the weekly main view.
				((IEventHandler) cm.getExistedController("starweekly").getView()).onEvent(null, "select", item);
				idle(100);
				return item;
			}
		}
		// A type missing from the loaded list fails here instead of returning null.
		throw new AssertionError("no weekly item of type " + redirectType);
	}

	@Test
	public void pickingAWeeklyStarOpensHisPage() {
		startApp();
		waitFor("weekly stars", () -> InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode
				.getLstStars() != null);
		RecommendStarNode item = pick(1);
		assertTrue(ControllerManager.getInstance().isTopController("starhome"));
		// Type 1 opens the star's home page, whose title must contain the nick of the item's star
		// node.
		assertTrue(title(ControllerManager.getInstance().getExistedController("starhome")).contains(item.mNode.nick));
	}

	/** Two screens that wait for the weekly stars each hear once of the load they wait for. */
	@Test
	public void eachWaitingScreenHearsOnce() {
		startApp();
		waitFor("weekly stars", () -> InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode
				.getLstStars() != null);
		// The two counters live in an array so that the lambdas can increment them.
		int[] heard = new int[2];
		String type = InfoManager.ISubscribeEventListener.RECV_WEEKLY_STAR_LIST;
		InfoManager.getInstance().registerSubscribeEventListener(t -> heard[0]++, type);
		InfoManager.getInstance().registerSubscribeEventListener(t -> heard[1]++, type);
		// The listeners are registered after the first load has finished, so this new load is the
		// one they wait for.
		InfoManager.getInstance().loadWeeklyStars(null);
		waitFor("both told", () -> heard[0] > 0 && heard[1] > 0);
		InfoManager.getInstance().loadWeeklyStars(null); // a later load is not theirs
		// The extra second gives the later load time to finish before the counts are checked,
		// which must still be {1, 1}.
		idle(1000);
		assertArrayEquals(new int[] {1, 1}, heard);
	}

	@Test
	public void eachRedirectTypeOpensItsScreen() {
		startApp();
		waitFor("weekly stars", () -> InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode
				.getLstStars() != null);
		ControllerManager cm = ControllerManager.getInstance();
		// Type 2 opens the program screen, type 9 the activity screen, and type 10 a web view
		// whose title contains the item's name.
		pick(2);
		assertTrue(cm.isTopController("starprogram"));
		pick(9);
		assertTrue(cm.isTopController("staractivity"));
		RecommendStarNode page = pick(10);
		assertTrue(title(cm.getExistedController("GroupWebViewController")).contains(page.name));
	}
}
