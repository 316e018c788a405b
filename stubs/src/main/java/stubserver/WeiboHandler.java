/*
 * Answers Weibo-style requests from in-memory lists shared by all requests. handle() strips the
 * /weibo/ prefix and the .json suffix, then merges query, form or multipart fields into one map.
 * Holding the handler's lock, it either serves a stored picture or lets answer() build a reply; a
 * reply carrying error_code is sent with status 400. Reads need no token. Writes insert at the
 * front of statuses or comments, so both lists run newest first, and both draw their ids from the
 * one counter.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Sina Weibo API server, written for this project and mounted by ContentServer
 * at "/weibo/". It keeps posts and comments in memory and computes every reply from the request,
 * so a post shows in the timeline and in topic searches at once. Writes need an access_token;
 * the stand-in sign-in has no account server, so a write names its author with author_id and
 * author_name. Errors are JSON {error_code, error} with status 400, as the real API gives.
 */
public class WeiboHandler implements HttpHandler {
	private final List<JSONObject> statuses = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final Map<Long, byte[]> pictures = new HashMap<Long, byte[]>();
	private long nextId = 1000;

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/weibo/", "").replaceFirst("\\.json$", "");
		byte[] body = readAll(ex.getRequestBody());
		Map<String, Object> p = new HashMap<String, Object>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
		else
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		Object reply;
		int code = 200;
		synchronized (this) {
			if (path.startsWith("pic/")) {
				byte[] pic = pictures.get(Long.valueOf(path.substring(4).replace(".png", "")));
				send(ex, pic == null ? 404 : 200, "image/png", pic == null ? new byte[0] : pic);
				return;
			}
			reply = answer(path, p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/weibo/");
			if (reply instanceof JSONObject && ((JSONObject) reply).containsKey("error_code"))
				code = 400;
		}
		send(ex, code, "application/json; charset=utf-8", JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
				.getBytes(StandardCharsets.UTF_8));
	}

	private Object answer(String path, Map<String, Object> p, String base) {
		if (path.equals("statuses/user_timeline")) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject s : statuses)
				if (str(p, "uid") == null || str(p, "uid").equals(s.getJSONObject("user").getString("idstr")))
					found.add(s);
			return page("statuses", found, p);
		} else if (path.equals("search/topics")) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject s : statuses)
				if (s.getString("text").contains(str(p, "q") == null ? "" : str(p, "q")))
					found.add(s);
			return page("statuses", found, p);
		} else if (path.equals("statuses/show")) {
			JSONObject s = find(statuses, str(p, "id"));
			return s != null ? s : error(20101, "target weibo does not exist");
		} else if (path.equals("comments/show")) {
			JSONObject s = find(statuses, str(p, "id"));
			if (s == null)
				return error(20101, "target weibo does not exist");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : comments)
				if (c.getJSONObject("status").getLongValue("id") == s.getLongValue("id"))
					found.add(c);
			return page("comments", found, p);
		} else if (str(p, "access_token") == null) {
			return error(21332, "invalid_access_token");
		}
		JSONObject user = new JSONObject();
		user.put("id", Long.valueOf(str(p, "author_id") == null ? "0" : str(p, "author_id")));
		user.put("idstr", String.valueOf(user.getLongValue("id")));
		user.put("screen_name", str(p, "author_name") == null ? "guest" : str(p, "author_name"));
		user.put("name", user.getString("screen_name"));
		if (path.equals("statuses/update") || path.equals("statuses/upload")) {
			String text = str(p, "status");
			if (text == null || text.length() == 0)
				return error(10016, "miss required parameter (status)");
			for (JSONObject s : statuses)
				if (s.getJSONObject("user").getString("idstr").equals(user.getString("idstr"))) {
					if (s.getString("text").equals(text))
						return error(20017, "repeated weibo text");
					break;
				}
			JSONObject s = newStatus(text, user);
			if (p.get("pic") instanceof byte[]) {
				pictures.put(s.getLong("id"), (byte[]) p.get("pic"));
				String url = base + "pic/" + s.getLong("id") + ".png";
				s.put("thumbnail_pic", url);
				s.put("original_pic", url);
			}
			return s;
		} else if (path.equals("statuses/repost")) {
			JSONObject orig = find(statuses, str(p, "id"));
			if (orig == null)
				return error(20101, "target weibo does not exist");
			String text = str(p, "status") == null ? "转发微博" : str(p, "status");
			JSONObject s = newStatus(text, user);
			s.put("retweeted_status", orig);
			orig.put("reposts_count", orig.getIntValue("reposts_count") + 1);
			if (str(p, "is_comment") != null && !str(p, "is_comment").equals("0"))
				newComment(text, user, orig);
			return s;
		} else if (path.equals("comments/reply") || path.equals("comments/create")) {
			JSONObject s = find(statuses, str(p, "id"));
			if (s == null)
				return error(20101, "target weibo does not exist");
			if (str(p, "comment") == null)
				return error(10016, "miss required parameter (comment)");
			return newComment(str(p, "comment"), user, s);
		} else if (path.equals("friendships/create")) {
			// Nothing is stored: the reply only echoes the uid as followed, whereas the real
			// friendships/create records the follow for the calling user.
			JSONObject u = new JSONObject();
			u.put("id", Long.valueOf(str(p, "uid")));
			u.put("idstr", str(p, "uid"));
			u.put("following", true);
			return u;
		}
		return error(10014, "unknown request: " + path);
	}

	private JSONObject newStatus(String text, JSONObject user) {
		JSONObject s = new JSONObject();
		long id = nextId++;
		s.put("id", id);
		s.put("mid", String.valueOf(id));
		s.put("text", text);
		s.put("source", "Star Radio");
		s.put("created_at", now());
		s.put("user", user);
		s.put("reposts_count", 0);
		s.put("comments_count", 0);
		statuses.add(0, s);
		return s;
	}

	private JSONObject newComment(String text, JSONObject user, JSONObject status) {
		JSONObject c = new JSONObject();
		long id = nextId++;
		c.put("id", id);
		c.put("mid", String.valueOf(id));
		c.put("text", text);
		c.put("source", "Star Radio");
		c.put("created_at", now());
		c.put("user", user);
		c.put("status", status);
		status.put("comments_count", status.getIntValue("comments_count") + 1);
		comments.add(0, c);
		return c;
	}

	/** Newest first, page by page (page from 1, count 20 by default). */
	private JSONObject page(String key, List<JSONObject> all, Map<String, Object> p) {
		int page = str(p, "page") == null ? 1 : Integer.parseInt(str(p, "page"));
		int count = str(p, "count") == null ? 20 : Integer.parseInt(str(p, "count"));
		JSONArray arr = new JSONArray();
		for (int i = (page - 1) * count; i >= 0 && i < all.size() && i < page * count; i++)
			arr.add(all.get(i));
		JSONObject o = new JSONObject();
		o.put(key, arr);
		o.put("total_number", all.size());
		return o;
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject o : list)
			if (o.getString("id").equals(id))
				return o;
		return null;
	}

	private static JSONObject error(int code, String message) {
		JSONObject o = new JSONObject();
		o.put("error_code", code);
		o.put("error", message);
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
	}

	private static String str(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v instanceof String ? (String) v : null;
	}

	private static void parseForm(String s, Map<String, Object> p) throws IOException {
		if (s == null || s.length() == 0)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Text parts become Strings, file parts byte arrays. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, Object> p) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head)
				continue;
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename="))
				p.put(key, bytes);
			else
				p.put(key, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}
