/*
 * Serves canned content over the JDK HTTP server on 127.0.0.1. The constructor loads content.json,
 * maps each star's three tag ids to the star and its name, maps each period's tag id to its name,
 * and registers one handler per path prefix. api() picks a reply by the path's last segment.
 * filter() hands out deep copies of content entries, so program(), ringtone() and withStars() can
 * reshape them without changing the loaded data. answer() then replaces {base} with the request's
 * Host and sends JSON, XML, or a 404 when the reply is null. Pictures and tones are computed from
 * the hash of the request path, so one path always yields the same colours or pitch.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's content server, written for this project. It holds its content as data
 * (stubserver/content.json) and computes each reply to GET/POST /api/{type} from the request's
 * params: it filters by id, type_id or tagid and pages by curpage and pagesize; a programme yet to
 * come gets its times from the time of the request. It also serves the images (/img/*.png, drawn
 * on the fly), audio (/media/*.wav, a generated tone), web pages (/page/*), the data centres' test
 * path (/ping), and mounts the Weibo stand-in at /weibo/.
 * "{base}" in the content stands for this server's own address as the client reached it.
 */
public class ContentServer {
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final JsonObject content;
	/** tag id -> star that owns it */
	private final Map<String, JsonObject> tagStars = new HashMap<String, JsonObject>();
	/** tag id -> name of the channel it lists */
	private final Map<String, String> tagNames = new HashMap<String, String>();

	private ContentServer(int port) throws IOException {
		InputStream in = ContentServer.class.getResourceAsStream("/stubserver/content.json");
		content = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		for (JsonElement e : content.getAsJsonArray("stars")) {
			JsonObject star = e.getAsJsonObject();
			for (String key : new String[] { "tag_program_id", "tag_music_id", "tag_ringtone_id" }) {
				tagStars.put(str(star, key), star);
				tagNames.put(str(star, key), str(star, "name"));
			}
		}
		for (JsonElement e : content.getAsJsonArray("periods"))
			tagNames.put(str(e.getAsJsonObject(), "tag_id"), str(e.getAsJsonObject(), "name"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(executor);
		server.createContext("/api/", ex -> answer(ex, api(ex)));
		server.createContext("/img/", ex -> send(ex, 200, "image/png", png(ex.getRequestURI().getPath())));
		server.createContext("/media/", ex -> send(ex, 200, "audio/wav", wav(ex.getRequestURI().getPath())));
		server.createContext("/page/", ex -> send(ex, 200, "text/html; charset=utf-8",
				("<html><body><h1>" + ex.getRequestURI().getPath() + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
		server.createContext("/ping", ex -> send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8)));
		server.createContext("/weibo/", new WeiboHandler());
	}

	public static ContentServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ContentServer s = new ContentServer(port);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8900;
		start(port);
		System.out.println("content server on http://127.0.0.1:" + port + "/");
	}

	/** The reply to /api/{type} (JSON, or XML for google_location), or null for a type not served. */
	private String api(HttpExchange ex) throws IOException {
		String type = ex.getRequestURI().getPath().substring("/api/".length());
		Map<String, String> p = params(ex);
		JsonObject reply = new JsonObject();
		switch (type) {
		case "get_stars_list":
			reply.add("data", page(filter("stars", "type_id", p.get("type_id")), p));
			break;
		case "get_stars_rank": {
			List<JsonObject> stars = filter("stars", "type_id", p.get("type_id"));
			stars.sort((a, b) -> Integer.parseInt(str(b, "fans_num")) - Integer.parseInt(str(a, "fans_num")));
			reply.add("data", page(stars, p));
			break;
		}
		case "get_star_info": {
			List<JsonObject> stars = filter("stars", "id", p.get("id"));
			reply.add("data", stars.isEmpty() ? JsonNull.INSTANCE : stars.get(0));
			break;
		}
		case "get_weekly_stars":
			reply.add("data", page(withStars(filter("weekly", null, null)), p));
			break;
		case "get_stars_recommend":
			reply.add("data", page(withStars(filter("recommendations", "star_id", p.get("id"))), p));
			break;
		case "get_star_activity_list":
			reply.add("data", page(filter("activities", "star_id", p.get("id")), p));
			break;
		case "activity_list":
			reply.add("data", page(filter("activities", null, null), p));
			break;
		case "get_billboards":
			reply.add("data", page(filter("billboards", null, null), p));
			break;
		case "get_old_billboards":
			reply.add("data", page(filter("periods", "billboard_id", p.get("id")), p));
			break;
		case "virtual_programs_schedule": {
			List<JsonObject> programs = new ArrayList<JsonObject>();
			for (JsonObject program : filter("programs", "tag", p.get("tagid")))
				programs.add(program(program));
			reply.add("data", page(programs, p));
			break;
		}
		case "get_ringtone_list": {
			List<JsonObject> ringtones = new ArrayList<JsonObject>();
			for (JsonObject r : filter("ringtones", "star_id", p.get("id")))
				ringtones.add(ringtone(r));
			reply.add("data", page(ringtones, p));
			break;
		}
		case "get_datacenter_list": {
			JsonObject centers = new JsonObject();
			centers.add("transcodeCenterList", dataCenters(ex.getRequestHeaders().getFirst("Host")));
			centers.add("storageCenterList", dataCenters(ex.getRequestHeaders().getFirst("Host")));
			reply.add("data", centers);
			break;
		}
		case "get_ip_location":
			return content.get("location").toString();
		case "google_location": {
			// A reverse geocode: whatever the lat/lng, the content's one location.
			JsonObject loc = content.getAsJsonObject("location");
			return "<GeocodeResponse><status>OK</status><result>" + component(str(loc, "city"), "locality")
					+ component(str(loc, "region"), "administrative_area_level_1")
					+ component("中国", "country") + "</result></GeocodeResponse>";
		}
		case "set_checkin_status":
			reply.add("data", new JsonObject());
			break;
		default:
			return null;
		}
		return reply.toString();
	}

	private static String component(String name, String type) {
		return "<address_component><long_name>" + name + "</long_name><short_name>" + name + "</short_name><type>"
				+ type + "</type><type>political</type></address_component>";
	}

	/** The entries of a content list whose field equals value (all of them when value is null). */
	private List<JsonObject> filter(String list, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : content.getAsJsonArray(list)) {
			JsonObject o = e.getAsJsonObject();
			if (value == null || value.equals(str(o, field)))
				out.add(o.deepCopy());
		}
		return out;
	}

	/** Page curpage (from 1) of pagesize entries; without them, everything. */
	private static JsonArray page(List<JsonObject> items, Map<String, String> p) {
		int size = p.containsKey("pagesize") ? Integer.parseInt(p.get("pagesize")) : items.size();
		int from = p.containsKey("curpage") ? (Integer.parseInt(p.get("curpage")) - 1) * size : 0;
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++)
			out.add(items.get(i));
		return out;
	}

	private List<JsonObject> withStars(List<JsonObject> items) {
		for (JsonObject item : items)
			item.add("star", filter("stars", "id", str(item, "star_id")).get(0));
		return items;
	}

	/** A programme of the content as the schedule lists it, with its picture, owner and media. */
	private JsonObject program(JsonObject p) {
		String id = str(p, "id");
		String tag = str(p, "tag");
		JsonObject star = tagStars.get(tag);
		p.remove("tag");
		p.addProperty("pic", "{base}img/p" + id + ".png");
		if (!p.has("type"))
			p.addProperty("type", "ondemandprogram");
		// A programme yet to come is on the air starts_in seconds after the request.
		if (p.has("starts_in")) {
			long start = System.currentTimeMillis() / 1000 + p.remove("starts_in").getAsLong();
			p.addProperty("starttime", start);
			p.addProperty("endtime", start + p.get("duration").getAsLong());
		}
		p.addProperty("cid", 0);
		p.addProperty("programid", 0);
		p.addProperty("catid", 0);
		p.addProperty("cname", tagNames.get(tag));
		p.addProperty("virtualchannelid", Integer.parseInt(tag));
		p.addProperty("backgroundpic", "");
		p.addProperty("parentbackgroundpic", "");
		p.addProperty("weight", 0);
		JsonArray broadcasters = new JsonArray();
		if (star != null)
			broadcasters.add(person(star));
		p.add("broadcasters", broadcasters);
		p.add("mediainfo", media("p" + id));
		return p;
	}

	private JsonObject ringtone(JsonObject r) {
		JsonObject star = filter("stars", "id", str(r, "star_id")).get(0);
		r.remove("star_id");
		r.addProperty("ringtoneid", str(star, "tag_ringtone_id"));
		JsonObject media = media("r" + str(star, "id"));
		media.addProperty("downloadnum", r.remove("downloadnum").getAsInt());
		r.add("mediainfo", media);
		r.add("user", person(star));
		return r;
	}

	/** A star as a broadcaster / ringtone owner. */
	private static JsonObject person(JsonObject star) {
		JsonObject o = new JsonObject();
		o.addProperty("id", star.get("id").getAsInt());
		o.addProperty("name", str(star, "name"));
		o.addProperty("avatar", str(star, "avatar"));
		o.addProperty("title", "STAR");
		JsonArray social = new JsonArray();
		JsonObject weibo = new JsonObject();
		weibo.addProperty("provider", "weibo");
		weibo.addProperty("socialId", str(star, "weibo_id"));
		social.add(weibo);
		o.add("socialInfo", social);
		o.addProperty("diggCount", str(star, "checkin_num"));
		o.addProperty("bgphoto", str(star, "bgphoto"));
		o.addProperty("belongsRadio", "");
		return o;
	}

	private static JsonObject media(String name) {
		String path = "/media/" + name + ".wav";
		JsonObject m = new JsonObject();
		JsonArray original = new JsonArray();
		original.add("{base}media/" + name + ".wav");
		m.add("original", original);
		JsonObject hls = new JsonObject();
		hls.addProperty("hls", path);
		m.add("transcode", hls);
		m.addProperty("download", path);
		m.add("replay", hls.deepCopy());
		return m;
	}

	/** One data centre whose services are this server (host is "address:port"). */
	private JsonArray dataCenters(String host) {
		JsonObject dc = content.getAsJsonObject("datacenter");
		JsonObject hls = dc.deepCopy();
		hls.addProperty("sdomain", host);
		hls.addProperty("mdomain", host);
		hls.add("sbackupips", new JsonArray());
		hls.add("mbackupips", new JsonArray());
		JsonObject download = dc.deepCopy();
		download.addProperty("domain", host);
		download.add("backupips", new JsonArray());
		JsonObject center = new JsonObject();
		center.add("hls", hls);
		center.add("download", download);
		JsonArray out = new JsonArray();
		out.add(center);
		return out;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** Query and form-body params, decoded. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	private static void answer(HttpExchange ex, String reply) throws IOException {
		if (reply == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		send(ex, 200, (reply.startsWith("<") ? "text/xml" : "application/json") + "; charset=utf-8",
				reply.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 96x96 PNG whose colours follow from the image's name. */
	private static byte[] png(String name) throws IOException {
		int h = name.hashCode();
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(h & 0xffffff));
		g.fillRect(0, 0, 96, 96);
		g.setColor(new Color(~h & 0xffffff));
		g.fillOval(24, 24, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** One second of a sine tone (8 kHz, 16-bit mono PCM WAV) whose pitch follows from the name. */
	private static byte[] wav(String name) {
		int rate = 8000;
		int samples = rate;
		double freq = 330 + Math.abs(name.hashCode() % 440);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
		le(out, 36 + samples * 2, 4);
		out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		le(out, 16, 4);
		le(out, 1, 2); // PCM
		le(out, 1, 2); // mono
		le(out, rate, 4);
		le(out, rate * 2, 4);
		le(out, 2, 2);
		le(out, 16, 2);
		out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
		le(out, samples * 2, 4);
		for (int i = 0; i < samples; i++)
			le(out, (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate)), 2);
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++)
			out.write(value >> (8 * i));
	}
}
