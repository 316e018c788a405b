package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.view.ShareToChooseView;
import fm.qtstar.qtradio.view.popviews.StarProgramOperateView;
import fm.qtstar.qtradio.view.popviews.addbill.AddBillPopView;
import fm.qtstar.qtradio.view.starprofileviews.StarHomePageView;

/** Job 8: a star's music – play a song; the song's pop-up: add to a bill, share, cache, the singer. */
@RunWith(RobolectricTestRunner.class)
public class StarMusicTest extends AppTestCase {

	@Test
	public void musicPlayAndSongPopUp() throws Exception {
		QTRadioActivity activity = startApp();
		View decor = activity.getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		RootNode root = InfoManager.getInstance().root();
		waitFor("weekly stars", () -> root.mStarCategoryNode.mWeeklyStarsNode.getLstStars() != null);
		raise(cm.getExistedController("starweekly").getView(), "select",
				root.mStarCategoryNode.mWeeklyStarsNode.getLstStars().get(0));
		waitFor("star page", () -> cm.isTopController("starhome"));
		raise(find(cm.getExistedController("starhome").getView().getView(), StarHomePageView.class), "music", null);
		waitFor("music page", () -> cm.isTopController("starmusiclist"));
		ListView list = (ListView) find(cm.getExistedController("starmusiclist").getView().getView(), ListView.class);
		waitFor("songs", () -> list.getChildCount() > 1);
		ProgramNode song = (ProgramNode) list.getAdapter().getItem(1);

		tap(list.getChildAt(0), 100, 40);
		assertEquals(list.getAdapter().getItem(0), root.getCurrentPlayingNode());

		tap(list.getChildAt(1), 450, 40);
		tap(find(decor, StarProgramOperateView.class), 240, 355);
		waitFor("song cached", () -> root.mDownLoadInfoNode.hasInDownLoadList(song) != -1);

		tap(list.getChildAt(1), 450, 40);
		tap(find(decor, StarProgramOperateView.class), 240, 195);
		((ListView) find(find(decor, AddBillPopView.class), ListView.class)).getChildAt(0).performClick();
		CustomCategoryNode bill = (CustomCategoryNode) CustomCategoryManager.getInstance().getCustomCategoryNodes().get(0);
		assertTrue(bill.isExisted(song) != -1);

		tap(list.getChildAt(1), 450, 40);
		tap(find(decor, StarProgramOperateView.class), 240, 275);
		assertTrue(find(decor, ShareToChooseView.class).isShown());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(200);
		assertTrue(cm.isTopController("starmusiclist"));

		tap(list.getChildAt(1), 450, 40);
		tap(find(decor, StarProgramOperateView.class), 240, 435);
		waitFor("singer's page", () -> cm.isTopController("starhome"));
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
