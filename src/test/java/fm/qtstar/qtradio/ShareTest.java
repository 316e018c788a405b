/*
 * Shares one star to each service through the running app and confirms the result on the server.
 * Each run dispatches "shareChoose" with the star and picks the service on the choose bubble. It
 * then submits the edit view and polls the server's topic search for the star's nick until the raw
 * response contains the expected post id. The Sina path waits for a valid Weibo session between
 * its two choices. The Tencent path repeats the choice after a short idle.
 */
package fm.qtstar.qtradio;

import android.view.View;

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
import fm.qtstar.qtradio.view.ShareToEditView;

/** Share a star to Sina Weibo (signing in first) and to Tencent Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestCase {

	@Test
	public void sharesToSinaAfterLogin() throws Exception {
		View root = startApp().getWindow().getDecorView();
		WeeklyStarsNode weekly = InfoManager.getInstance().root().mStarCategoryNode.mWeeklyStarsNode;
		// getStar returns null until the weekly stars have loaded, so the star is fetched only
		// after this wait.
		waitFor("weekly stars", () -> weekly.getStar("101") != null);
		StarNode star = (StarNode) weekly.getStar("101");
		choose(root, star, "shareToSina");
		waitFor("Sina login", () -> WeiboAgent.getInstance().isSessionValid());
		idle(200);
		// The second choice, made after the session is valid, is the one followed by the edit
		// view.
		choose(root, star, "shareToSina");
		send(find(root, ShareToEditView.class));
		// The post is matched as a substring of the JSON text, not by parsing it.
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
		send(find(root, ShareToEditView.class));
		waitFor("the post on the server", () -> search(star.nick).contains("\"idstr\":\"2000001\""));
	}

	/** The share button of a star's player raises "shareChoose"; the bubble then offers the service. */
	private static void choose(View root, StarNode star, String service) throws Exception {
		EventDispacthManager.getInstance().dispatchAction("shareChoose", star);
		idle(100);
		raise(find(root, ShareToChooseView.class), service, star);
		idle(300);
	}

	private static String search(String q) {
		// The nick is URL-encoded as UTF-8 so that non-ASCII characters and spaces survive in the
		// query.
		try (InputStream in = new URL(ServerConfig.getBaseUrl() + "weibo/search/topics.json?q="
				+ URLEncoder.encode(q, "UTF-8")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Wrapping keeps the method free of checked exceptions, so it can run inside a waitFor
			// condition.
			throw new AssertionError(e);
		}
	}
}
