package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.controller.NavigationController;
import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.qtradio.model.WeiboType;
import fm.qingting.qtradio.social.CloudCenter;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.controller.weibo.CreateWeiboController;
import fm.qtstar.qtradio.controller.weibo.RepostWeiboController;
import fm.qtstar.qtradio.controller.weibo.WeiboListController;

import weibo4android.Status;

/**
 * Nothing in the app opens the Weibo client (its host screen is not in the code), so its
 * controllers are joined here as their events imply: a new post, then the topic timeline, a
 * repost and a reply, all through the Weibo service after log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboClientTest extends AppTestCase {

	@Test
	public void postShowsInTopicTimeline() throws Exception {
		QTRadioActivity activity = startApp();
		CloudCenter.getInstance().login(1);
		waitFor("Sina login", () -> WeiboAgent.getInstance().isSessionValid());
		post(activity, "今晚的演唱会太棒了");

		Screen timeline = new Screen(activity);
		new WeiboListController(activity, timeline).config("keyword", "演唱会");
		waitFor("timeline", () -> !statuses(timeline).isEmpty());
		Status post = statuses(timeline).get(0);
		assertEquals("今晚的演唱会太棒了post )", post.getText());
		assertEquals("Star Radio listener", post.getUser().getName());

		// A pull to refresh, once the first load is complete, loads the topic's first page again.
		waitFor("first load complete", () -> timeline.got.containsKey("refreshComplete"));
		int shown = statuses(timeline).size();
		timeline.got.remove("values");
		timeline.raise("refresh", null);
		waitFor("refreshed timeline", () -> statuses(timeline).size() == shown);
	}

	/** The service refuses a repeated text: a post with a picture then fails and its screen stays. */
	@Test
	public void repeatedPostWithPictureFails() throws Exception {
		QTRadioActivity activity = startApp();
		CloudCenter.getInstance().login(1);
		waitFor("Sina login", () -> WeiboAgent.getInstance().isSessionValid());
		post(activity, "现场照片");
		Screen compose = new Screen(activity);
		push(new CreateWeiboController(activity) {
			{
				attachView(compose);
			}
		});
		Map<String, Object> p = status("现场照片");
		p.put("pic", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		compose.raise("CreateWeibo", p);
		waitFor("post refused", () -> compose.got.containsKey("CreateWeibo_fail"));
		assertFalse(compose.got.containsKey("CreatWeibo_success"));
	}

	/**
	 * A repost shows with its original; its own comment is listed only when it does not repeat the
	 * newest status. A reply (type 2) comments on the pinned weibo and reposts it.
	 */
	@Test
	public void repostsAndReplies() throws Exception {
		QTRadioActivity activity = startApp();
		CloudCenter.getInstance().login(1);
		waitFor("Sina login", () -> WeiboAgent.getInstance().isSessionValid());
		post(activity, "新歌首播 #林小雨#");
		Screen timeline = new Screen(activity);
		WeiboListController list = new WeiboListController(activity, timeline);
		list.config("keyword", "林小雨");
		waitFor("timeline", () -> statuses(timeline).size() == 1);
		long wid = statuses(timeline).get(0).getId();
		list.config("weiboid", String.valueOf(wid));

		repost(activity, new WeiboType(1, String.valueOf(wid), null), "好听 #林小雨#");
		refresh(list, timeline, 2);
		assertEquals(wid, statuses(timeline).get(0).getId());
		assertEquals(wid, statuses(timeline).get(1).getRetweeted_status().getId());
		assertEquals(2, statuses(timeline).size());

		post(activity, "#林小雨# 演唱会门票开抢");
		refresh(list, timeline, 4);
		Status comment = statuses(timeline).get(3);
		assertEquals(2, comment.getDataType());
		assertEquals("好听 #林小雨#post )", comment.getText());

		repost(activity, new WeiboType(2, String.valueOf(comment.getId()), String.valueOf(wid)), "同感 #林小雨#");
		refresh(list, timeline, 5);
		assertEquals(2, statuses(timeline).get(0).getComments_count());
		assertTrue(statuses(timeline).stream().anyMatch(s -> s.getText().equals("同感 #林小雨#post )")
				&& s.getRetweeted_status().getId() == wid));
	}

	private static void post(Context context, String text) throws Exception {
		Screen compose = new Screen(context);
		push(new CreateWeiboController(context) {
			{
				attachView(compose);
			}
		});
		compose.raise("CreateWeibo", status(text));
		waitFor("post sent", () -> compose.got.containsKey("CreatWeibo_success"));
	}

	private static void refresh(WeiboListController list, Screen timeline, int size) {
		timeline.got.remove("values");
		list.config("refresh", null);
		waitFor("timeline of " + size, () -> statuses(timeline).size() == size);
	}

	private static void repost(Context context, WeiboType type, String text) throws Exception {
		Screen screen = new Screen(context);
		RepostWeiboController c = new RepostWeiboController(context) {
			{
				attachView(screen);
			}
		};
		push(c);
		c.config("status", type);
		screen.raise("repost_weibo", status(text));
		waitFor("repost sent", () -> screen.got.containsKey("RepostWeibo_success"));
	}

	private static Map<String, Object> status(String text) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("status", text);
		return p;
	}

	@SuppressWarnings("unchecked")
	private static List<Status> statuses(Screen s) {
		Object v = s.got.get("values");
		return v == null ? new ArrayList<Status>() : (List<Status>) v;
	}

	/** The client's screens would be pushed on the app's navigation by their host. */
	private static void push(ViewController c) throws Exception {
		Field f = ControllerManager.class.getDeclaredField("navigationController");
		f.setAccessible(true);
		((NavigationController) f.get(ControllerManager.getInstance())).pushViewController(c);
		idle(100);
	}

	/** A screen standing for the client's missing views: keeps what it is told, raises events. */
	private static class Screen extends ViewImpl {
		final Map<String, Object> got = new HashMap<String, Object>();

		Screen(Context context) {
			super(context);
		}

		@Override
		public void update(String type, Object param) {
			got.put(type, param);
		}

		void raise(String type, Object param) {
			dispatchActionEvent(type, param);
			idle(100);
		}
	}
}
