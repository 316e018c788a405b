package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.social.CloudCenter;
import fm.qingting.qtradio.tencentAgent.TencentAgent;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.moreContentView.AccountBubbleView;
import fm.qtstar.qtradio.view.moreContentView.BottomBarView;
import fm.qtstar.qtradio.view.moreContentView.UserTitleView;
import fm.qtstar.qtradio.view.settingviews.SettingMainView;
import fm.qtstar.qtradio.view.starmyprofile.StarMyInfoView;

/** Job 17: log in through the side menu's account entry and log out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestCase {

	@Test
	public void logsInFromMenuAccountAndOutFromSettings() throws Exception {
		View root = startApp().getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		find(root, UserTitleView.class).performClick();
		waitFor("my profile", () -> cm.isTopController("starmyprofile"));
		idle(200);
		// The left button of the logged-out profile head: "新浪微博登录".
		StarMyInfoView info = find(root, StarMyInfoView.class);
		tapPixels(info, info.getWidth() * 220 / 480, info.getHeight() / 2);
		waitFor("Sina session", () -> WeiboAgent.getInstance().isSessionValid() && cm.isTopController("starmyprofile"));
		assertEquals("Star Radio listener", InfoManager.getInstance().getUserProfile().getUserInfo().snsInfo.sns_name);

		raise(find(root, BottomBarView.class), "setting", null);
		waitFor("settings", () -> cm.isTopController("setting"));
		find(find(root, SettingMainView.class), Button.class).performClick();
		assertFalse(CloudCenter.getInstance().isLogin());
		assertNull(InfoManager.getInstance().getUserProfile().getUserInfo());
	}

	/** The settings' login button offers both services; a Tencent sign-in turns it to "log out". */
	@Test
	public void settingsLoginThroughAccountBubble() throws Exception {
		View root = startApp().getWindow().getDecorView();
		ControllerManager.getInstance().openSettingController();
		Button button = find(find(root, SettingMainView.class), Button.class);
		assertEquals("账号登录", button.getText().toString());
		button.performClick();
		idle(100);
		raise(find(root, AccountBubbleView.class), "redirectToTencent", null);
		idle(100);
		assertTrue(TencentAgent.getInstance().isSessionValid());
		assertEquals("退出登录", button.getText().toString());
		assertEquals("2000001", InfoManager.getInstance().getUserProfile().getUserInfo().userId);
	}
}
