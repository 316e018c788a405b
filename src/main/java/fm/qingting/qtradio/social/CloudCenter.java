package fm.qingting.qtradio.social;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.tencentAgent.TencentAgent;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;
import fm.qtstar.qtradio.controller.ControllerManager;

/**
 * The user's account: signs in through Sina Weibo (type 1) or Tencent Weibo (type 2), signs out
 * of both, and keeps the user the app registered.
 */
public class CloudCenter {
	private static CloudCenter instance;
	private UserInfo mUser;

	public static synchronized CloudCenter getInstance() {
		if (instance == null)
			instance = new CloudCenter();
		return instance;
	}

	public boolean isLogin() {
		return WeiboAgent.getInstance().isSessionValid() || TencentAgent.getInstance().isSessionValid();
	}

	/** With a session already valid, only the login-success news goes out. */
	public void login(int type) {
		if (type == 1) {
			if (WeiboAgent.getInstance().isSessionValid())
				ControllerManager.getInstance().dipatchEventToCurrentController("weibo_login_success");
			else
				WeiboAgent.getInstance().openLogin();
		} else if (type == 2) {
			if (TencentAgent.getInstance().isSessionValid())
				ControllerManager.getInstance().dipatchEventToCurrentController("tencent_login_success");
			else
				TencentAgent.getInstance().login();
		}
	}

	public void logout() {
		WeiboAgent.getInstance().logout();
		TencentAgent.getInstance().logout();
		InfoManager.getInstance().setUserInfo(null);
	}

	public void registerUser(UserInfo user) {
		mUser = user;
	}
}
