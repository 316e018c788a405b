package fm.qingting.qtradio.weiboAgent;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import fm.qingting.qtradio.room.WeiboChat;

/**
 * The "QTJsWeibo" object of in-app web pages: lets the page ask for the Weibo session, open the
 * login and share a text. Calls from the page arrive on a web thread and run on the main one.
 */
public class WebViewWeiboAgent {
	private final Handler mHandler;
	private WebView mWebView;

	public WebViewWeiboAgent(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public void setWebview(WebView webView) {
		mWebView = webView;
	}

	/** The page is gone: later calls from it are dropped. */
	public void exitWebViewWeiboAgent() {
		mWebView = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	@JavascriptInterface
	public boolean isLogin() {
		return WeiboAgent.getInstance().isSessionValid();
	}

	@JavascriptInterface
	public void login() {
		run(new Runnable() {
			@Override
			public void run() {
				WeiboAgent.getInstance().openLogin();
			}
		});
	}

	/** Shares text; a signed-out user gets the login screen instead. */
	@JavascriptInterface
	public void share(final String text) {
		run(new Runnable() {
			@Override
			public void run() {
				if (WeiboAgent.getInstance().isSessionValid())
					WeiboChat.getInstance().post(text, null);
				else
					WeiboAgent.getInstance().openLogin();
			}
		});
	}

	private void run(Runnable r) {
		if (mWebView != null)
			mHandler.post(r);
	}
}
