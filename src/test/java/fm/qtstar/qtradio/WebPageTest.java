/*
 * Tests the in-app WebView. The first test opens star 102's home page, taps its second
 * recommendation (redirect type 10) and checks that the page loads. The second opens an activity
 * link's page and checks which URLs the WebViewClient keeps and which it sends out as ACTION_VIEW
 * intents. Both tests then fetch the "QTJsPlayer" object registered on the WebView and call its
 * Play method through js, with Robolectric's ShadowMediaPlayer given a 1000 ms entry for the
 * stream. PlayerAgent's shared play status shows whether the stream runs, and the WebView's last
 * loaded URL shows what callback the page got.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.starprofileviews.StarHomePageItemView;

/** A star's web page opens in the app, and its script plays a stream through QTJsPlayer. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTestCase {

	@Test
	public void webPagePlaysThroughItsPlayerBridge() throws Exception {
		QTRadioActivity activity = startApp();
		ControllerManager cm = ControllerManager.getInstance();
		waitFor("star", () -> InfoManager.getInstance().root().mStarCategoryNode.getStar("102", null) != null);
		StarNode star = (StarNode) InfoManager.getInstance().root().mStarCategoryNode.getStar("102", null);
		cm.openStarHomePageController(star);
		// Exactly two recommendations are awaited because index 1 is the web page item; the idle
		// after it lets the home page list draw its rows.
		waitFor("recommendations", () -> star.mLstRecommendNodes != null && star.mLstRecommendNodes.size() == 2);
		idle(300);
		RecommendStarNode page = (RecommendStarNode) star.mLstRecommendNodes.get(1);
		assertEquals(10, (int) page.redirect_type);
		// The second StarHomePageItemView is taken to show recommendation index 1.
		findAll(activity.getWindow().getDecorView(), StarHomePageItemView.class).get(1).performClick();
		idle(300);
		WebView web = find(activity.getWindow().getDecorView(), WebView.class);
		// For redirect type 10, redirect_id holds the page URL, and the WebView must load it
		// unchanged.
		assertEquals(page.redirect_id, shadowOf(web).getLastLoadedUrl());

		// The stream sits beside the page on the same server: ".../page/star102.html" becomes
		// ".../media/live102.wav".
		String source = page.redirect_id.replace("page/star102.html", "media/live102.wav");
		// MediaInfo(1000, 0) gives the shadow player a 1000 ms duration and no preparation delay,
		// so idling the main looper for two seconds below plays it to its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Object player = shadowOf(web).getJavascriptInterface("QTJsPlayer");
		// The arguments are the channel as JSON, the stream URL, the callback name and its
		// argument; once the stream ends, the page must receive javascript:page.onEnd("done").
		js(player, "Play", "{\"cname\":\"live\",\"cid\":\"102\"}", source, "page.onEnd", "done");
		waitFor("page stream playing", () -> PlayerAgent.getInstance().getCurrentPlayStatus() == PlayStatus.PLAYING);
		assertEquals(source, PlayerAgent.getInstance().getSource());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("javascript:page.onEnd(\"done\")", shadowOf(web).getLastLoadedUrl());

		// Plays the same source again; the back press must then return to starhome and leave the
		// player STOPPED rather than still playing.
		js(player, "Play", "{\"cname\":\"live\",\"cid\":\"102\"}", source, "page.onEnd", "again");
		waitFor("playing again", () -> PlayerAgent.getInstance().getCurrentPlayStatus() == PlayStatus.PLAYING);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(300);
		assertTrue(cm.isTopController("starhome"));
		assertEquals(PlayStatus.STOPPED, PlayerAgent.getInstance().getCurrentPlayStatus());
	}

	@Test
	public void pageLinksAndScriptCallbacks() throws Exception {
		QTRadioActivity activity = startApp();
		waitFor("activities", () -> InfoManager.getInstance().root().mActivityInfoNode.getActivityList() != null);
		StarActivityNode link = (StarActivityNode) InfoManager.getInstance().root().mActivityInfoNode.getActivityList().get(1);
		ControllerManager.getInstance().openRedirectControllerByActivityNode(link);
		idle(300);
		WebView web = find(activity.getWindow().getDecorView(), WebView.class);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// False means the WebView loads the same-site page itself, and no Intent may be started
		// for it.
		assertFalse(client.shouldOverrideUrlLoading(web, link.redirectId.replace("act502", "more")));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Stream, audio file and package URLs leave the app: each must return true and start one
		// ACTION_VIEW intent carrying that exact URL; getNextStartedActivity takes one intent per
		// pass.
		for (String url : new String[] { "rtsp://127.0.0.1/live", "http://127.0.0.1/song.mp3", "http://127.0.0.1/app.apk" }) {
			assertTrue(client.shouldOverrideUrlLoading(web, url));
			Intent outside = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, outside.getAction());
			assertEquals(url, outside.getDataString());
		}

		String source = link.redirectId.replace("page/act502.html", "media/live502.wav");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Object player = shadowOf(web).getJavascriptInterface("QTJsPlayer");
		// The callback name "done();steal" is not a plain function name: the stream must still
		// play and stop, but the last loaded URL must stay the page itself, so no javascript: call
		// with that name is loaded.
		js(player, "Play", "{\"cname\":\"live\",\"cid\":\"502\"}", source, "done();steal", "x");
		waitFor("page stream playing", () -> PlayerAgent.getInstance().getCurrentPlayStatus() == PlayStatus.PLAYING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(PlayStatus.STOPPED, PlayerAgent.getInstance().getCurrentPlayStatus());
		assertEquals(link.redirectId, shadowOf(web).getLastLoadedUrl());
	}

	/** Calls a method of a page's JS interface as the WebView does: only methods marked for scripts. */
	private static void js(Object target, String name, String... args) throws Exception {
		// getMethods also lists inherited public methods; the first one matching both name and
		// argument count must carry @JavascriptInterface, since only such methods are reachable
		// from a page script.
		for (Method m : target.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				assertTrue(name + " is not visible to scripts", m.isAnnotationPresent(JavascriptInterface.class));
				m.invoke(target, (Object[]) args);
				return;
			}
		// No public method with that name and argument count fails the test.
		throw new AssertionError("no " + name);
	}
}
