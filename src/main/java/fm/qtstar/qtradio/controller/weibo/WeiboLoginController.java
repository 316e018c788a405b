/*
 * Drives the screen that binds a Weibo account and reports the outcome to listeners as events. A
 * "login" config call runs loginWeibo, which takes one of three paths. A still-valid session is
 * reported as success at once, SSO is handed to WeiboChat, and otherwise a web authorization
 * dialog is opened and its view is placed inside this controller's view. The inner
 * AuthDialogListener gets the dialog's callbacks, stores the token with WeiboAgent, and dispatches
 * login_Success, Auth_Error, Auth_Cancel or Auth_exception. The dialog is held in a field so a
 * user cancel can stop it and closing the view releases it.
 */
package fm.qtstar.qtradio.controller.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weibo.net.DialogError;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialog;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.framework.view.IView;
import fm.qingting.qtradio.data.WeiboProfile;
import fm.qingting.qtradio.mobAgent.mobAgentOption;
import fm.qingting.qtradio.room.WeiboChat;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.weibo.WeiboLoginView;

public class WeiboLoginController extends ViewController implements NavigationBar.INavigationBarListener {

	private String accessToken = null;
	
	/**
	 * Starts true and is set false by the first completion, cancel or missing-token result.
	 */
	private boolean isFirst = true;
	private AuthDialogListener loginListener;
	private long l_expires = 0;
	private String expires =  null;

	/**
	 * Set only on the web path of loginWeibo, so it stays null after a valid-session or SSO login;
	 * onRecvCode does nothing unless it and its view exist.
	 */
	private WeiboDialog wd = null;
	/**
	 * Registering itself as bar listener is what routes top-bar clicks to onItemClick.
	 */
	public WeiboLoginController(Context context) {
		super(context);
		NavigationBarTopView barTempView= new NavigationBarTopView(context);
		barTempView.setLeftItem(null,NaviFaceType.BACK);
		barTempView.setTitleItem(new NavigationBarItem("绑定新浪微博"));
		barTempView.setBarListener(this);
		this.topBarView = barTempView;
	}
	@Override
	public void config(String type, Object param) {
		// Only the "login" type is handled; the view gets the param before the login starts,
		// except on the SSO path.
		if(type.equalsIgnoreCase("login")){
			if(!WeiboChat.getInstance().useSSO()){
				this.view.update("login", param);
			}
			this.loginWeibo();
		}
		
	}

	@Override
	protected void onViewEvent(Object target, String type, Object param) {
		// Stops the web dialog's page load when the view reports that the user cancelled.
		if(type.equalsIgnoreCase("user_cancel")){
			wd.stopLoading();
			
		}
		
	}
	/**
	 * The session check comes first, so an existing valid token skips both SSO and the web dialog;
	 * a fresh listener is made on every call.
	 */
	private void loginWeibo() {
		Weibo weibo = Weibo.getInstance();
		loginListener = new AuthDialogListener();
		if(Weibo.getInstance().isSessionValid()){
			this.view.update("login_Success", null);
			// The success event carries the user's choice from isChoose() as its parameter.
			this.dispatchEvent("login_Success",this.isChoose());
		}
		//SSO验证
		else if(WeiboChat.getInstance().useSSO()){
			WeiboChat.getInstance().ssoLogin();
		}
		else{
			//Web验证
			wd = weibo.authorize((Activity)this.getContext(), loginListener);
			// authorize may return no dialog or a dialog without a view; only a real view is
			// handed on to be shown.
			if(wd != null && wd.getView()!= null){
				this.view.update("authorize_view",  wd.getView());
			}
		}
		
	}

	@Override
	public void viewWillClose(IView view) {
		// Releases the web dialog before the base class closes the view; on the SSO and
		// valid-session paths there is nothing to release.
		if(wd != null){
			wd.release();
		}
		super.viewWillClose(view);
	}
	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
		
	}
	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		// Only item type 2 is handled. It logs the click, tells the view and listeners that
		// authorization was cancelled, then drops WebView session cookies.
		// CookieSyncManager.createInstance must run before getInstance, which fails otherwise.
		if(itemType == 2){
			mobAgentOption.getInstance().setOption("返回");
			mobAgentOption.getInstance().sendMobClickAgentLog(4096);
			this.updateView("Auth_Cancel", null);
			this.dispatchEvent("Auth_Cancel_Return", null);
			CookieSyncManager.createInstance(getContext());
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
		}
		
	}
	@Override
	public void onBack(NavigationBar navigationBar) {
		
	}
	/**
	 * Reads the current choice straight from the WeiboLoginView inside this controller's view at
	 * the moment of the call.
	 */
	public boolean isChoose(){
		WeiboLoginView wv = (WeiboLoginView)this.view.getView();
		return wv.isChoose();
	}
	/**
	 * Receives the web dialog's callbacks and turns each into a view update and/or a controller
	 * event.
	 */
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			
			// Both access_token and expires_in must be present, or Auth_Error is sent and no
			// success follows. expires_in is parsed with Long.valueOf, so "3600" reaches
			// WeiboAgent as 3600L.
			accessToken = values.getString("access_token");
			expires = values.getString("expires_in");
		
			if (accessToken != null &&expires!=null) {
				WeiboAgent.getInstance().setAccessToken(accessToken,Long.valueOf(expires));
			} else {
				isFirst=false;
				dispatchEvent("Auth_Error",null);
				return;
			}
			
			if(isFirst)isFirst=false;
			
			if(view!=null){
			  view.update("login_Success", null);
			}
			// Sent even when the view is null; isChoose() is read at this moment.
			dispatchEvent("login_Success",isChoose());
		}

		@Override
		public void onError(DialogError e) {
			dispatchEvent("Auth_Error",null);
		}

		@Override
		public void onCancel() {
			// Drops session cookies just as the back button does, then reports the cancel to the
			// view and to listeners.
			if(isFirst)isFirst=false;
			
			CookieSyncManager.createInstance(getContext());
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
			
			view.update("Auth_Cancel",null);
			dispatchEvent("Auth_Cancel",null);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			
			dispatchEvent("Auth_exception",null);
		}

		@Override
		public void onPageFinished(int value) {
			// Page progress values go to the view unchanged, and only when a view exists.
			if(view!=null)
				view.update("onPageFinished", value);
		}

		@Override
		public void onPageStarted(int value) {
			if(view!=null)
				view.update("onPageStarted", value);
		}

		@Override
		public void onLoadResource(int value) {
			
		}

		@Override
		public void onTimeOut() {
			if(view!=null)
				view.update("onTimeOut", null);
		}

		@Override
		public void onRecvCode(String code) {
			// This exchanges the authorization code for a token with a POST to the token endpoint
			// and waits for the reply. A missing reply or any exception, including JSON or number
			// parsing, is reported as an error event.
			try{
				if(wd != null && wd.getView()!= null){
					if(code != null){
						// Fields of an OAuth2 authorization_code grant: the app key and secret,
						// the redirect URI and the received code.
						WeiboParameters postParams = new WeiboParameters();
						postParams.add("client_id", WeiboProfile.getInstance().getAppKey());
						postParams.add("client_secret",WeiboProfile.getInstance().getAppSecret());
						postParams.add("grant_type", "authorization_code");
						postParams.add("redirect_uri", WeiboProfile.getInstance().getRedirectUrl());
						postParams.add("code", code);
						
						// Waits on the network call before any result is handled.
						String rlt =Utility.openUrl(getContext(), Weibo.URL_OAUTH2_ACCESS_TOKEN, "POST", postParams, null);
						if(rlt != null){
							// A reply that is not a JSON object fails the cast and ends in the
							// catch below.
							JSONObject obj = (JSONObject) JSON.parse(rlt);
							accessToken = obj.getString("access_token");
							expires = obj.getString("expires_in");
							WeiboAgent.getInstance().setAccessToken(accessToken,Long.valueOf(expires));
							if(view!=null){
								  view.update("login_Success", null);
							}
							dispatchEvent("login_Success",isChoose());
						} else {
							dispatchEvent("Auth_Error",null);
						}
					}
				}
			}
			catch(Exception ex){
				dispatchEvent("Auth_Error",null);
			}
			
		}
		
	}
	
	@Override
	public int getNavigationType() {
		return 5;
	}
}
