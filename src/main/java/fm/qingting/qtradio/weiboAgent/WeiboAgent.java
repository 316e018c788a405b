package fm.qingting.qtradio.weiboAgent;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

import fm.qingting.framework.controller.NavigationController;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.framework.data.ServerConfig;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.IView;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.room.WeiboChat;
import fm.qingting.qtradio.social.SocialManager;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.controller.weibo.WeiboLoginController;
import fm.qtstar.qtradio.view.weibo.WeiboLoginView;

import java.util.Map;

/**
 * The Sina Weibo session of the app. It opens the Weibo login screen, keeps the access token and
 * its user in SharedPreferences (WeiboDS's token table has no room for the user) and in the SDK's
 * Weibo, signs in to programmes and follows users. The screen view set by setScreenView is where
 * results are told.
 */
public class WeiboAgent implements IEventHandler {
	public enum WeiboDataType {
		TO_ADD
	}

	private static final String PREFS = "weibo_session";
	private static WeiboAgent instance;
	private NavigationController mNavigation;
	private IView mScreenView;
	private WeiboLoginController mLoginController;

	public static synchronized WeiboAgent getInstance() {
		if (instance == null)
			instance = new WeiboAgent();
		return instance;
	}

	/** Restores a session kept from an earlier run. */
	private WeiboAgent() {
		SharedPreferences sp = prefs();
		long left = sp.getLong("expires", 0) - System.currentTimeMillis();
		if (sp.getString("token", null) != null && left > 0)
			Weibo.getInstance().setAccessToken(new AccessToken(sp.getString("token", null), left / 1000,
					sp.getString("uid", null), sp.getString("name", null)));
	}

	private SharedPreferences prefs() {
		return InfoManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setNavigationController(NavigationController navigationController) {
		mNavigation = navigationController;
	}

	public void setScreenView(IView view) {
		mScreenView = view;
	}

	/** Forgets the screen view when it is the one leaving. */
	public void compareView(IView view) {
		if (mScreenView == view)
			mScreenView = null;
	}

	/** The context to tell results in: the screen view's, or else the app's. */
	public Context getScreenContext() {
		return mScreenView != null ? mScreenView.getView().getContext() : InfoManager.getInstance().getContext();
	}

	public boolean isSessionValid() {
		return Weibo.getInstance().isSessionValid();
	}

	/** The signed-in user, or null. */
	public UserInfo getUser() {
		if (!isSessionValid())
			return null;
		AccessToken token = Weibo.getInstance().getAccessToken();
		UserInfo user = new UserInfo();
		user.userId = token.getUid();
		user.snsInfo.sns_id = token.getUid();
		user.snsInfo.sns_name = token.getScreenName();
		user.snsInfo.sns_avatar = ServerConfig.getBaseUrl() + "img/user" + user.userId + ".png";
		return user;
	}

	/** Pushes the Weibo login screen; its outcome comes back through onEvent. */
	public void openLogin() {
		final Context context = mNavigation.getViewContainer().getContext();
		mLoginController = new WeiboLoginController(context) {
			{
				attachView(new WeiboLoginView(context));
			}
		};
		mLoginController.setEventHandler(this);
		mNavigation.pushViewController(mLoginController);
		mLoginController.config("login", null);
	}

	/** expiresIn is in seconds. The user is the one the SDK signed in with this token. */
	public void setAccessToken(String token, Long expiresIn) {
		AccessToken current = Weibo.getInstance().getAccessToken();
		boolean same = current != null && token.equals(current.getToken());
		AccessToken at = new AccessToken(token, expiresIn, same ? current.getUid() : null,
				same ? current.getScreenName() : null);
		Weibo.getInstance().setAccessToken(at);
		prefs().edit().putString("token", token).putLong("expires", at.getExpiresTime())
				.putString("uid", at.getUid()).putString("name", at.getScreenName()).commit();
	}

	public void logout() {
		Weibo.getInstance().setAccessToken(null);
		prefs().edit().clear().commit();
	}

	/** Signs in to the programme with a post; without a session, the login screen opens. */
	public void sendSign(Node node, Object param, String source) {
		if (isSessionValid())
			WeiboChat.getInstance().post(WeiboChat.signText(node), node.id);
		else
			openLogin();
	}

	/** TO_ADD follows the user param "uid" (after login, if signed out). */
	public void sendWeibo(WeiboDataType type, Map<String, Object> param, Object handler, Object extra) {
		if (type == WeiboDataType.TO_ADD) {
			SocialManager.getInstance().addFriend((String) param.get("uid"));
			if (isSessionValid())
				SocialManager.getInstance().pullAddFriend(handler);
			else
				openLogin();
		}
	}

	@Override
	public void onEvent(Object sender, String type, Object param) {
		if (sender != mLoginController)
			return;
		if (mNavigation.getLastViewController() == mLoginController)
			mNavigation.popViewController();
		mLoginController = null;
		if (type.equalsIgnoreCase("login_Success")) {
			SocialManager.getInstance().pullAddFriend(null);
			ControllerManager.getInstance().dipatchEventToCurrentController("weibo_login_success");
		}
	}
}
