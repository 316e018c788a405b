package fm.qtstar.qtradio;

import static fm.qtstar.qtradio.AccountTest.find;
import static fm.qtstar.qtradio.AccountTest.raise;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.data.ServerConfig;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.qtradio.model.WeeklyStarsNode;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;
import fm.qtstar.qtradio.view.ShareToChooseView;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;

/** Job 13: share a star to Sina Weibo (signing in first) and to Tencent Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestCase {

	@Test
	public void sharesToSinaAfterLogin() throws Exception {
		View root = startApp().getWindow().getDecorView();
		WeeklyStarsNode weekly = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode;
		waitFor("weekly stars", () -> weekly.getStar("101") != null);
		StarNode star = (StarNode) weekly.getStar("101");
		choose(root, star, "shareToSina");
		waitFor("Sina login", () -> WeiboAgent.getInstance().isSessionValid());
		idle(200);
		choose(root, star, "shareToSina");
		send(root);
		waitFor("the post on the server", () -> search(star.nick).contains("\"idstr\":\"1000001\""));
	}

	@Test
	public void sharesToTencentUnderItsAccount() throws Exception {
		View root = startApp().getWindow().getDecorView();
		WeeklyStarsNode weekly = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode;
		waitFor("weekly stars", () -> weekly.getStar("201") != null);
		StarNode star = (StarNode) weekly.getStar("201");
		choose(root, star, "shareToTencent");
		idle(100);
		choose(root, star, "shareToTencent");
		send(root);
		waitFor("the post on the server", () -> search(star.nick).contains("\"idstr\":\"2000001\""));
	}

	/** The share button of a star's player raises "shareChoose"; the bubble then offers the service. */
	private static void choose(View root, StarNode star, String service) throws Exception {
		EventDispacthManager.getInstance().dispatchAction("shareChoose", star);
		idle(100);
		raise(find(root, ShareToChooseView.class), service, star);
		idle(300);
	}

	/** The send button of the share screen's bar. */
	private static void send(View root) {
		NavigationBarTopView bar = lastShown(root, null);
		assertTrue(bar != null);
		bar.onEvent(bar, "click", 3);
	}

	private static NavigationBarTopView lastShown(View v, NavigationBarTopView last) {
		if (v instanceof NavigationBarTopView && v.isShown())
			last = (NavigationBarTopView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				last = lastShown(((ViewGroup) v).getChildAt(i), last);
		return last;
	}

	private static String search(String q) {
		try (InputStream in = new URL(ServerConfig.getBaseUrl() + "weibo/search/topics.json?q="
				+ URLEncoder.encode(q, "UTF-8")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
