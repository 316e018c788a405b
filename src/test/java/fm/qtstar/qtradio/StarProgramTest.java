package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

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
import fm.qtstar.qtradio.view.starprofileviews.StarHomePageView;

/** Job 6: a star's programs – play one, play all, add all to a bill, cache all, share. */
@RunWith(RobolectricTestRunner.class)
public class StarProgramTest extends AppTestCase {

	@Test
	public void programsPlayAddCacheShare() throws Exception {
		QTRadioActivity activity = startApp();
		ControllerManager cm = ControllerManager.getInstance();
		RootNode root = InfoManager.getInstance().root();
		waitFor("weekly stars", () -> root.mStarCategoryNode.mWeeklyStarsNode.getLstStars() != null);
		raise(cm.getExistedController("starweekly").getView(), "select",
				root.mStarCategoryNode.mWeeklyStarsNode.getLstStars().get(0));
		waitFor("star page", () -> cm.isTopController("starhome"));
		raise(find(cm.getExistedController("starhome").getView().getView(), StarHomePageView.class), "program", null);
		waitFor("program page", () -> cm.isTopController("starprogram"));
		View page = cm.getExistedController("starprogram").getView().getView();
		ListView list = (ListView) find(page, ListView.class);
		waitFor("programs", () -> list.getAdapter().getCount() > 1);
		idle(200);
		int count = list.getAdapter().getCount() - 1;
		Node first = (Node) list.getAdapter().getItem(0);

		tap(list.getChildAt(1), 100, 20);
		assertEquals(list.getAdapter().getItem(1), root.getCurrentPlayingNode());
		View bar = find(page, QuickOperationView.class);
		tap(bar, 400, 20);
		assertEquals(first, root.getCurrentPlayingNode());

		tap(bar, 240, 20);
		AddBillPopView pop = (AddBillPopView) find(activity.getWindow().getDecorView(), AddBillPopView.class);
		assertNotNull(pop);
		CustomCategoryNode bill = (CustomCategoryNode) CustomCategoryManager.getInstance().getCustomCategoryNodes().get(1);
		((ListView) find(pop, ListView.class)).getChildAt(1).performClick();
		assertEquals(count - 1, bill.getProgramCnt()); // all but the one still to come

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
		waitFor("weekly stars", () -> root.mStarCategoryNode.mWeeklyStarsNode.getLstStars() != null);
		raise(cm.getExistedController("starweekly").getView(), "select",
				root.mStarCategoryNode.mWeeklyStarsNode.getLstStars().get(0));
		waitFor("star page", () -> cm.isTopController("starhome"));
		ListView recs = (ListView) find(cm.getExistedController("starhome").getView().getView(), ListView.class);
		waitFor("recommendations", () -> recs.getChildCount() > 2);
		RecommendStarNode rec = (RecommendStarNode) recs.getAdapter().getItem(1);
		assertEquals(2, rec.redirect_type.intValue());
		recs.getChildAt(1).performClick();
		waitFor("program page", () -> cm.isTopController("starprogram"));
		waitFor("schedule", () -> rec.mNode.mProgramsScheduleNode != null
				&& rec.mNode.mProgramsScheduleNode.getCurrLstProgramNodes() != null);
		ProgramNode target = null;
		for (ProgramNode p : rec.mNode.mProgramsScheduleNode.getCurrLstProgramNodes())
			if (p.programId.equals(rec.redirect_id))
				target = p;
		ProgramNode played = target;
		waitFor("located program playing", () -> played != null && root.getCurrentPlayingNode() == played);
	}

	private static void raise(Object view, String type, Object arg) throws Exception {
		for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("dispatchActionEvent", String.class, Object.class);
				m.setAccessible(true);
				m.invoke(view, type, arg);
				idle(100);
				return;
			} catch (NoSuchMethodException e) {
			}
		}
		throw new AssertionError("no dispatchActionEvent");
	}

	/** Taps a view at a point given in its 480-wide design units. */
	private static void tap(View v, float x, float y) {
		float s = v.getWidth() / 480f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * s, y * s, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * s, y * s, 0));
		idle(100);
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
