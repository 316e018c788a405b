package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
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

/** Job 16: my profile page lists the followed stars, opens them, unfollows, and has its shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends AppTestCase {

	@Test
	public void myProfileFollowedStarsAndShortcuts() throws Exception {
		QTRadioActivity activity = startApp();
		ControllerManager cm = ControllerManager.getInstance();
		StarCategoryNode stars = InfoManager.getInstance().root().mStarCategoryNode;
		FavoriteStarInfoNode fav = InfoManager.getInstance().root().mFavStarInofNode;
		waitFor("stars", () -> stars.getStar("101", null) != null && stars.getStar("201", null) != null);
		fav.addNode(stars.getStar("101", null));
		fav.addNode(stars.getStar("201", null));

		raise(find(activity.getWindow().getDecorView(), MoreContentView2.class).get(0), "viewMyProfile", null);
		waitFor("my profile", () -> cm.isTopController("starmyprofile"));
		idle(300);
		View page = cm.getExistedController("starmyprofile").getView().getView();
		List<View> rows = find(page, StarMyStarsItemView.class);
		assertEquals(2, rows.size());
		rows.get(1).performClick();
		waitFor("followed star's page", () -> cm.isTopController("starhome"));
		back(activity, "starmyprofile");

		View bar = find(page, QuickOperationView.class).get(0);
		String[] shortcuts = { "myreserve", "mycache", "mybill" };
		for (int i = 0; i < 3; i++) {
			tap(bar, 80 + 160 * i, 39);
			String name = shortcuts[i];
			waitFor(name, () -> cm.isTopController(name));
			back(activity, "starmyprofile");
		}

		((NavigationBar.INavigationBarListener) cm.getExistedController("starmyprofile")).onItemClick(3, null);
		idle(300);
		tap(find(page, StarMyStarsItemView.class).get(0), 386, 57);
		assertEquals(-1, fav.isExisted("101"));
		assertEquals(1, fav.isExisted("201") + 1);
		idle(300);
		assertEquals(1, find(page, StarMyStarsItemView.class).size());
	}

	private static void back(QTRadioActivity activity, String expected) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(expected, () -> ControllerManager.getInstance().isTopController(expected));
		idle(300);
	}

	private static void raise(Object view, String type, Object arg) throws Exception {
		for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("dispatchActionEvent", String.class, Object.class);
				m.setAccessible(true);
				m.invoke(view, type, arg);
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

	private static List<View> find(View v, Class<?> type) {
		List<View> out = new ArrayList<View>();
		if (type.isInstance(v))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return out;
	}
}
