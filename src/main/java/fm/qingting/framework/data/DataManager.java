/*
 * A lazily created singleton that maps lower-cased request type strings to IDataSource objects and
 * turns each getData call into a ResultToken. registerDefaults fills the table at start-up, and
 * addRoute can add or replace entries. getData looks up the source under the manager's lock and
 * builds a DataCommand. The source then answers either on its returned token or later through the
 * token's IDataRecvHandler callbacks. Delivery to the caller's handler goes through one
 * main-looper Handler, so onRecvResult runs on the main thread, and each token delivers at most
 * once.
 */
package fm.qingting.framework.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fm.qingting.qtradio.data.AlbumNodesDS;
import fm.qingting.qtradio.data.BillboardNodeDS;
import fm.qingting.qtradio.data.ChannelNodesDS;
import fm.qingting.qtradio.data.ClockDS;
import fm.qingting.qtradio.data.ContentCategoryDS;
import fm.qingting.qtradio.data.CustomCategoryNodeDS;
import fm.qingting.qtradio.data.DBManager;
import fm.qingting.qtradio.data.DataCentersDS;
import fm.qingting.qtradio.data.FavStarNodesDS;
import fm.qingting.qtradio.data.NetDS;
import fm.qingting.qtradio.data.NotificationDS;
import fm.qingting.qtradio.data.NovelCategoryNodeDS;
import fm.qingting.qtradio.data.PodcastCategoryNodeDS;
import fm.qingting.qtradio.data.ProgramNodesDS;
import fm.qingting.qtradio.data.RecommendStarNodeDS;
import fm.qingting.qtradio.data.StarNodesDS;
import fm.qingting.qtradio.data.StarRecommendNodeDS;
import fm.qingting.qtradio.data.SubCategoryNodeDS;
import fm.qingting.qtradio.data.SubscribeNovelDS;
import fm.qingting.qtradio.data.SubscribePodcastDS;
import fm.qingting.qtradio.data.WeiboDS;
import fm.qingting.qtradio.data.WeiboParser;
import fm.qingting.qtradio.parser.NetParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Routes each request type to the one data source that serves it, through a single table, and
 * hands results back: synchronous ones on the token before getData returns, every one to the
 * handler on the main thread once getData has returned.
 */
public class DataManager {
	private static DataManager instance;

	/** The routing table: request type (lower case) -> data source. */
	private final Map<String, IDataSource> routes = new HashMap<String, IDataSource>();
	/**
	 * Created on the first post, not in the constructor.
	 */
	private Handler mainHandler;

	private DataManager() {
	}

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	/**
	 * Start-up: loads the server settings, opens the databases and fills the routing table with
	 * every request type the app sends. A later call only takes the new context.
	 */
	public synchronized void registerDefaults(Context context) {
		ServerConfig.init(context);
		DBManager.getInstance().init(context);
		// ServerConfig and DBManager run before this check, so they are re-read on every call; the
		// routes and the NetDS and WeiboDS parsers are added only while the table is empty.
		if (!routes.isEmpty())
			return;
		NetDS net = NetDS.getInstance();
		net.addParser(new NetParser());
		addRoute(net, "get_ip_location", "google_location", "get_datacenter_list", "get_ringtone_list", "set_checkin_status",
				"set_dj_flowers", "get_dj_flowers", "recommend_frontpage", "activity_list", "get_star_activity_list",
				"album_list", "ondemand_program", "programs_schedule_by_day", "virtual_programs_schedule",
				"week_program_schedule", "get_livechannel_info", "get_album_info", "virtual_channels_list",
				"get_weekly_stars", "get_stars_recommend", "get_stars_list", "get_stars_rank", "get_star_info",
				"get_billboards", "get_old_billboards", "live_channels", "content_category", "content_configure",
				"live_sub_category", "new_search");
		WeiboDS.getInstance().addParser(new WeiboParser());
		addRoute(WeiboDS.getInstance(), "get_signin_value", "save_signin_value",
				"search_topic", "status_show", "get_weibo", "get_weibo_comments", "update_weibo_statues",
				"update_upload_statues", "repost_weibo", "reply_comments", "create_friendships");
		addRoute(AlbumNodesDS.getInstance(), "insertdb_album_node", "getdb_album_node", "deletedb_album_node");
		addRoute(BillboardNodeDS.getInstance(), "getdb_billboard_node", "updatedb_billboard_node");
		addRoute(ClockDS.getInstance(), "get_alarms", "save_clock", "delete_clock");
		addRoute(ContentCategoryDS.getInstance(), "insertdb_content_category", "getdb_content_category");
		addRoute(CustomCategoryNodeDS.getInstance(), "getdb_customcategory_node", "updatedb_customcategory_node");
		addRoute(DataCentersDS.getInstance(), "insertdb_data_center", "getdb_data_center", "deletedb_data_center");
		addRoute(FavStarNodesDS.getInstance(), "getdb_favstar_node", "updatedb_favstar_node");
		addRoute(NovelCategoryNodeDS.getInstance(), "getdb_novelcategory_node", "insertdb_novelcategory_node");
		addRoute(PodcastCategoryNodeDS.getInstance(), "getdb_podcastcategory_node", "insertdb_podcastcategory_node");
		addRoute(RecommendStarNodeDS.getInstance(), "getdb_recommendstar_node", "updatedb_recommendstar_node");
		addRoute(StarNodesDS.getInstance(), "getdb_star_nodes", "updatedb_star_nodes");
		addRoute(StarRecommendNodeDS.getInstance(), "getdb_star_recommend_node", "updatedb_star_recommend_node");
		addRoute(SubCategoryNodeDS.getInstance(), "getdb_subcategory_node", "updatedb_subcategory_node");
		addRoute(SubscribeNovelDS.getInstance(), "getdb_subscribe_novel", "insertdb_subscribe_novel",
				"deletedb_subscribe_novel");
		addRoute(SubscribePodcastDS.getInstance(), "getdb_subscribe_podcast", "insertdb_subscribe_podcast",
				"deletedb_subscribe_podcast");
		addRoute(ChannelNodesDS.getInstance(), "getdb_channel_node", "updatedb_channel_node", "insertdb_channel_node");
		addRoute(ProgramNodesDS.getInstance(), "getdb_program_node", "updatedb_program_node");
		addRoute(NotificationDS.getInstance(), "get_notification_list", "update_notification_list");
	}

	public synchronized void addRoute(IDataSource dataSource, String... types) {
		// Lower-casing with Locale.US matches the lookup in getData, so "Get_Alarms" and
		// "get_alarms" reach the same source; a type routed twice keeps the last source given.
		for (String type : types)
			routes.put(type.toLowerCase(Locale.US), dataSource);
	}

	/**
	 * Sends one request. param may be null (the source then sees an empty map); the handler gets
	 * the request's own param back.
	 */
	public IResultToken getData(String type, IResultRecvHandler handler, Map<String, Object> param) {
		// The token exists before the lookup, so a missing route fails through the same delivery
		// path as a real result.
		ResultToken rt = new ResultToken(type, handler, param);
		IDataSource ds;
		synchronized (this) {
			// The lock pairs with the synchronized addRoute and registerDefaults, which write the
			// same HashMap.
			ds = routes.get(type.toLowerCase(Locale.US));
		}
		if (ds == null) {
			rt.complete(failure(DataError.NO_DATASOURCE));
		} else {
			// The type is used as both type and command, and the method is always "GET".
			DataCommand command = new DataCommand(type, type, param != null ? param
					: new HashMap<String, Object>(), "GET");
			// Asked before doCommand, with the same map the source will receive.
			boolean sync = ds.isSynchronous(type, command.getParam());
			IDataToken dt = ds.doCommand(command, rt);
			// A source that returns no token is treated like a missing route.
			if (dt == null)
				rt.complete(failure(DataError.NO_DATASOURCE));
			else if (sync)
				rt.complete(dt.getData() != null ? dt.getData() : failure(DataError.DATA_ERROR));
		}
		// Releases delivery: for a synchronous source, complete stored the result but stopped
		// since hasReturned was false; this call sets it and the second deliverIfReady posts.
		rt.returned();
		return rt;
	}

	private static Result failure(DataError error) {
		return new Result(false, null, error.getCode(), error.getMessage());
	}

	/**
	 * Synchronized so that only one Handler is ever created.
	 */
	private synchronized void post(Runnable r) {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(r);
	}

	/**
	 * One request's token. It is also the data source's handler, and delivers once both the
	 * result is in and getData has returned.
	 */
	private class ResultToken implements IResultToken, IDataRecvHandler, Runnable {
		private final String type;
		private final IResultRecvHandler handler;
		private final Map<String, Object> param;
		private Result result;
		private boolean hasReturned;
		private boolean delivered;
		/**
		 * Volatile because cancel may be written on any thread while run reads it on the main
		 * thread.
		 */
		private volatile boolean cancelled;
		private String eventM;
		private String sourceM;

		ResultToken(String type, IResultRecvHandler handler, Map<String, Object> param) {
			this.type = type;
			this.handler = handler;
			this.param = param;
		}

		void complete(Result r) {
			synchronized (this) {
				// The first Result wins; a source that answers twice, or fails after succeeding,
				// changes nothing.
				if (result != null)
					return;
				result = r;
			}
			deliverIfReady();
		}

		void returned() {
			synchronized (this) {
				hasReturned = true;
			}
			deliverIfReady();
		}

		private void deliverIfReady() {
			synchronized (this) {
				// With no handler nothing is posted, but getResult still returns the stored
				// Result.
				if (handler == null || delivered || result == null || !hasReturned)
					return;
				delivered = true;
			}
			// Posted outside the lock; the delivered flag keeps this to a single post.
			post(this);
		}

		@Override
		public void run() {
			// A cancel between the post and this run still suppresses delivery; a cancel after it
			// has no effect.
			if (!cancelled)
				handler.onRecvResult(result, DataManager.this, this, param);
		}

		@Override
		public void onRecvData(Object data, Object source, IDataToken dataToken, Object dataInfo) {
			// A Result from the source is passed on as it is; any other object is wrapped as a
			// successful Result.
			complete(data instanceof Result ? (Result) data : new Result(true, data));
		}

		@Override
		public void onRecvError(String code, String message, Object source, IDataToken dataToken, Object dataInfo) {
			// Null code or message become empty strings in the Result constructor.
			complete(new Result(false, null, code, message));
		}

		@Override
		public synchronized Result getResult() {
			return result;
		}

		@Override
		public void cancel() {
			cancelled = true;
		}

		@Override
		public String getType() {
			return type;
		}

		@Override
		public String getDataType() {
			return type;
		}

		@Override
		public void setMobParam(String event, String label, String source) {
			// The label argument is not kept.
			eventM = event;
			sourceM = source;
		}

		@Override
		public String getEventM() {
			return eventM;
		}

		@Override
		public String getSourceM() {
			return sourceM;
		}
	}
}
