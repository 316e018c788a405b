/*
 * Unbinds the Weibo account. On "doLogout" it clears the WebView session cookies, sets the Weibo
 * access token to null and asks DataManager to delete the stored token, then dispatches
 * "logoutComplete". "cancelLogout" and "close" are passed on to listeners as "logoutCancel" and
 * "close".
 */
package fm.qtstar.qtradio.controller.weibo;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.weibo.net.Weibo;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;

public class LogoutViewController extends ViewController

{
	public LogoutViewController(Context context) {
		super(context);
		navigationBar = new NavigationBar(context);
		navigationBar.setTitleItem(new NavigationBarItem("取消绑定"));

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewEvent(Object sender, String type, Object value) {

		if (type.equalsIgnoreCase("cancelLogout"))
			this.dispatchEvent("logoutCancel", value);
		// The "cancelLogout" check above is a separate if, so that event also reaches this chain,
		// where it matches neither branch.
		if (type.equalsIgnoreCase("doLogout")) {

			// The cookie sync manager is created and started before session cookies are removed.
			CookieSyncManager.createInstance(getContext());
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
			Weibo.getInstance().setAccessToken(null);
			this.releaseDatabase();
			dispatchEvent("logoutComplete", value);
		} else if (type.equalsIgnoreCase("close"))
			dispatchEvent("close", null);
	}

	private void releaseDatabase() {
		// No result handler is passed, so the outcome of the delete is never observed here.
		DataManager.getInstance().getData(
				"delete_location_accessToken", null, null);
	}

}
