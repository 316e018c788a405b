package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.social.CloudCenter;
import fm.qingting.qtradio.tencentAgent.TencentAgent;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.moreContentView.AccountBubbleView;
import fm.qtstar.qtradio.view.moreContentView.BottomBarView;
import fm.qtstar.qtradio.view.moreContentView.UserTitleView;
import fm.qtstar.qtradio.view.settingviews.SettingMainView;
import fm.qtstar.qtradio.view.starmyprofile.StarMyInfoView;

/** Log in through the side menu's account entry and log out from the settings; the signed-in heads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestCase {

	@Test
	public void logsInFromMenuAccountAndOutFromSettings() throws Exception {
		View root = startApp().getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		// The left button of the logged-out profile head: "新浪微博登录".
		StarMyInfoView info = openProfile(root);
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

	/** Signed in with each service, the side menu's head and the profile head show the user's name and picture. */
	@Test
	public void headsShowTheSignedInUser() throws Exception {
		View root = startApp().getWindow().getDecorView();
		ControllerManager cm = ControllerManager.getInstance();
		StarMyInfoView info = openProfile(root);
		// The logged-out profile head's buttons: Sina at the left, Tencent at the right.
		for (int x : new int[] {220, 375}) {
			tapPixels(info, info.getWidth() * x / 480, info.getHeight() / 2);
			waitFor("signed in", () -> CloudCenter.getInstance().isLogin() && cm.isTopController("starmyprofile"));
			UserInfo user = InfoManager.getInstance().getUserProfile().getUserInfo();
			Bitmap picture = BitmapFactory.decodeStream(new URL(user.snsInfo.sns_avatar).openStream());
			int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
			View menuHead = find(root, UserTitleView.class);
			// The first draws ask for the picture; the heads show it once it has loaded.
			waitFor("pictures shown", () -> drawn(menuHead).getPixel(menuHead.getWidth() / 2, menuHead.getHeight() * 44 / 134) == centre
					&& drawn(info).getPixel(info.getWidth() * 67 / 480, info.getHeight() / 2) == centre);
			assertEquals(centre, drawn(menuHead).getPixel(menuHead.getWidth() / 2, menuHead.getHeight() * 44 / 134));
			assertEquals(centre, drawn(info).getPixel(info.getWidth() * 67 / 480, info.getHeight() / 2));
			for (View head : new View[] {menuHead, info}) {
				Field name = head.getClass().getDeclaredField("mName");
				name.setAccessible(true);
				assertEquals(user.snsInfo.sns_name, name.get(head));
			}
			CloudCenter.getInstance().logout();
			idle(100);
			assertNotEquals(centre, drawn(info).getPixel(info.getWidth() * 67 / 480, info.getHeight() / 2));
		}
	}

	/** Opens my profile from the side menu's head, as a tap on it does; returns the profile head. */
	private static StarMyInfoView openProfile(View root) {
		find(root, UserTitleView.class).performClick();
		waitFor("my profile", () -> ControllerManager.getInstance().isTopController("starmyprofile"));
		idle(200);
		return find(root, StarMyInfoView.class);
	}

	private static Bitmap drawn(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}
}
