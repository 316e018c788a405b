package fm.qingting.qtradio.tencentAgent;

import android.content.Context;
import android.content.SharedPreferences;

import fm.qingting.framework.data.ServerConfig;
import fm.qingting.framework.view.IView;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.room.TencentChat;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.room.WeiboChat;
import fm.qtstar.qtradio.controller.ControllerManager;

import java.util.UUID;

/**
 * The Tencent Weibo session of the app, with a stand-in sign-in: there is no Tencent SDK and no
 * account server, so login signs in the device's local account at once (a new token, valid 30
 * days) and sends the login-success news. The session is kept in SharedPreferences.
 */
public class TencentAgent {
	private static final String PREFS = "tencent_session";
	private static final String LOCAL_UID = "2000001";
	private static final String LOCAL_NAME = "Star Radio listener";
	private static final long VALID_MS = 30L * 24 * 3600 * 1000;
	private static TencentAgent instance;
	private IView mScreenView;

	public static synchronized TencentAgent getInstance() {
		if (instance == null)
			instance = new TencentAgent();
		return instance;
	}

	private SharedPreferences prefs() {
		return InfoManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setScreenView(IView view) {
		mScreenView = view;
	}

	/** The context to tell results in: the screen view's, or else the app's. */
	public Context getScreenContext() {
		return mScreenView != null ? mScreenView.getView().getContext() : InfoManager.getInstance().getContext();
	}

	public boolean isSessionValid() {
		return prefs().getString("token", null) != null && prefs().getLong("expires", 0) > System.currentTimeMillis();
	}

	public String getToken() {
		return isSessionValid() ? prefs().getString("token", null) : null;
	}

	/** The signed-in user, or null. */
	public UserInfo getUser() {
		if (!isSessionValid())
			return null;
		UserInfo user = new UserInfo();
		user.userId = prefs().getString("uid", null);
		user.snsInfo.sns_id = user.userId;
		user.snsInfo.sns_name = prefs().getString("name", null);
		user.snsInfo.sns_avatar = ServerConfig.getBaseUrl() + "img/user" + user.userId + ".png";
		return user;
	}

	public void login() {
		prefs().edit().putString("token", UUID.randomUUID().toString())
				.putLong("expires", System.currentTimeMillis() + VALID_MS).putString("uid", LOCAL_UID)
				.putString("name", LOCAL_NAME).commit();
		ControllerManager.getInstance().dipatchEventToCurrentController("tencent_login_success");
	}

	public void logout() {
		prefs().edit().clear().commit();
	}

	/** Signs in to the programme with a post on the Tencent account. */
	public void checkIn(Node node) {
		TencentChat.getInstance().post(WeiboChat.signText(node), node.id);
	}
}
