/*
 * Starts the app, waits until the root info tree holds both the weekly and the mainland star
 * lists, and follows one star through the favorite-star node. It then presses back until the
 * activity is finishing. Only after that does it build a new RootNode and restore the star
 * category and the favorites from the database, so the restore reads what the store holds once the
 * app has been left. Weekly items are compared by item and star id, mainland stars by user id in
 * order, and favorites against the single followed star.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.qtradio.model.StarNode;

/** The info tree saves its star lists and followed stars through the data layer, and a new tree (a restart) restores them. */
@RunWith(RobolectricTestRunner.class)
public class TreeStoreTest extends AppTestCase {

	@Test
	public void starListsAndFollowedStarsAreKeptOverARestart() {
		QTRadioActivity activity = startApp();
		RootNode root = InfoManager.getInstance().root();
		// Both lists must be non-null before going on: the comparisons below iterate them, and the
		// get(1) that follows needs at least two mainland stars.
		waitFor("star lists", () -> root.mStarCategoryNode.mWeeklyStarsNode.getLstStars() != null
				&& root.mStarCategoryNode.mLstMainlandStars != null);
		StarNode star = (StarNode) root.mStarCategoryNode.mLstMainlandStars.get(1);
		// What the star page's follow button does.
		root.mFavStarInofNode.addNode(star);

		// At most five back presses, each followed by 100 ms of idling, stopping as soon as the
		// activity is finishing; if five are not enough, the assertTrue below fails.
		for (int i = 0; i < 5 && !activity.isFinishing(); i++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idle(100);
		}
		assertTrue(activity.isFinishing());

		RootNode restarted = new RootNode();
		restarted.restoreStarCategoryFromDB();
		restarted.mFavStarInofNode.restoreFavStarsFromDB();
		assertEquals(weekly(root), weekly(restarted));
		assertEquals(ids(root.mStarCategoryNode.mLstMainlandStars), ids(restarted.mStarCategoryNode.mLstMainlandStars));
		// Exactly one id is expected, so any favorite other than the followed star, from this run
		// or an earlier one, fails the test.
		assertEquals(List.of(star.userId), ids(restarted.mFavStarInofNode.getFavoriteStars()));
	}

	/**
	 * Builds "id/starId" for each weekly item (item 7 pointing at star 102 gives "7/102"), so the
	 * restore must keep both values and their order; every node is cast to RecommendStarNode.
	 */
	private static List<String> weekly(RootNode root) {
		List<String> ids = new ArrayList<String>();
		for (Node n : root.mStarCategoryNode.mWeeklyStarsNode.getLstStars())
			ids.add(((RecommendStarNode) n).id + "/" + ((RecommendStarNode) n).getStarId());
		return ids;
	}

	/**
	 * User ids in list order, so a restore that reorders the stars fails too; each node is cast to
	 * StarNode.
	 */
	private static List<String> ids(List<Node> stars) {
		List<String> ids = new ArrayList<String>();
		for (Node n : stars)
			ids.add(((StarNode) n).userId);
		return ids;
	}
}
