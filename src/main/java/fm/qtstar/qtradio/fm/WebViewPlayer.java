/*
 * Lets page JavaScript in a WebView start, pause and stop audio through a single shared
 * PlayerAgent, and calls back into the page when playback ends. Play and PlayLive read a channel
 * name and id from an info JSON string, stop whatever was playing, register this object as the
 * agent's preemptive listener and start the given source. When the agent reports ENDED and the
 * state still passes the mask check, the player stops and loads a javascript: URL built from the
 * stored callback name and parameters. setWebview must be called first for that callback to reach
 * a page.
 */
package fm.qtstar.qtradio.fm;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import fm.qingting.qtradio.fm.IMediaEventListener;
import fm.qingting.qtradio.fm.PlayStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPlayer implements IMediaEventListener {

	private WebView _webview;
	private String _callBackJs;
	private String _callBack;
	/**
	 * The single shared instance, created on first getInstance call.
	 */
	private static WebViewPlayer _instance;

	private String _channelId;
	private String _channelName;
	private int _programType;
	private String _callBackParams;
	private String _source;

	/**
	 * Play and PlayLive set 4097 and Stop sets PlayStatus.STOPPED. Only 4097 passes the mask check
	 * in onPlayStatusUpdated.
	 */
	private int state = PlayStatus.INIT;

	private WebViewPlayer() {

	}

	public static synchronized WebViewPlayer getInstance() {
		if (_instance == null) {
			_instance = new WebViewPlayer();
		}
		return _instance;
	}

	/**
	 * Both fields are cleared first, so bad JSON leaves them null and never keeps the previous
	 * channel's values. _programType becomes 4 only on success and otherwise keeps its earlier
	 * value.
	 */
	private void parseResInfo(String info) {

		JSONObject obj;
		_channelName = null;
		_channelId = null;
		try {
			obj = new JSONObject(info);
			_channelName = obj.getString("cname");
			_channelId = obj.getString("cid");
			_programType = 4;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public void PlayLive(String info, String source) {
		// Set before Stop because Stop checks it to decide whether to stop the agent, then resets
		// it and clears _source. That reset is why the listener is registered again and the state
		// set again afterwards.
		state = 4097;

		parseResInfo(info);
		this.Stop();
		
		PlayerAgent.getInstance().addPreemptiveListener(this);
		PlayerAgent.getInstance().play(source, _channelName, _channelId, _programType);
		
		this._source = source;
		state = 4097;
	}

	@JavascriptInterface
	public void Play(String info, String source, String callBack,
			String callBackParams) {

		// The callback is stored before playback starts so a later ENDED event can use it.
		_callBack = callBack;
		_callBackParams = callBackParams;
		state = 4097;

		parseResInfo(info);

		if (_source != null && !_source.equalsIgnoreCase(source)) {
			this.Stop();
			PlayerAgent.getInstance().addPreemptiveListener(this);
			PlayerAgent.getInstance().play(source, _channelName, _channelId, _programType);

		} else {
			this.Stop();
			PlayerAgent.getInstance().addPreemptiveListener(this);
			PlayerAgent.getInstance().play(source, _channelName, _channelId, _programType);
		}
		this._source = source;
		state = 4097;
	}

	@JavascriptInterface
	public void Pause() {
		// Stops the agent but leaves the state, source and listener registration that Stop would
		// reset.
		PlayerAgent.getInstance().stop();
	}

	@JavascriptInterface
	public void Stop() {
		// Only state 4097 or 1 stops the agent; the listener is removed and the state reset in
		// every case.
		if (state == 4097
				|| state == 1) {
			PlayerAgent.getInstance().stop();
		}
		PlayerAgent.getInstance().delPreemptiveListener();

		state = PlayStatus.STOPPED;
		_source = null;
	}

	/**
	 * For callback "app.onEnd" with params "x", the script becomes javascript:app.onEnd("x"). Null
	 * params become "null" before quoting. An invalid name leaves the script null, so nothing is
	 * loaded.
	 */
	private void buildCallBack() {
		if (!isCallbackName(_callBack)) {
			_callBackJs = null;
			return;
		}
		_callBackJs = "javascript:";
		_callBackJs += _callBack;
		_callBackJs += "(";
		_callBackJs += JSONObject.quote(String.valueOf(_callBackParams));
		_callBackJs += ")";
	}

	/**
	 * Accepts dot-separated Java identifiers only: "window.cb" passes, while "cb()" and "a..b"
	 * fail. The -1 limit keeps trailing empty parts, so "a." is rejected too.
	 */
	private static boolean isCallbackName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	public void setWebview(WebView webview) {
		_webview = webview;
	}

	private void invokeCallBack() {
		buildCallBack();
		// Needs both a WebView from setWebview and a callback name that passed validation.
		if (_webview != null && _callBackJs != null)
			_webview.loadUrl(_callBackJs);
	}

	@Override
	public void onPlayStatusUpdated(PlayStatus playStatus) {
		// 4097 is 0x1001, and masking with 0xff00 gives 0x1000 = 4096, so it passes. Stop runs
		// before the callback and resets the state, so a repeated ENDED event does not call the
		// page twice.
		if (playStatus.state == PlayStatus.ENDED
				&& (state & 0x0000ff00) == 4096) {
			this.Stop();
			invokeCallBack();
		}

	}

}
