package fm.qingting.qtradio.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

import fm.qingting.framework.data.IDataRecvHandler;
import fm.qingting.framework.data.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One Weibo API call, run on its own thread by WeiboDS. It sends the command's params (plus the
 * session's access token and author) to the Weibo service under the content server's base
 * address, and hands the reply body to onRecvData, or the API's error_code and error to
 * onRecvError, always with itself as the source.
 */
public class WeiboRequest implements Runnable {
	/** command, HTTP method ("UPLOAD" = multipart POST), path under "weibo/". */
	private static final String[][] COMMANDS = { { "search_topic", "GET", "search/topics" },
			{ "get_weibo", "GET", "statuses/user_timeline" }, { "get_weibo_comments", "GET", "comments/show" },
			{ "status_show", "GET", "statuses/show" }, { "update_weibo_statues", "POST", "statuses/update" },
			{ "update_upload_statues", "UPLOAD", "statuses/upload" }, { "repost_weibo", "POST", "statuses/repost" },
			{ "reply_comments", "POST", "comments/reply" }, { "create_friendships", "POST", "friendships/create" } };
	private static final String BOUNDARY = "----qtweibo7d4a6d158c9";

	private String _command;
	private IDataRecvHandler _handler;
	private Map<String, Object> _param;

	/** The HTTP method comes from the command table, so method is not needed here. */
	public WeiboRequest(Context context, String command, IDataRecvHandler handler, Map<String, Object> param,
			String method) {
		_command = command;
		_handler = handler;
		_param = param;
	}

	@Override
	public void run() {
		String[] cmd = null;
		for (String[] c : COMMANDS)
			if (c[0].equalsIgnoreCase(_command))
				cmd = c;
		if (cmd == null) {
			_handler.onRecvError("10014", "unknown weibo command " + _command, this, null, _param);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		if (_param != null)
			params.putAll(_param);
		// The stand-in sign-in has no account server, so writes name their author next to the token.
		AccessToken token = Weibo.getInstance().getAccessToken();
		if (!params.containsKey("access_token") && token != null && Weibo.getInstance().isSessionValid()) {
			params.put("access_token", token.getToken());
			params.put("author_id", token.getUid());
			params.put("author_name", token.getScreenName());
		}
		try {
			String method = cmd[1];
			String url = ServerConfig.getBaseUrl() + "weibo/" + cmd[2] + ".json";
			byte[] body = null;
			String type = "application/x-www-form-urlencoded";
			if (method.equals("GET"))
				url += "?" + encode(params);
			else if (method.equals("POST"))
				body = encode(params).getBytes("UTF-8");
			else {
				body = multipart(params);
				type = "multipart/form-data; boundary=" + BOUNDARY;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int code = conn.getResponseCode();
			String reply = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
			if (code < 400) {
				_handler.onRecvData(reply, this, null, _param);
			} else {
				JSONObject err = JSON.parseObject(reply);
				_handler.onRecvError(err.getString("error_code"), err.getString("error"), this, null, _param);
			}
		} catch (Exception e) {
			_handler.onRecvError("-1", e.toString(), this, null, _param);
		}
	}

	private static String encode(Map<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	/** "pic" is a file path and goes as the file part; every other param is a text part. */
	private static byte[] multipart(Map<String, Object> params) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"")
					.getBytes("UTF-8"));
			if (e.getKey().equals("pic")) {
				File f = new File((String) e.getValue());
				bos.write(("; filename=\"" + f.getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
				bos.write(readBytes(new FileInputStream(f)));
			} else {
				bos.write(("\r\n\r\n" + e.getValue()).getBytes("UTF-8"));
			}
			bos.write("\r\n".getBytes("UTF-8"));
		}
		bos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return bos.toByteArray();
	}

	private static String read(InputStream in) throws Exception {
		return in == null ? "" : new String(readBytes(in), "UTF-8");
	}

	private static byte[] readBytes(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bos.write(buf, 0, n);
		in.close();
		return bos.toByteArray();
	}
}
