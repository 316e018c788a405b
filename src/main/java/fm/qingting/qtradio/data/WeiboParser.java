/*
 * Converts the body of a Weibo reply into model objects, choosing the conversion by request type.
 * List replies are built element by element with toStatus or toComment and wrapped by page
 * together with the reply's total count. Single-object replies go through toStatus, toComment or
 * toUser. toStatus calls toUser for the author, calls toDate for the timestamp and calls itself
 * for a retweeted status. Any exception during conversion makes parse return null rather than a
 * failed Result.
 */
package fm.qingting.qtradio.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fm.qingting.framework.data.DataParserImpl;
import fm.qingting.framework.data.Result;

import weibo4android.Comment;
import weibo4android.Status;
import weibo4android.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parser WeiboDS needs for the replies of its WeiboRequests (add it with WeiboDS.addParser). It
 * turns the Weibo JSON into what the Weibo controllers read: a Map of "statuses" (List of Status)
 * or "comments" (ArrayList of Comment) with "total_number" as a String, a Status for
 * status_show, and for the writes the created Status, Comment or User with code "0". Other types
 * go to the next parser.
 */
public class WeiboParser extends DataParserImpl {

	@Override
	public Result parse(String type, Object param, Object data) {
		try {
			// Type names match ignoring case. A null type throws here, inside the try, and so also
			// yields null.
			if (type.equalsIgnoreCase("search_topic") || type.equalsIgnoreCase("get_weibo")) {
				JSONObject obj = JSON.parseObject((String) data);
				List<Status> list = new ArrayList<Status>();
				JSONArray arr = obj.getJSONArray("statuses");
				// The null check means a reply without a "statuses" array gives an empty list
				// instead of throwing.
				for (int i = 0; arr != null && i < arr.size(); i++)
					list.add(toStatus(arr.getJSONObject(i)));
				return new Result(true, page("statuses", list, obj));
			} else if (type.equalsIgnoreCase("get_weibo_comments")) {
				JSONObject obj = JSON.parseObject((String) data);
				ArrayList<Comment> list = new ArrayList<Comment>();
				JSONArray arr = obj.getJSONArray("comments");
				for (int i = 0; arr != null && i < arr.size(); i++)
					list.add(toComment(arr.getJSONObject(i)));
				return new Result(true, page("comments", list, obj));
			} else if (type.equalsIgnoreCase("status_show") || type.equalsIgnoreCase("update_weibo_statues")
					|| type.equalsIgnoreCase("update_upload_statues") || type.equalsIgnoreCase("repost_weibo")) {
				// The write replies are the created object itself, reported with code "0" and an
				// empty message.
				return new Result(true, toStatus(JSON.parseObject((String) data)), "0", "");
			} else if (type.equalsIgnoreCase("reply_comments")) {
				return new Result(true, toComment(JSON.parseObject((String) data)), "0", "");
			} else if (type.equalsIgnoreCase("create_friendships")) {
				return new Result(true, toUser(JSON.parseObject((String) data)), "0", "");
			}
		} catch (Exception e) {
			// A malformed date, bad JSON or data that is not a String all end here, and the caller
			// gets null, not a Result.
			return null;
		}
		// Only reached when no type above matched.
		return super.parse(type, param, data);
	}

	private static Map<String, Object> page(String key, Object list, JSONObject obj) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, list);
		// getIntValue gives 0 for a missing key, so total_number is then "0"; 57 becomes "57".
		map.put("total_number", String.valueOf(obj.getIntValue("total_number")));
		return map;
	}

	private static Status toStatus(JSONObject o) throws Exception {
		Status s = new Status();
		s.setId(o.getLongValue("id"));
		s.setMid(o.getString("mid"));
		s.setText(o.getString("text"));
		s.setSource(o.getString("source"));
		// A missing or malformed created_at throws, which fails the whole parse.
		s.setCreatedAt(toDate(o.getString("created_at")));
		// A reply without "user" leaves the status with a null user, since toUser maps null to
		// null.
		s.setUser(toUser(o.getJSONObject("user")));
		s.setThumbnail_pic(o.getString("thumbnail_pic"));
		s.setOriginal_pic(o.getString("original_pic"));
		s.setReposts_count(o.getIntValue("reposts_count"));
		s.setComments_count(o.getIntValue("comments_count"));
		// Recursive, so a retweet nested inside a retweet is converted too.
		if (o.getJSONObject("retweeted_status") != null)
			s.setRetweeted_status(toStatus(o.getJSONObject("retweeted_status")));
		return s;
	}

	private static Comment toComment(JSONObject o) throws Exception {
		return new Comment(o.getLongValue("id"), o.getString("mid"), o.getString("text"), o.getString("source"),
				toDate(o.getString("created_at")), toUser(o.getJSONObject("user")));
	}

	private static User toUser(JSONObject o) {
		// Only the id and the screen name are kept from the user object.
		return o == null ? null : new User(o.getLongValue("id"), o.getString("screen_name"));
	}

	private static Date toDate(String s) throws Exception {
		// The pattern reads values like "Tue May 31 17:46:55 +0800 2011". Locale.US makes the
		// English day and month names parse under any device locale, and building a new formatter
		// on each call means none is shared between threads.
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(s);
	}
}
