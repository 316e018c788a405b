/*
 * Opens the first star's program list, plays one row, then plays all, adds all to a bill and
 * caches all. Play all, add all and cache all are taps at fixed x positions on the quick-operation
 * bar. The navigation bar's item 3 should bring up the share chooser. A second test follows a
 * type-2 recommendation on the star page. It waits for the program schedule and expects the
 * program whose id the recommendation names to become the playing node.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.model.NavigationBar;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.view.QuickOperationView;
import fm.qtstar.qtradio.view.ShareToChooseView;
import fm.qtstar.qtradio.view.popviews.addbill.AddBillPopView;

/** A star's programs – play one, play all, add all to a bill, cache all, share. */
@RunWith(RobolectricTestRunner.class)
public class StarProgramTest extends AppTestCase {

	@Test
	public void programsPlayAddCacheShare() throws Exception {
		QTRadioActivity activity = startApp();
		ControllerManager cm = ControllerManager.getInstance();
		RootNode root = InfoManager.getInstance().root();
		openFirstStarPage();
		View page = openStarTab("program", "starprogram");
		ListView list = find(page, ListView.class);
		waitFor("programs", () -> list.getAdapter().getCount() > 1);
		idle(200);
		// count is one less than the adapter's items, and the cache wait below compares the
		// downloaded list with it.
		int count = list.getAdapter().getCount() - 1;
		Node first = (Node) list.getAdapter().getItem(0);

		tap(list.getChildAt(1), 100, 20);
		assertEquals(list.getAdapter().getItem(1), root.getCurrentPlayingNode());
		View bar = find(page, QuickOperationView.class);
		// x 400 on the bar plays all, which makes the first item the current one.
		tap(bar, 400, 20);
		assertEquals(first, root.getCurrentPlayingNode());

		// x 240 opens the add-to-bill pop-up.
		tap(bar, 240, 20);
		AddBillPopView pop = find(activity.getWindow().getDecorView(), AddBillPopView.class);
		assertNotNull(pop);
		// Bill index 1 is taken because the pop-up's row 1 is the one clicked.
		CustomCategoryNode bill = (CustomCategoryNode) CustomCategoryManager.getInstance().getCustomCategoryNodes().get(1);
		find(pop, ListView.class).getChildAt(1).performClick();
		assertEquals(count - 1, bill.getProgramCnt()); // all but the one still to come

		// x 80 caches all; the wait ends when exactly `count` programs are downloaded.
		tap(bar, 80, 20);
		waitFor("cached", () -> root.mDownLoadInfoNode.getDownLoadedList().size() == count);

		((NavigationBar.INavigationBarListener) cm.getExistedController("starprogram")).onItemClick(3, null);
		idle(200);
		assertNotNull(find(activity.getWindow().getDecorView(), ShareToChooseView.class));
	}

	/** A recommendation of type 2 opens the star's programs and plays the one it names. */
	@Test
	public void recommendationLocatesAndPlaysItsProgram() throws Exception {
		startApp();
		ControllerManager cm = ControllerManager.getInstance();
		RootNode root = InfoManager.getInstance().root();
		openFirstStarPage();
		ListView recs = find(cm.getExistedController("starhome").getView().getView(), ListView.class);
		waitFor("recommendations", () -> recs.getChildCount() > 2);
		RecommendStarNode rec = (RecommendStarNode) recs.getAdapter().getItem(1);
		// The test depends on the second recommendation redirecting to a program.
		assertEquals(2, rec.redirect_type.intValue());
		recs.getChildAt(1).performClick();
		waitFor("program page", () -> cm.isTopController("starprogram"));
		waitFor("schedule", () -> rec.mNode.mProgramsScheduleNode != null
				&& rec.mNode.mProgramsScheduleNode.getCurrLstProgramNodes() != null);
		ProgramNode target = null;
		// If several programs share the id, the last one wins; if none matches, target stays null.
		for (ProgramNode p : rec.mNode.mProgramsScheduleNode.getCurrLstProgramNodes())
			if (p.programId.equals(rec.redirect_id))
				target = p;
		// An effectively final copy is needed to use the result inside the lambda.
		ProgramNode played = target;
		// Checking played != null stops a null playing node from matching a missing target.
		waitFor("located program playing", () -> played != null && root.getCurrentPlayingNode() == played);
	}
}
