/*
 * Walks from the side menu's bottom bar to settings, then to the feedback screen, and sends twice:
 * first an empty note, then one with text. After each move the test waits for the named controller
 * to be on top and idles briefly, so the next view exists before it is searched.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.moreContentView.BottomBarView;
import fm.qtstar.qtradio.view.personalcenter.feedback.FeedbackPopListView;
import fm.qtstar.qtradio.view.personalcenter.feedback.FeedbackView;
import fm.qtstar.qtradio.view.settingviews.SettingListView;

/** Settings, "意见反馈", write a note and send it (an empty note is refused). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestCase {

	@Test
	public void sendsFeedbackFromSettings() throws Exception {
		View root = startApp().getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		raise(find(root, BottomBarView.class), "setting", null);
		waitFor("settings", () -> cm.isTopController("setting"));
		idle(100);
		find(root, SettingListView.class).performClick();
		idle(100);
		FeedbackPopListView pop = find(root, FeedbackPopListView.class);
		// A tap at the centre of the pop list is expected to open the feedback screen, as the wait
		// below checks.
		tapPixels(pop, pop.getWidth() / 2, pop.getHeight() / 2);
		waitFor("feedback", () -> cm.isTopController("feedback"));
		idle(100);
		FeedbackView view = find(root, FeedbackView.class);
		send(view);
		// The empty note is refused with this toast.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		find(view, EditText.class).setText("播放页希望能显示歌词");
		send(view);
		// A sent note returns the app to settings.
		assertTrue(cm.isTopController("setting"));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The send is logged under tag MobclickAgent as "feedback " followed by the text.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
				.anyMatch(l -> l.msg.equals("feedback 播放页希望能显示歌词")));
	}
}
