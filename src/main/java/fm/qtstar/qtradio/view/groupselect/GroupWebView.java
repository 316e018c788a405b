/*
 * Hosts a WebView that loads a given page with JavaScript on and two Java objects exposed to its
 * scripts: the shared WebViewPlayer singleton and a per-view WebViewWeiboAgent. The constructor
 * may append the device id to the URL, then init() builds and loads the WebView and hands it to
 * both helpers. destroy() undoes this by pausing the WebView, stopping and detaching the player,
 * then shutting down the agent.
 */
package fm.qtstar.qtradio.view.groupselect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.weiboAgent.WebViewWeiboAgent;
import fm.qtstar.qtradio.fm.WebViewPlayer;

import java.lang.reflect.InvocationTargetException;

public class GroupWebView extends ViewGroupViewImpl {

	private static final String UserAgent = "Android-QingtingFM";
	private WebView webView = null;

	private WebViewWeiboAgent wbAgent;

	private ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout webviewLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL | ViewLayout.SLTR | ViewLayout.SC
							| ViewLayout.CW | ViewLayout.SVH);

	private String URL = "http://qingting.fm";

	private Context mContext;

	public GroupWebView(Context context, String url, boolean build) {
		super(context);
		mContext = context;
		URL = url;
		// buildUrl must run before init(), which loads whatever URL holds at that moment.
		if (build) {
			buildUrl();
		}
		init();
	}

	/**
	 * Appends the device id as a further query parameter, falling back to "UnknownUser"; a URL
	 * ending in "?id=5" gains "&deviceId=" plus the id. A null URL stays null and "" is returned.
	 */
	protected String buildUrl() {
		if (URL == null) {
			return "";
		} else {
			String deviceId = InfoManager.getInstance().getDeviceId();
			if (deviceId == null) {
				deviceId = "UnknownUser";
			}
			URL = URL + "&deviceId=" + deviceId;
			return URL;
		}
	}

	private String getUrl() {
		return URL;
	}

	protected void init() {
		try {
			webView = new WebView(mContext);
			WebSettings ws = webView.getSettings();
			if (ws != null) {
				ws.setJavaScriptEnabled(true);
				ws.setUserAgentString(UserAgent);
				ws.setSupportZoom(true);
				ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
				ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
				ws.setJavaScriptCanOpenWindowsAutomatically(true);
			}

			// Page scripts reach these objects under the names QTJsPlayer and QTJsWeibo.
			webView.addJavascriptInterface(WebViewPlayer.getInstance(), "QTJsPlayer");
			wbAgent = new WebViewWeiboAgent(mContext);
			webView.addJavascriptInterface(wbAgent, "QTJsWeibo");

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message,
						JsResult result) {
					// Shows script alerts as a non-cancelable native dialog and confirms the
					// JsResult at once, so the script resumes without waiting for the button;
					// returning true suppresses the WebView's own alert.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							view.getContext());
					builder.setTitle("明星提示").setMessage(message)
							.setPositiveButton("确定", null);
					builder.setCancelable(false);
					AlertDialog dialog = builder.create();
					dialog.show();
					result.confirm();
					return true;
				}
			});
			webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
			webView.setVerticalScrollBarEnabled(false);// 垂直不显示小方块
			// Though declared at the bottom, webViewClient is a field initializer and is already
			// set before the constructor calls init().
			webView.setWebViewClient(webViewClient);
			webView.loadUrl(getUrl());
			WebViewPlayer.getInstance().setWebview(webView);
			wbAgent.setWebview(webView);

			LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			this.addView(webView, containerLP);
		} catch (Exception e) {

		}
	}


	@Override
	protected void onViewWillClose() {

	}

	public void destroy() {
		try {
			// onPause is called through reflection; the four checked reflection exceptions are
			// ignored so the teardown below still runs.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(webView, (Object[]) null);
		} catch (ClassNotFoundException cnfe) {

		} catch (NoSuchMethodException nsme) {

		} catch (InvocationTargetException ite) {

		} catch (IllegalAccessException iae) {

		}
		// The player is a singleton outliving this view, so it is stopped and its WebView
		// reference cleared.
		WebViewPlayer.getInstance().Stop();
		WebViewPlayer.getInstance().setWebview(null);
		if (wbAgent != null) {
			wbAgent.exitWebViewWeiboAgent();
		}
	}

	@Override
	public void update(String id, Object value) {
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(width, height);

		webView.measure(webviewLayout.getWidthMeasureSpec(),
				webviewLayout.getHeightMeasureSpec());

		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both layouts are rescaled from the actual bounds before the WebView is placed.
		standardLayout.scaleToBounds(r - l, b - t);
		webviewLayout.scaleToBounds(standardLayout);
		webView.layout(webviewLayout.getLeft(), webviewLayout.getTop(),
				webviewLayout.getRight(), webviewLayout.getBottom());
	}

	private class qtWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs starting with rtsp or mms, or ending in .mp3 or .apk, go to an ACTION_VIEW
			// intent and return true so the WebView skips them. Any other URL, and null, returns
			// false and loads in place.
			if (url != null) {
				if (url.startsWith("rtsp") || url.startsWith("mms")
						|| url.endsWith(".mp3") || url.endsWith(".apk")) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					view.getContext().startActivity(it);
					return true;
				}
			}

			return false;
		}
	}

	private qtWebViewClient webViewClient = new qtWebViewClient();
}
