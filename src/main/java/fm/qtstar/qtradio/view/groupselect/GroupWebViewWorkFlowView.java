package fm.qtstar.qtradio.view.groupselect;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

/**
 * The work-flow page a group's web page opens: one full-size web view on the given url, whose
 * links open in place.
 */
public class GroupWebViewWorkFlowView extends ViewGroupViewImpl {

	private static final String UserAgent = "Android-QingtingFM";

	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
			ViewLayout.FILL);
	private final WebView webView;

	public GroupWebViewWorkFlowView(Context context, String url) {
		super(context);
		webView = new WebView(context);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUserAgentString(UserAgent);
		ws.setSupportZoom(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		addView(webView);
	}

	/**
	 * Stops the page; the controller calls it when the page is popped.
	 */
	public void destroy() {
		webView.stopLoading();
		webView.destroy();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		standardLayout.measureView(webView);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		webView.layout(0, 0, r - l, b - t);
	}
}
