package fm.qtstar.qtradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fm.qingting.framework.controller.NavigationController;
import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.ServerConfig;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.qtradio.model.ChannelProgram;
import fm.qingting.qtradio.model.Clock;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.qtradio.model.WeeklyStarsNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.controller.MoreContentController;
import fm.qtstar.qtradio.view.moreContentView.MoreContentView2;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starprofileviews.StarHomePageView;

import stubserver.ContentServer;

/** Starts the stub content server once, and the app as a user does, through QTRadioActivity. */
public abstract class AppTestCase {
	private static ContentServer server;

	/** Starts the stub server at the address the app's settings name. */
	protected static void startServer() {
		if (server != null)
			return;
		ServerConfig.init(RuntimeEnvironment.getApplication());
		try {
			server = ContentServer.start(URI.create(ServerConfig.getBaseUrl()).getPort());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	protected static QTRadioActivity startApp() {
		startServer();
		QTRadioActivity activity = Robolectric.buildActivity(QTRadioActivity.class).setup().get();
		idle(300);
		return activity;
	}

	/** Runs the main looper for a while, so that replies from other threads arrive. */
	protected static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	/** The first view of the type in the tree, shown or not; null if there is none. */
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first view of the type in the tree that is shown on the screen; null if there is none. */
	protected static <T extends View> T findShown(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown())
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = findShown(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** All the views of the type in the tree, in the order find meets them. */
	protected static List<View> findAll(View v, Class<?> type) {
		List<View> out = new ArrayList<View>();
		if (type.isInstance(v))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(findAll(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	/** The event a view raises on a tap, sent through its own dispatchActionEvent; then the looper runs a moment. */
	protected static void raise(Object view, String type, Object arg) throws Exception {
		for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass())
			try {
				Method m = c.getDeclaredMethod("dispatchActionEvent", String.class, Object.class);
				m.setAccessible(true);
				m.invoke(view, type, arg);
				idle(100);
				return;
			} catch (NoSuchMethodException e) {
			}
		throw new AssertionError("no dispatchActionEvent in " + view);
	}

	/** Taps a view at a point given in its 480-wide design units. */
	protected static void tap(View v, float x, float y) {
		float s = v.getWidth() / 480f;
		tapPixels(v, x * s, y * s);
	}

	/** Taps a view at a point given in its own pixels. */
	protected static void tapPixels(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/** Presses and releases a key on the activity, as a headset or the BACK button does. */
	protected static void press(Activity activity, int key) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		idle(50);
	}

	/** The send button in the bar of the page that holds the view. */
	protected static void send(View page) {
		View v = page;
		NavigationBarTopView bar = null;
		while (bar == null && v.getParent() instanceof View) {
			v = (View) v.getParent();
			bar = find(v, NavigationBarTopView.class);
		}
		bar.onEvent(bar, "click", 3);
		idle(100);
	}

	/** Taps the top screen's menu button, which slides the side menu open. */
	protected static void openMenu() {
		NavigationController nav = ControllerManager.getInstance().getExistedController("starweekly").getNavigationController();
		((NavigationBar.INavigationBarListener) nav.getLastViewController()).onItemClick(2, null);
	}

	/** Raises a side menu entry's event, as the menu's views do when the entry is tapped. */
	protected static void chooseInMenu(View root, String type, Object arg) {
		find(root, MoreContentView2.class).onEvent(null, type, arg);
		idle(100);
	}

	/** The side menu entry of a star section ("starrank", "starml", "starhk", "weeklystar"), as its row sends it. */
	protected static Map<String, Object> starEntry(String id) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", MoreContentController.CATEGORY_TYPE.STAR);
		item.put("id", id);
		return item;
	}

	/** Waits for the weekly stars on the root screen and returns the first one's star. */
	protected static StarNode firstWeeklyStar() {
		WeeklyStarsNode weekly = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode;
		waitFor("weekly stars", () -> weekly.getLstStars() != null && !weekly.getLstStars().isEmpty());
		return ((RecommendStarNode) weekly.getLstStars().get(0)).mNode;
	}

	/** Opens the first weekly star's programmes, as its home page tab does, and waits for them. */
	protected static List<ProgramNode> openStarPrograms() {
		StarNode star = firstWeeklyStar();
		ControllerManager.getInstance().openStarProgramController(star);
		waitFor("programmes", () -> star.mProgramsScheduleNode != null
				&& star.mProgramsScheduleNode.getCurrLstProgramNodes() != null);
		return star.mProgramsScheduleNode.getCurrLstProgramNodes();
	}

	/** Picks the first weekly star on the root screen, as its carousel does, and waits for the star's page. */
	protected static RecommendStarNode openFirstStarPage() throws Exception {
		ControllerManager cm = ControllerManager.getInstance();
		WeeklyStarsNode weekly = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode;
		waitFor("weekly stars", () -> weekly.getLstStars() != null);
		RecommendStarNode first = (RecommendStarNode) weekly.getLstStars().get(0);
		raise(cm.getExistedController("starweekly").getView(), "select", first);
		waitFor("star page", () -> cm.isTopController("starhome"));
		return first;
	}

	/** Raises a tab's event ("program", "music") on the star's page and waits for that screen; returns its view. */
	protected static View openStarTab(String tab, String screen) throws Exception {
		ControllerManager cm = ControllerManager.getInstance();
		raise(find(cm.getExistedController("starhome").getView().getView(), StarHomePageView.class), tab, null);
		waitFor(tab + " page", () -> cm.isTopController(screen));
		return cm.getExistedController(screen).getView().getView();
	}

	/** The stars' names, in order. */
	protected static List<String> names(List<? extends Node> stars) {
		List<String> names = new ArrayList<String>();
		for (Node n : stars)
			names.add(((StarNode) n).nick);
		return names;
	}

	/** The texts the screen's navigation bar shows. */
	protected static List<String> title(ViewController c) {
		List<String> texts = new ArrayList<String>();
		collect(c.getTopBar().getView(), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView)
			texts.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), texts);
	}

	/** The texts a view draws, in order. */
	protected static List<String> drawnTexts(View v) {
		List<String> texts = new ArrayList<String>();
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** Stores an alarm for 07:00 with a star's ring tone, where the app keeps its alarms (ClockDS). */
	protected static void storeSevenOClockAlarm() {
		DataManager.getInstance().registerDefaults(RuntimeEnvironment.getApplication());
		ChannelProgram ring = new ChannelProgram("起床", "1013");
		ring.keywords = "101";
		ring.description = "/media/r101.wav";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("clock", new Clock(-1, true, 0, ring, 7 * 3600, 1));
		DataManager.getInstance().getData("save_clock", null, param);
	}

	/** Sets the default time zone so that the local time is now 06:59:58, two seconds before 07:00. */
	protected static void setClockBeforeSeven() {
		long offset = (7 * 3600 - 2) * 1000L - System.currentTimeMillis() % 86400000L;
		TimeZone.setDefault(new SimpleTimeZone((int) ((offset + 86400000L * 3 / 2) % 86400000L - 43200000L), "test"));
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
