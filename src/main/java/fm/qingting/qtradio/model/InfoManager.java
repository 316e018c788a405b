/*
 * Central singleton that fetches radio content through DataManager and sends the results to
 * registered listeners. Many public load methods put their arguments in a map and post it to
 * LoadDataHandler on a background thread. That handler first asks RootNode.loadDataFromDB; on a
 * hit it posts a notification to DispatchHandler on the main looper, and in most cases it also
 * calls a private underscore method that registers listeners and sends the network request.
 * Replies come back through onRecvResult, which picks a branch by the token's data or request type
 * and fans out through dispatchNodeEvent and dispatchSubscribeEvent. The class also holds settings
 * read from SharedCfg, location state, alarm helpers and live-room actions.
 */
package fm.qingting.qtradio.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.MobileState;
import fm.qingting.qtradio.location.LocationManageCommon;
import fm.qingting.qtradio.location.MyLocation;
import fm.qingting.qtradio.model.RootNode.LoadDataType;
import fm.qingting.qtradio.room.ExitAction;
import fm.qingting.qtradio.room.GetHistoryAction;
import fm.qingting.qtradio.room.JoinAction;
import fm.qingting.qtradio.room.RoomManager;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.social.CloudCenter;
import fm.qingting.qtradio.social.UserProfile;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.logger.QTLogger;

import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives DataManager replies as an IResultRecvHandler and location callbacks as an
 * IEventHandler. Both listener registries are keyed by event-type strings, and every access to
 * them goes through synchronized methods on this instance.
 */
public class InfoManager implements IResultRecvHandler, IEventHandler {


	/**
	 * Sent as the "id" request parameter. _loadRecommendContentById accepts only
	 * RECOMMEND_FRONTPAGE. The recommend_podcast branch of onRecvResult matches the returned id
	 * against NEWS through OTHER (but not NOVEL) to choose which event types to fire.
	 */
	public final static int RECOMMEND_FRONTPAGE = 100001;
	public final static int RECOMMEND_CHANNEL = 100002;
	public final static int RECOMMEND_NOVEL = 219;
	public final static int RECOMMEND_NEWS = 220;
	public final static int RECOMMEND_MUSIC = 221;
	public final static int RECOMMEND_BUSINESS = 222;
	public final static int RECOMMEND_EDUCATION = 223;
	public final static int RECOMMEND_TECHNOLOGY = 224;
	public final static int RECOMMEND_AMUSEMENT = 225;
	public final static int RECOMMEND_FEEL = 239;
	public final static int RECOMMEND_BROADCASTER = 238;
	public final static int RECOMMEND_LIFE = 240;
	public final static int RECOMMEND_OTHER = 241;

	/**
	 * Node listeners are stored in mapNodeEventListeners under these type keys. The list overload
	 * is called by dispatchNodeEvent(List, String) and the single-node overload by
	 * dispatchNodeEvent(Node, String). Nodes are registered directly as listeners in many load
	 * methods, so Node must implement this interface.
	 */
	public interface INodeEventListener {
		void onNodeUpdated(Node node, String nodeName);

		void onNodeUpdated(List<Node> lstNodes, String nodeName);

		public final static String ADD_RECOMMEND_CHANNEL_LIST = "ARCL";

		public final static String ADD_RECOMMEND_NEWS_LIST = "ARNEL";
		public final static String ADD_RECOMMEND_PODCAST_LIST = "ARPL";
		public final static String ADD_RECOMMEND_NOVEL_LIST = "ARNL";
		public final static String ADD_RECOMMEND_BROADCASTER_LIST = "ARBL";
		public final static String ADD_RECOMMEND_BUSINESS_LIST = "ARBUL";
		public final static String ADD_RECOMMEND_MUSIC_LIST = "ARML";
		public final static String ADD_RECOMMEND_FEEL_LIST = "ARFL";
		public final static String ADD_RECOMMEND_AMUSEMENT_LIST = "ARAL";
		public final static String ADD_RECOMMEND_LIFE_LIST = "ARLL";
		public final static String ADD_RECOMMEND_EDUCATION_LIST = "AREL";
		public final static String ADD_RECOMMEND_TECHNOLOGY_LIST = "ARTL";
		public final static String ADD_RECOMMEND_OTHER_LIST = "AROL";

		public final static String ADD_CATEGORY_LIST = "ACAL";
		public final static String ADD_SUB_CATEGORY_LIST = "ASCL";
		public final static String ADD_SUB_CATEGORY = "ASC";
		public final static String ADD_RADIO_INFO = "ARADIO";
		public final static String ADD_PROGRAMS_SCHEDULE = "APS";
		public final static String ADD_VIRTUAL_PROGRAMS_SCHEDULE = "AVPS";
		public final static String ADD_RADIO_CHANNEL_PROGRAMS_SCHEDULE = "ARCPS";
		public final static String ADD_CHANNEL_LIST = "ACL";
		public final static String ADD_LIVE_CHANNEL = "ALC";
		public final static String ADD_ONDEMAND_CHANNEL = "AOC";
		public final static String ADD_FREQ_CHANNELS = "AFC";
		public final static String ADD_CATEGORY = "ACA";
		public final static String ADD_RINGTONE_LIST = "ARTNL";
		public final static String ADD_ALBUM_LIST = "AAL";
		public final static String ADD_ONDEMAND_PROGRAMS_LIST = "ADPL";
		public final static String Add_recommend_for_category = "Add_recommend_for_category";
		public final static String ADD_ACTIVITY_LIST = "AACTL";
		public final static String ADD_STAR_ACTIVITY = "ASA";
		public final static String ADD_STAR_INFO = "ASI";
		public final static String ADD_RECOMMEND_STARS = "ARES";
		public final static String ADD_WEEKLY_STAR_LIST = "AWSL";
		public final static String ADD_MUSIC_LIST = "AMCL";
		public final static String ADD_OLD_MUSIC_LIST = "AOMCL";
		public final static String ADD_HONGKONG_STAR_LIST = "AHSL";
		public final static String ADD_MAINLAND_STAR_LIST = "AMSL";
		public final static String ADD_HONGKONG_RANK_STAR_LIST = "AHRSL";
		public final static String ADD_MAINLAND_RANK_STAR_LIST = "AMRSL";
		public final static String ADD_VIRTUAL_CHANNEL_LIST = "AVCL";
		public final static String ADD_CHECK_IN_STATUS = "ACIS";
		public final static String ADD_CURRENT_PLAYING_PROGRAMS = "ACPP";
		public final static String ADD_CURRENT_PROGRAM_TOPICS = "ACPT";
		public final static String ADD_VIRTUAL_CATEGORY_LIST = "AVCAL";
		public final static String ADD_VIRTUAL_DIMENTION_LIST = "AVDIL";
	}

	/**
	 * Subscribe listeners are stored in mapSubscribeEventListeners under these type keys. A
	 * notification that goes through dispatchSubscribeEvent removes one registration of each
	 * notified listener, except for RECV_USER_INFO_UPDATE.
	 */
	public interface ISubscribeEventListener {
		void onNotification(String type);

		// 此处添加注册事件的类型
		public final static String SUBSCRIBE_ALL_EVENTS = "SAE";
		public final static String Recv_recommend_for_category = "Recv_recommend_for_category";
		public final static String RECV_FRONTPAGE_LOADED = "RFL";
		public final static String RECV_RECOMMEND_CHANNEL_LIST = "RRCL";
		public final static String RECV_RECOMMEND_MUSIC_LIST = "RRML";
		public final static String RECV_RECOMMEND_FEEL_LIST = "RRFL";
		public final static String RECV_RECOMMEND_AMUSEMENT_LIST = "RRAL";
		public final static String RECV_RECOMMEND_LIFE_LIST = "RRLL";
		public final static String RECV_RECOMMEND_EDUCATION_LIST = "RREL";
		public final static String RECV_RECOMMEND_TECHNOLOGY_LIST = "RRTL";
		public final static String RECV_RECOMMEND_NOVEL_LIST = "RRNOL";
		public final static String RECV_RECOMMEND_NEWS_LIST = "RRNL";
		public final static String RECV_RECOMMEND_BUSINESS_LIST = "RRBUL";
		public final static String RECV_RECOMMEND_BROADCASTER_LIST = "RRBL";
		public final static String RECV_RECOMMEND_OTHER_LIST = "RROL";
		public final static String RECV_LIVE_CATEGORY = "RLC";
		public final static String RECV_CONTENT_CATEGORY = "RCC";
		public final static String RECV_NOVEL_CATEGORY = "RNC";
		public final static String RECV_PODCAST_CATEGORY = "RPC";
		public final static String RECV_RECOMMEND_CONFIGURE_LIST = "RRCFL";
		public final static String RECV_SUB_CATEGORY = "RSC";
		public final static String RECV_PROGRAMS_SCHEDULE = "RPS";
		public final static String RECV_LIVE_CHANNEL_LIST = "RLCL";
		public final static String RECV_ALBUM_LIST = "RAL";
		public final static String RECV_ONDEMAND_PROGRAM_LIST = "ROPL";
		public final static String RECV_RINGTONE_LIST = "RRTNL";
		public final static String RECV_ACTIVITY_LIST = "RACTL";
		public final static String RECV_STAR_ACTIVITY = "RSA";
		public final static String RECV_STAR_INFO = "RSI";
		public final static String RECV_RECOMMEND_STARS = "RRES";
		public final static String RECV_WEEKLY_STAR_LIST = "RWSL";
		public final static String RECV_MUSIC_ITEMS = "RMIS";
		public final static String RECV_MUSIC_LIST = "RMLT";
		public final static String RECV_OLD_MUSIC_LIST = "ROMLT";
		public final static String RECV_HONGKONG_STAR_LIST = "RHSL";
		public final static String RECV_MAINLAND_STAR_LIST = "RMSL";
		public final static String RECV_HONGKONG_RANK_STAR_LIST = "RHRSL";
		public final static String RECV_MAINLAND_RANK_STAR_LIST = "RMRSL";
		public final static String RECV_CHECK_IN_STATUS = "RCIS";
		public final static String RECV_CURRENT_PLAYING_PROGRAMS_LIST = "RCPPL";
		public final static String RECV_VIRTUAL_CHANNEL_LIST = "RVCL";
		public final static String RECV_CURRENT_PROGRAM_TOPICS = "RCPT";
		public final static String RECV_VIRTUAL_CATEGORY_LIST = "RVCAL";
		public final static String RECV_VIRTUAL_DIMENTION_LIST = "RVDL";
		public final static String RECV_SEARCH_RESULT_LIST = "RSRL";
		public final static String RECV_USER_INFO_UPDATE = "RUIU";
	}

	/**
	 * When paging is off, requests ask for curpage 1 with MAX_PAGE_SIZE. CHANNEL_PAGE_SIZE and
	 * ALBUM_PAGE_SIZE apply only when mEnableChannelPaging or mEnableAlbumPaging is true, and both
	 * flags start false.
	 */
	private static final int MAX_PAGE_SIZE = 512;
	private static final int CHANNEL_PAGE_SIZE = 10;
	private static final int ALBUM_PAGE_SIZE = 2;

	/**
	 * Each list collects listeners for one type string. Node listeners are deduplicated by
	 * identity. Subscribe listeners may appear more than once, and dispatchSubscribeEvent depends
	 * on those repeats when it prunes the list.
	 */
	private Map<String, List<INodeEventListener>> mapNodeEventListeners = new HashMap<String, List<INodeEventListener>>();
	private Map<String, List<ISubscribeEventListener>> mapSubscribeEventListeners = new HashMap<String, List<ISubscribeEventListener>>();
	/**
	 * These tokens let a later call cancel a pending request (loadDataCenterRT, searchRT) or block
	 * a repeat (contentCategoryRT, recommendConfigureRT while non-null). onRecvResult sets some of
	 * them back to null after a successful reply.
	 */
	private IResultToken frontPageRT;
	private IResultToken contentCategoryRT;
	private IResultToken recommendConfigureRT;
	private IResultToken subCategoryRT;
	private IResultToken programsScheduleRT;
	private IResultToken channelRT;
	private IResultToken activityInfoRT;
	private IResultToken onDemandProgramListRT;
	private IResultToken searchRT;
	private IResultToken albumListRT;
	private IResultToken loadDataCenterRT;
	private RootNode mRootNode;
	private DataCenter mDataCenter;
	/**
	 * Counts requests per category id, stored as decimal strings, and supplies curpage when paging
	 * is on. For example, the first _loadChannelNodes call for id "5" stores "1" and the second
	 * stores "2", which requests page 2.
	 */
	private Map<String, String> mapChannelSize;
	private Map<String, String> mapAlbumSize;
	private String mDeviceId;
	private Context mContext;
	private boolean autoGenerateDataBase = false;
	private boolean mEnableChannelPaging = false;
	private boolean mEnableAlbumPaging = false;
	private boolean mEnableOriginalSource = true;
	public String chatServer = "http://chat.example/";
	private static InfoManager _instance = null;
	private UserProfile mUserProfile = new UserProfile();
	/**
	 * Keyed by album id plus the parent node's name, for example "12" + "category" gives
	 * "12category". loadAlbumListNodes sets the value to true and nothing in this class resets it,
	 * so a repeated key is skipped unless album locating is on.
	 */
	private Map<String, Boolean> mapLoadTask;
	/**
	 * Cached copy of the wifi-only setting. initInfoTree reads it from SharedCfg and
	 * setUsedOnlyInWifi writes it, and applyRules reads it.
	 */
	private boolean mUsedOnlyInWifi;
	/**
	 * Room used by both refreshLiveRoom methods; they do nothing while it is null or empty.
	 */
	private String currLiveRoomId = null;
	private String mMarsRoomId = "86000";

	/**
	 * Locate requests work in pairs: a flag and an id. After a database load, the load handler
	 * looks for the id in the node's list. Calling setLocateAlbum(false) or
	 * setLocateChannel(false) clears the id, so each request is used by one load only.
	 */
	private boolean enableLocateAlbum = false;
	private String locateAlbumId = null;
	private boolean enableLocateChannel = false;
	private String locateChannelId = null;
	/**
	 * Set in initInfoTree from the last saved city and region, or by the first complete location
	 * that onRecvLocation receives. Later locations do not replace it.
	 */
	private QTLocation currentLocation;
	/**
	 * Static counter behind randomItem.
	 */
	private static long mRandomSeed = 0;
	/**
	 * Created on first use in locationPosition with this object as its event handler.
	 */
	private LocationManageCommon locationManageCommon;
	private MyLocation myLocation;
	/**
	 * Token for the get_ip_location request made by startLocate.
	 */
	private IResultToken cLocationRT;

	public UserProfile getUserProfile() {
		return mUserProfile;
	}

	/**
	 * Stores the user, then posts LOAD_SUBSCRIBE_USER_INFO to the load thread. That handler
	 * forwards RECV_USER_INFO_UPDATE to DispatchHandler, so subscribers are notified on the main
	 * looper. Those listeners are not removed after notification, so they see every later update
	 * as well. Finally registers the user with CloudCenter.
	 */
	public void setUserInfo(UserInfo user) {
		mUserProfile.setUserInfo(user);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_SUBSCRIBE_USER_INFO, null);
		mLoadHandler.sendMessage(msg);
		CloudCenter.getInstance().registerUser(user);
	}

	/**
	 * Writes the setting to SharedCfg and also to the field, so applyRules sees the change at once
	 * without re-reading storage.
	 */
	public void setUsedOnlyInWifi(boolean flag) {
		SharedCfg.getInstance(mContext).setOnlyUsedInWifi(flag);
		mUsedOnlyInWifi = flag;
	}

	public boolean getUsedOnlyInWifi() {
		return mUsedOnlyInWifi;
	}

	/**
	 * With the wifi-only setting on, only network type MobileState.WIFI passes. Without a context
	 * the type is -1, so the check fails. With the setting off it always passes.
	 */
	public boolean applyRules() {
		if (mUsedOnlyInWifi == true) {
			int ret = getNetWorkType();
			if (ret == MobileState.WIFI) {
				return true;
			} else
				return false;
		} else
			return true;
	}

	/**
	 * Like the getters up to getMutiRate, returns a default (false, or 0 for getAudioQuality) when
	 * no context is set, and otherwise reads SharedCfg on each call.
	 */
	public boolean saveBattery() {
		if (mContext == null)
			return false;
		else
			return SharedCfg.getInstance(mContext).getSaveBattery();
	}

	public boolean enableEasterEgg() {
		if (mContext == null)
			return false;
		else
			return SharedCfg.getInstance(mContext).getEnableEasterEgg();
	}

	public boolean enableClockSearch() {
		if (mContext == null) {
			return false;
		} else {
			return SharedCfg.getInstance(mContext).getEnableClockSearch();
		}
	}

	public int getAudioQuality() {
		if (mContext == null)
			return 0;
		else
			return SharedCfg.getInstance(mContext).getAudioQuality();
	}

	public void setAudioQuality(int quality) {
		if (mContext != null) {
			SharedCfg.getInstance(mContext).setAudioQuality(quality);
		}
	}

	public boolean getMutiRate() {
		if (mContext == null)
			return false;
		else
			return SharedCfg.getInstance(mContext).getMutiRate();
	}

	/**
	 * Reads the setting fresh on every call and keeps the last value in mEnableOriginalSource.
	 */
	public boolean enableOriginalSource() {
		mEnableOriginalSource = SharedCfg.getInstance(mContext).getEnableOriginalSource();
		return mEnableOriginalSource;
	}

	/**
	 * Starts false. When true, initInfoTree loads content categories over the network instead of
	 * stars and music, and each sub-category reply triggers a loadChannelNodes call for every
	 * sub-category it contains.
	 */
	public boolean enableGenerateDB() {
		return autoGenerateDataBase;
	}

	public boolean enableForeignChannels() {
		return SharedCfg.getInstance(mContext).getEnableForeignChannels();
	}

	public boolean enableDelChannelCache() {
		return SharedCfg.getInstance(mContext).getEnableDelChannelCache();
	}

	public boolean enableChannelPaging() {
		return mEnableChannelPaging;
	}

	public boolean enableALbumPaging() {
		return mEnableAlbumPaging;
	}

	public void setFirstPageIsPlayView(boolean flag) {

	}

	/**
	 * The instance is created on the first call. Its constructor already queues a data center list
	 * load, so the first getInstance call starts network work.
	 */
	public static InfoManager getInstance() {
		if (_instance == null) {
			_instance = new InfoManager();
		}
		return _instance;
	}

	/**
	 * Both threads are started in the static block when the class loads, so their loopers exist
	 * before the constructor calls getLooper. mDataStoreThread serves DataStoreHandler (database
	 * writes) and mLoadThread serves LoadDataHandler (database reads and request dispatch).
	 */
	private static HandlerThread mDataStoreThread = new HandlerThread("InfoManager_DataBase_Update_Thread");
	private static HandlerThread mLoadThread = new HandlerThread("InfoManager_DataBase_Update_Thread");
	/**
	 * Available through getDataStoreHandler. The message's what code selects which node's database
	 * update to run on the data-store thread.
	 */
	private DataStoreHandler dataStoreHandler =null;
	static {
		mDataStoreThread.start();
		mLoadThread.start();
	}

	/**
	 * All three handlers are created before init(), because init posts LOAD_DATACENTER_LIST to
	 * mLoadHandler; calling init first would find that field still null. DispatchHandler is bound
	 * to the main looper so its notifications reach UI code on the main thread.
	 */
	private InfoManager() {
		mRootNode = new RootNode();
		mDataCenter = new DataCenter();
		mapChannelSize = new HashMap<String, String>();
		mapAlbumSize = new HashMap<String, String>();
		mapLoadTask = new HashMap<String, Boolean>();
		dataStoreHandler = new DataStoreHandler(mDataStoreThread.getLooper());
		mDispatchHandler = new DispatchHandler(Looper.getMainLooper());
		mLoadHandler = new LoadDataHandler(mLoadThread.getLooper());
		init();
	}

	public void savePersonalData() {
		if (mRootNode != null) {
			mRootNode.saveFavToDB();
		}
	}

	/**
	 * Returns false without a context, so network checks fail closed until setContext or startMain
	 * runs.
	 */
	public boolean isNetworkAvailable() {
		if (mContext == null)
			return false;
		else
			return MobileState.isNetWorkEnable(mContext);
	}

	/**
	 * Returns -1 without a context. That value never equals MobileState.WIFI, so applyRules blocks
	 * wifi-only use.
	 */
	public int getNetWorkType() {
		if (mContext == null)
			return -1;
		else
			return MobileState.getNetWorkType(mContext);
	}

	public void startNotificationInQuit() {

	}
	/**
	 * 仅仅保存个人中心的内容
	 */
	public void savePersonalOtherToDB() {
		mRootNode.savePersonalContentToDB();
	}

	/**
	 * Saves star data, the play log and the data center before dropping every listener, so state
	 * is written while the tree is still complete.
	 */
	public void reset() {
		if (mRootNode != null) {
			mRootNode.saveStarToDB();
			mRootNode.addPlayLog(0);
		}
		mDataCenter.saveToDB();
		clearAllRegisterListeners();
		unBindService();
	}

	private void init() {
		loadDataCenterList();
	}

	/**
	 * Negative seeds give 0. Otherwise seed % 4 picks an index from 0 to 3 and adds a random
	 * amount under 30, truncated. For example, seed 10 gives index 2, so the base is 47 and the
	 * result lies between 47 and 76.
	 */
	public static int randomListeners(int seed) {
		if (seed < 0)
			return 0;
		int selector = seed % 4;
		int[] listeners = { 23, 37, 47, 67, 79 };
		return (int) (listeners[selector] + Math.random() * 30);
	}

	/**
	 * Increments the shared counter and returns it; the first call returns 1.
	 */
	public static long randomItem() {
		mRandomSeed = mRandomSeed + 1;
		return mRandomSeed;
	}

	public RootNode root() {
		return mRootNode;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	private void unBindService() {
		if (mContext == null)
			return;
	}

	/**
	 * Only replaces the stored context; it starts nothing.
	 */
	public void startMain(Context context) {
		if (mContext != context)
			mContext = context;
	}

	public void activityHasStart() {
		
	}
	public void activityHasQuit() {

	}

	/**
	 * Creates LocationManageCommon once and reuses it, then starts a location run each time. Its
	 * results come back through onEvent into onRecvLocation.
	 */
	private void locationPosition() {
		if (mContext != null) {
			if (locationManageCommon == null) {
				locationManageCommon = new LocationManageCommon(mContext);
				locationManageCommon.setEventHandler(this);
			}
			locationManageCommon.startLocation();
		}
	}

	/**
	 * Sends an ExitAction to the room of type 1, the same room the refresh methods act on.
	 */
	public void exitLiveRoom() {
		ExitAction action = new ExitAction();
		action.setContentInfo(1, 1);
		RoomManager.getInstance().getRoomByType(1).doAction(action);
	}

	public void setCurrLiveRoomId(String roomId) {
		this.currLiveRoomId = roomId;
	}

	/**
	 * Fetches the room history, then joins with a record count of 0, both against chatServer.
	 * refreshLiveRoomOutside below does only the history fetch.
	 */
	public void refreshLiveRoomInside() {
		if (currLiveRoomId != null && !currLiveRoomId.equalsIgnoreCase("")) {
			if (!QTLogger.getInstance().getAndroidOsVersion().startsWith("2.1")) {
				GetHistoryAction getAction = new GetHistoryAction();
				getAction.setConnectUrl(InfoManager.getInstance().chatServer, currLiveRoomId, 1);
				RoomManager.getInstance().getRoomByType(1).doAction(getAction);

				JoinAction action = new JoinAction();
				action.setConnectUrl(InfoManager.getInstance().chatServer, currLiveRoomId, 1, null);
				action.setRecordCount(0);
				RoomManager.getInstance().getRoomByType(1).doAction(action);

			}
		}
	}

	public void refreshLiveRoomOutside() {
		if (currLiveRoomId != null && !currLiveRoomId.equalsIgnoreCase("")) {
			if (!QTLogger.getInstance().getAndroidOsVersion().startsWith("2.1")) {
				GetHistoryAction getAction = new GetHistoryAction();
				getAction.setConnectUrl(InfoManager.getInstance().chatServer, currLiveRoomId, 1);
				RoomManager.getInstance().getRoomByType(1).doAction(getAction);
			}
		}
	}

	public String getLocalRoomId() {
		return mMarsRoomId;
	}

	/**
	 * Clears the event handler and the reference. startLocate builds a new MyLocation each time,
	 * so a stopped instance is never reused.
	 */
	public void stopLocate() {
		if (myLocation != null) {
			myLocation.stopLocate();
			myLocation.setEventHandler(null);
			myLocation = null;
		}
	}

	/**
	 * Starts device location and, in parallel, requests get_ip_location. Whichever result arrives
	 * first with both region and city becomes currentLocation in onRecvLocation.
	 */
	public void startLocate() {
		if (mContext != null) {
			myLocation = new MyLocation(mContext);
			myLocation.setEventHandler(this);
			myLocation.startLocate();
			cLocationRT = DataManager.getInstance().getData("get_ip_location", this, null);

		}
	}

	public void setLocateChannelId(String id) {
		this.locateChannelId = id;
	}

	/**
	 * Turning the flag off also clears the id, which cancels a pending locate.
	 */
	public void setLocateChannel(boolean flag) {
		this.enableLocateChannel = flag;
		if (!flag) {
			this.locateChannelId = null;
		}
	}

	public boolean enableLocateChannel() {
		return this.enableLocateChannel;
	}

	/**
	 * Only nodes named "category" or "subcategory" (any case) supply a channel list. Any other
	 * name passes null on, which gives -1.
	 */
	private int findIndexByChannelId(Node node, String channelId) {
		if (node != null) {
			if (channelId != null) {
				List<Node> lstChannels = null;
				if (node.nodeName.equalsIgnoreCase("category")) {
					lstChannels = ((CategoryNode) node).mLstChannelNodes;
				} else if (node.nodeName.equalsIgnoreCase("subcategory")) {
					lstChannels = ((SubCategoryNode) node).mLstChannelNodes;
				}
				return findIndexByChannelId(lstChannels, channelId);
			} else {
				return -1;
			}

		} else {
			return -1;
		}
	}

	/**
	 * Linear search that compares channelId without regard to case and casts each entry to
	 * ChannelNode. For example, ids ["a","B"] searched for "b" return 1. Returns -1 for a miss or
	 * for null inputs.
	 */
	private int findIndexByChannelId(List<Node> channels, String channelId) {
		if (channels != null) {
			if (channelId != null) {
				for (int i = 0; i < channels.size(); i++) {
					if (((ChannelNode) channels.get(i)).channelId.equalsIgnoreCase(channelId)) {
						return i;
					}
				}
				return -1;
			} else {
				return -1;
			}

		} else {
			return -1;
		}
	}

	public void setLocateAlbumId(String id) {
		this.locateAlbumId = id;
	}

	public void setLocateAlbum(boolean flag) {
		this.enableLocateAlbum = flag;
		if (!flag) {
			this.locateAlbumId = null;
		}
	}

	public boolean enableLocateAlbum() {
		return this.enableLocateAlbum;
	}

	/**
	 * Same lookup as for channels; album nodes are read from the same mLstChannelNodes field of
	 * the category or sub-category.
	 */
	public int findIndexByAlbumId(Node node, String albumId) {
		if (node != null) {
			if (albumId != null) {
				List<Node> lstChannels = null;
				if (node.nodeName.equalsIgnoreCase("category")) {
					lstChannels = ((CategoryNode) node).mLstChannelNodes;
				} else if (node.nodeName.equalsIgnoreCase("subcategory")) {
					lstChannels = ((SubCategoryNode) node).mLstChannelNodes;
				}
				return findIndexByAlbumId(lstChannels, albumId);
			} else {
				return -1;
			}

		} else {
			return -1;
		}
	}

	/**
	 * Casts each entry to AlbumNode and matches albumId without regard to case. Returns -1 for a
	 * miss or null input; the LOAD_ALBUM_LIST handler uses -1 to decide whether to fetch the album
	 * on its own.
	 */
	public int findIndexByAlbumId(List<Node> channels, String albumId) {
		if (channels != null) {
			if (albumId != null) {
				for (int i = 0; i < channels.size(); i++) {
					if (((AlbumNode) channels.get(i)).albumId.equalsIgnoreCase(albumId)) {
						return i;
					}
				}
				return -1;
			} else {
				return -1;
			}

		} else {
			return -1;
		}
	}

	/**
	 * Restores the last saved city and region only when no location is known yet and a context
	 * exists. A failure while reading leaves currentLocation null, and the user profile is
	 * initialised only on that same path.
	 */
	public void initInfoTree() {
		if (currentLocation == null) {
			if (mContext != null) {
				try {
					String region = null;
					String city = null;
					city = SharedCfg.getInstance(mContext).getLastAvailableCity();
					region = SharedCfg.getInstance(mContext).getLastAvailableRegion();
					if (city != null && region != null) {
						currentLocation = new QTLocation();
						currentLocation.city = city;
						currentLocation.region = region;
					}
				} catch (Exception ep) {
				}
				mUserProfile.init();
			}
		}
		mRootNode.init();
		// With database generation off, the star lists (types
		// StarCategoryType.MAINLAND_RANK_STARS, HONGKONG_RANK_STARS, MAINLAND_STARS and
		// HONGKONG_STARS), the weekly stars and the music list are queued on the load thread. The
		// data center, however, is restored on the calling thread.
		if (autoGenerateDataBase) {
			_loadContentCategoryNode(null);
		} else {
			loadWeeklyStars(null);
			loadStars(StarCategoryType.MAINLAND_RANK_STARS, null);
			loadStars(StarCategoryType.HONGKONG_RANK_STARS, null);
			loadStars(StarCategoryType.MAINLAND_STARS, null);
			loadStars(StarCategoryType.HONGKONG_STARS, null);
			loadMusicList(null);
			mDataCenter.restoreFromDB();
		}
		// Sends its request directly on the calling thread instead of through the load handler.
		// The star category and favourite stars then restore from the database, also on the
		// calling thread.
		loadActivityListNodes(mRootNode.mActivityInfoNode, null);
		mRootNode.restoreStarCategoryFromDB();
		mRootNode.mFavStarInofNode.restoreFavStarsFromDB();
		if (mContext != null) {
			// Read last, so the wifi-only rule reflects stored settings only after the tree has
			// been initialised.
			mUsedOnlyInWifi = SharedCfg.getInstance(mContext).getOnlyUsedInWifi();
		}

	}

	public QTLocation getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Returns null if either argument or the data center is missing; otherwise DataCenter picks
	 * the entries.
	 */
	public List<String> getBestDataCenterByName(String dataCenter, String serviceKey) {
		if (mDataCenter != null && serviceKey != null && dataCenter != null) {
			return mDataCenter.getBestDataCenterByName(dataCenter, serviceKey);
		} else {
			return null;
		}
	}

	/**
	 * Database-only counterpart of initInfoTree: initialises the tree and restores the star
	 * categories, with no network requests and no location work.
	 */
	public void initInfoTreeFromDB() {
		if (mRootNode != null) {
			mRootNode.init();
			mRootNode.restoreStarCategoryFromDB();
		}
	}

	/**
	 * Does not check for duplicates, so registering the same listener twice stores it twice.
	 * dispatchSubscribeEvent then calls it twice and leaves one copy for the next notification.
	 */
	public synchronized void registerSubscribeEventListener(ISubscribeEventListener listener, String type) {
		if (listener == null || type == null) {
			return;
		}
		if (mapSubscribeEventListeners.containsKey(type)) {
			mapSubscribeEventListeners.get(type).add(listener);
		} else {
			List<ISubscribeEventListener> lstListeners = new ArrayList<ISubscribeEventListener>();
			lstListeners.add(listener);
			mapSubscribeEventListeners.put(type, lstListeners);
		}
	}

	/**
	 * Removes only the first identity match, so a listener registered twice needs two calls. A
	 * type that is not present (including null) does nothing.
	 */
	public synchronized void unRegisterSubscribeEventListener(String type, ISubscribeEventListener listener) {
		if (listener == null) {
			return;
		}
		if (mapSubscribeEventListeners.containsKey(type)) {
			List<ISubscribeEventListener> lstListeners = mapSubscribeEventListeners.get(type);
			if (lstListeners != null) {
				for (int i = 0; i < lstListeners.size(); i++) {
					if (lstListeners.get(i) == listener) {
						lstListeners.remove(i);
						return;
					}
				}
			}
		}
	}

	/**
	 * Ignores a listener already in the list, so repeated loads on the same node do not add extra
	 * callbacks.
	 */
	public synchronized void registerNodeEventListener(INodeEventListener listener, String type) {
		if (listener == null || type == null) {
			return;
		}
		if (mapNodeEventListeners.containsKey(type)) {
			List<INodeEventListener> lstListeners = mapNodeEventListeners.get(type);
			for (int i = 0; i < lstListeners.size(); i++) {
				if (lstListeners.get(i) == listener) {
					return;
				}
			}
			mapNodeEventListeners.get(type).add(listener);
		} else {
			List<INodeEventListener> lstListeners = new ArrayList<INodeEventListener>();
			lstListeners.add(listener);
			mapNodeEventListeners.put(type, lstListeners);
		}
	}

	/**
	 * Node listeners are never removed automatically during dispatch, so this method and
	 * clearAllRegisterListeners are the only ways they leave.
	 */
	public synchronized void unRegisterNodeEventListener(String type, INodeEventListener listener) {
		if (listener == null) {
			return;
		}
		if (mapNodeEventListeners.containsKey(type)) {
			List<INodeEventListener> lstListeners = mapNodeEventListeners.get(type);
			if (lstListeners != null) {
				for (int i = 0; i < lstListeners.size(); i++) {
					if (lstListeners.get(i) == listener) {
						lstListeners.remove(i);
						return;
					}
				}
			}
		}
	}

	/**
	 * Empties every list as well as both maps, so the next registration for any type starts a new
	 * list.
	 */
	public synchronized void clearAllRegisterListeners() {
		Iterator iter = mapNodeEventListeners.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<INodeEventListener>> entry = (Map.Entry<String, List<INodeEventListener>>) iter.next();
			List<INodeEventListener> val = entry.getValue();
			val.clear();
		}
		mapNodeEventListeners.clear();
		Iterator iterator = mapSubscribeEventListeners.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<ISubscribeEventListener>> entry = (Map.Entry<String, List<ISubscribeEventListener>>) iterator.next();
			List<ISubscribeEventListener> val = entry.getValue();
			val.clear();
		}
		mapSubscribeEventListeners.clear();
	}

	/**
	 * Calls listeners in registration order while holding this object's lock. A callback that
	 * tries to register from another thread waits until the dispatch finishes.
	 */
	private synchronized void dispatchNodeEvent(Node node, String type) {
		if (mapNodeEventListeners.containsKey(type)) {
			List<INodeEventListener> lstListeners = mapNodeEventListeners.get(type);
			for (int i = 0; i < lstListeners.size(); i++) {
				lstListeners.get(i).onNodeUpdated(node, type);
			}
		}
	}

	/**
	 * Seconds since local midnight for the given epoch milliseconds. For example, 14:30:15 gives
	 * 14*3600 + 30*60 + 15 = 52215.
	 */
	private int getRelativeTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int secs = calendar.get(Calendar.SECOND);
		int scheduleTime = hours * 60 * 60 + minutes * 60 + secs;
		return scheduleTime;
	}

	/**
	 * Calendar numbering: Sunday is 1 and Saturday is 7.
	 */
	private int getDayOfWeek() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		return day;
	}

	/**
	 * Takes the current epoch seconds, subtracts the seconds since local midnight to reach
	 * midnight, then adds 86399. For example, at midnight+52215 the result is midnight+86399, the
	 * last second of today.
	 */
	public long getEndDayTime() {
		long time = System.currentTimeMillis() / 1000;
		time = time - getRelativeTime(time * 1000);
		int scheduleTime = 24 * 60 * 60 - 1;
		return time + scheduleTime;
	}

	/**
	 * Formats with the default time zone and locale, and builds a new SimpleDateFormat on each
	 * call because that class is not thread-safe.
	 */
	public static String msToDate(long ms) {
		Date date = new Date(ms);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return f.format(date);
	}

	public static String msToDay(long ms) {
		Date date = new Date(ms);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return f.format(date);
	}

	public static String msToHourMinute(long ms) {
		Date date = new Date(ms);
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		return f.format(date);
	}

	/**
	 * Shows hours only when they are non-zero. For example, 3725 s gives 1 h, 2 min, 5 s, shown as
	 * "1'02'05", and 125 s gives "02'05".
	 */
	public static String secToTime(int sec) {
		int hour = sec / 3600;
		int minute = (sec / 60) % 60;
		int second = sec % 60;
		return hour > 0 ? String.format(Locale.US, "%d'%02d'%02d", hour, minute, second) : String.format(Locale.US, "%02d'%02d", minute, second);
	}

	/**
	 * Adds getNextShoutTime to the current epoch seconds to get the alarm's absolute time. If that
	 * time falls before the end of today, it requests the once-a-day "ClockWillActive" statistic,
	 * and does so for each alarm that qualifies.
	 */
	public void sendAvailAlarmCnt() {
		if (mRootNode != null && mRootNode.mPersonalCenterNode != null && mRootNode.mPersonalCenterNode.alarmInfoNode != null) {
			if (mContext != null) {
				List<AlarmInfo> lstAlarm = mRootNode.mPersonalCenterNode.alarmInfoNode.mLstAlarms;
				if (lstAlarm == null || lstAlarm.size() == 0) {

				} else {
					for (int i = 0; i < lstAlarm.size(); i++) {
						long interval = lstAlarm.get(i).getNextShoutTime();
						interval += (System.currentTimeMillis() / 1000);
						if (interval > 0 && interval < getEndDayTime()) {
							QTMSGManage.getInstance().sendStatisticsMessageOnceADay("ClockWillActive");
						}
					}
				}
			}
		}
	}

	/**
	 * The time argument only gates the call: a negative value returns null. The method picks the
	 * alarm with the smallest getNextShoutTime and keeps the first on ties. For example, [300,
	 * 120, 120] returns the alarm at index 1.
	 */
	public AlarmInfo getLatestAlarm(long time) {
		if (time < 0) {
			return null;
		}
		if (mRootNode != null && mRootNode.mPersonalCenterNode != null && mRootNode.mPersonalCenterNode.alarmInfoNode != null) {
			List<AlarmInfo> lstAlarm = mRootNode.mPersonalCenterNode.alarmInfoNode.mLstAlarms;
			if (lstAlarm == null || lstAlarm.size() == 0) {
				return null;
			} else {
				long latest = Long.MAX_VALUE;
				int index = -1;
				for (int i = 0; i < lstAlarm.size(); i++) {
					long interval = lstAlarm.get(i).getNextShoutTime();
					if (latest > interval) {
						latest = interval;
						index = i;
					}
				}
				if (index != -1 && index < lstAlarm.size()) {
					return lstAlarm.get(index);
				} else {
					return null;
				}

			}
		} else {
			return null;
		}
	}

	/**
	 * The size is read before the callbacks run, so a listener registered during a callback is not
	 * notified this round. It also lies past the pruning range, so it survives.
	 */
	private synchronized void dispatchSubscribeEvent(String type) {
		if (mapSubscribeEventListeners.containsKey(type)) {
			List<ISubscribeEventListener> lstListeners = mapSubscribeEventListeners.get(type);
			int size = lstListeners.size();
			for (int i = 0; i < size; i++) {
				lstListeners.get(i).onNotification(type);
			}
			boolean autoDelete = true;
			// User-info listeners stay registered because every profile change fires this type
			// again.
			if (type.equalsIgnoreCase(ISubscribeEventListener.RECV_USER_INFO_UPDATE)) {
				autoDelete = false;
			}

			// notified listeners are dropped unless registered again later in the list
			if (autoDelete) {
				boolean delete = true;
				int iterator = 0;
				int caculateIterator = 0;
				int end = size;
				// The counter caps the passes at the original size. Trace for [A, B, A]: A is kept
				// because another A follows; B is removed; the trailing A is removed, leaving [A].
				// In general each listener loses its last occurrence, so [A, A, A] becomes [A, A].
				while (iterator < end && caculateIterator < size) {
					// Removals shrink the list, so end is lowered with each one to keep get
					// within range.
					try {
						caculateIterator++;
						delete = true;
						if (iterator + 1 < end) {
							for (int j = iterator + 1; j < end; j++) {
								if (lstListeners.get(iterator) == lstListeners.get(j)) {
									delete = false;
									break;
								}
							}
						} else {
							delete = true;
						}
						if (delete) {
							lstListeners.remove(iterator);
							end--;
							iterator--;
						}
						iterator++;
					} catch (Exception ep) {
						// Any failure stops the pruning and leaves the list partly pruned.
						return;
					}
				}
			}
		}
	}

	/**
	 * Unlike the single-node overload, this one walks from the end of the list, so the most
	 * recently registered listener runs first.
	 */
	private synchronized void dispatchNodeEvent(List<Node> lstNodes, String type) {
		if (mapNodeEventListeners.containsKey(type)) {
			List<INodeEventListener> lstListeners = mapNodeEventListeners.get(type);
			for (int i = lstListeners.size() - 1; i >= 0; i--) {
				lstListeners.get(i).onNodeUpdated(lstNodes, type);
			}
		}
	}

	/**
	 * Builds "yesterday,today,tomorrow" from Calendar day numbers and wraps at the week ends.
	 * Sunday (1) gives "7,1,2", Saturday (7) gives "6,7,1" and Wednesday (4) gives "3,4,5".
	 */
	private String getProgramsScheduleDuration() {
		Calendar ca = Calendar.getInstance();
		int day = ca.get(Calendar.DAY_OF_WEEK);
		String duration;
		if (day == Calendar.SUNDAY) {
			duration = String.valueOf(7);
		} else {
			duration = String.valueOf(day - 1);
		}

		duration += ",";

		duration += String.valueOf(day);

		duration += ",";

		if (day == Calendar.SATURDAY) {
			duration += "1";
		} else {
			duration += String.valueOf(day + 1);
		}
		return duration;
	}

	public Node getCategoryNodeByProgramNode(Node node) {
		return null;
	}

	public void loadCheckInStatusByProgramNode(Node programNode, ISubscribeEventListener listener) {
		if (programNode != null && programNode.nodeName.equalsIgnoreCase("program")) {
			if (programNode.parent != null && programNode.parent.nodeName.equalsIgnoreCase("channel")) {
			}
		}
	}

	/**
	 * Requires a program whose parent is a channel. The title is URL-encoded as UTF-8, and any
	 * failure while building the parameters returns without sending a request.
	 */
	public void setCheckInStatusByProgramNode(Node programNode) {
		if (programNode != null && programNode.nodeName.equalsIgnoreCase("program")) {
			if (programNode.parent != null && programNode.parent.nodeName.equalsIgnoreCase("channel")) {
				Map<String, Object> requestParam = new HashMap<String, Object>();
				requestParam.put("id", ((ProgramNode) programNode).programId);
				try {
					String name = URLEncoder.encode(((ProgramNode) programNode).title, "UTF-8");
					requestParam.put("name", name);
					requestParam.put("pid", ((ChannelNode) programNode.parent).channelId);
					DataManager.getInstance().getData("set_checkin_status", this, requestParam);
				} catch (Exception ep) {
					return;
				}
			}
		}
	}

	/**
	 * Only positive counts are sent; zero or negative counts do nothing.
	 */
	public void setDJFlowersByUserId(String userId, int diggCount) {
		if (userId != null) {
			if (diggCount > 0) {
				Map<String, Object> requestParam = new HashMap<String, Object>();
				requestParam.put("id", userId);
				requestParam.put("diggcount", diggCount);
				DataManager.getInstance().getData("set_dj_flowers", this, requestParam);
			}
		}
	}

	public void loadDJFlowersByUserId(String userId) {
		if (userId != null) {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("id", userId);
			DataManager.getInstance().getData("get_dj_flowers", this, requestParam);
		}
	}

	/**
	 * Goes through the load thread, so it does not block the caller. The reply replaces
	 * mDataCenter.mapDataCenter and reruns pkBestDataCenter.
	 */
	public void loadDataCenterList() {
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_DATACENTER_LIST, null);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * Cancels a request still pending, so only the newest data center list can arrive.
	 */
	private void _loadDataCenterList() {
		String requestType = "";
		if (loadDataCenterRT != null) {
			loadDataCenterRT.cancel();
		}
		requestType = "get_datacenter_list";
		loadDataCenterRT = DataManager.getInstance().getData(requestType, this, null);
	}

	/**
	 * Sent directly on the calling thread. The reply is stored with setRingToneList on the root
	 * ringtone node.
	 */
	public void loadRingToneList(ISubscribeEventListener listener) {
		DataManager.getInstance().getData("get_ringtone_list", this, null);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_RINGTONE_LIST);
		}
	}

	/**
	 * The handler first loads the front page from the database and notifies the listener if data
	 * was found, then always sends the network request.
	 */
	public void loadRecommendFrontPage(ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("listener", listener);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_RECOMMNED_FRONT_PAGE, requestParam);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * frontPageRT stays set when the reply lacks either the recommend list or the show list; it is
	 * cleared when both are non-empty or the data is null.
	 */
	private void _loadRecommendFrontPage(ISubscribeEventListener listener) {
		String requestType = "";
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("id", String.valueOf(RECOMMEND_FRONTPAGE));
		requestType = "recommend_frontpage";
		requestParam.put("type", "all");
		frontPageRT = DataManager.getInstance().getData(requestType, this, requestParam);

		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_FRONTPAGE_LOADED);
		}
	}

	/**
	 * The id is sent as a string and parsed back with Integer.valueOf on the load thread.
	 */
	public void loadRecommendContentById(int id, ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("listener", listener);
		requestParam.put("id", String.valueOf(id));
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_RECOMMEND_CONTENT_BY_ID, requestParam);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * Any id other than RECOMMEND_FRONTPAGE is dropped: no request is sent and no listener is
	 * registered.
	 */
	private void _loadRecommendContentById(int id, ISubscribeEventListener listener) {
		String requestType = "";
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("id", String.valueOf(id));
		boolean valid = true;
		switch (id) {
		case RECOMMEND_FRONTPAGE:
			requestType = "recommend_frontpage";
			requestParam.put("type", "all");
			break;
		default:
			valid = false;
			break;
		}
		if (valid) {
			if (listener != null) {
				registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_FRONTPAGE_LOADED);
			}
			DataManager.getInstance().getData(requestType, this, requestParam);
		}
	}

	/**
	 * Sends the request on the calling thread and registers the node under ADD_ACTIVITY_LIST.
	 * activityInfoRT is cleared once a non-null list arrives.
	 */
	public void loadActivityListNodes(Node node, ISubscribeEventListener listener) {
		if (node != null) {
			String requestType = "activity_list";
			activityInfoRT = DataManager.getInstance().getData(requestType, this, null);
			registerNodeEventListener(node, INodeEventListener.ADD_ACTIVITY_LIST);
			if (listener != null) {
				registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_ACTIVITY_LIST);
			}
		}
	}

	public void loadStarActivityNodes(Node node, String id, ISubscribeEventListener listener) {
		if (node != null && id != null) {

			String requestType = "get_star_activity_list";
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("id", id);
			registerNodeEventListener(node, INodeEventListener.ADD_STAR_ACTIVITY);
			DataManager.getInstance().getData(requestType, this, requestParam);
			if (listener != null) {
				registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_STAR_ACTIVITY);
			}
		}
	}

	/**
	 * Runs the database load on the calling thread and returns whether stored albums were found;
	 * it sends no network request.
	 */
	public boolean loadAlbumListNodesInDB(String id, Node node) {
		if (node != null && id != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("node", node);
			return mRootNode.loadDataFromDB(LoadDataType.ALBUM_LIST, map);

		} else {
			return false;
		}
	}

	/**
	 * The node must not be null, because its parent is read to build the key. With album locating
	 * on, the duplicate guard is skipped, so a locate request always reaches the load handler.
	 */
	public void loadAlbumListNodes(String id, Node node, ISubscribeEventListener listener) {
		String key = id;
		if (node.parent != null) {
			key += node.parent.nodeName;
		}
		if (mapLoadTask.containsKey(key) && mapLoadTask.get(key) == true && enableLocateAlbum() == false) {
			return;
		} else {
			mapLoadTask.put(key, true);
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("listener", listener);
			requestParam.put("id", id);
			requestParam.put("node", node);
			Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_ALBUM_LIST, requestParam);
			mLoadHandler.sendMessage(msg);
		}
	}

	/**
	 * Marks the request for the time-stamp cache when the node already holds entries. The counter
	 * grows on every call even when paging is off. With paging on, the third call for an id sends
	 * curpage "3" with pagesize "2".
	 */
	private void _loadAlbumListNodes(String id, Node catNode, ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		String requestType = "album_list";
		requestParam.put("id", id);
		int size = 0;
		if (catNode instanceof CategoryNode) {
			if (((CategoryNode) catNode).mLstChannelNodes != null && ((CategoryNode) catNode).mLstChannelNodes.size() > 0) {
				requestParam.put("use_time_stamp_cache", true);
			}
		}
		if (catNode instanceof SubCategoryNode) {
			if (((SubCategoryNode) catNode).mLstChannelNodes != null && ((SubCategoryNode) catNode).mLstChannelNodes.size() > 0) {
				requestParam.put("use_time_stamp_cache", true);
			}
		}

		if (mapAlbumSize.containsKey(id)) {
			size = Integer.valueOf(mapAlbumSize.get(id));
			size++;
			mapAlbumSize.put(id, String.valueOf(size));
		} else {
			size = 1;
			mapAlbumSize.put(id, String.valueOf(size));
		}

		if (mEnableAlbumPaging) {
			requestParam.put("pagesize", String.valueOf(ALBUM_PAGE_SIZE));
			requestParam.put("curpage", String.valueOf(size));
		} else {
			requestParam.put("pagesize", String.valueOf(MAX_PAGE_SIZE));
			requestParam.put("curpage", "1");
		}
		albumListRT = DataManager.getInstance().getData(requestType, this, requestParam);
		registerNodeEventListener(catNode, INodeEventListener.ADD_ALBUM_LIST);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_ALBUM_LIST);
		}
	}

	/**
	 * The "node" key here holds an INodeEventListener, not a Node. The handler casts it back to
	 * that type.
	 */
	public void loadOndemandProgramListNodeNew(String id, INodeEventListener nodeListener, ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("listener", listener);
		requestParam.put("id", id);
		requestParam.put("node", nodeListener);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_ONDEMAND_PROGRAM, requestParam);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * Always asks for the first page of MAX_PAGE_SIZE entries.
	 */
	private void _loadOndemandProgramListNode(String id, INodeEventListener nodeListener, ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		String requestType = "ondemand_program";
		requestParam.put("id", id);
		requestParam.put("pagesize", String.valueOf(MAX_PAGE_SIZE));
		requestParam.put("curpage", "1");
		registerNodeEventListener(nodeListener, INodeEventListener.ADD_ONDEMAND_PROGRAMS_LIST);
		onDemandProgramListRT = DataManager.getInstance().getData(requestType, this, requestParam);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_ONDEMAND_PROGRAM_LIST);
		}
	}

	/**
	 * Runs on the calling thread. The id and day parameters are set only for nodes named
	 * "radiochannel"; any other node sends an empty parameter map. The days value defaults to the
	 * three-day window from getProgramsScheduleDuration.
	 */
	public void loadProgramsSchedulNode(Node node, String days, ISubscribeEventListener listener) {
		if (node != null) {
			if (days == null) {
				days = getProgramsScheduleDuration();
			}

			String requestType = "programs_schedule_by_day";
			Map<String, Object> param = new HashMap<String, Object>();
			if (node.nodeName.equalsIgnoreCase("radiochannel")) {
				param.put("id", ((RadioChannelNode) node).channelId);
				param.put("day", days);
			}
			DataManager.getInstance().getData(requestType, this, param);
			registerNodeEventListener(node, INodeEventListener.ADD_PROGRAMS_SCHEDULE);
			if (listener != null) {
				registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_PROGRAMS_SCHEDULE);
			}
		}
	}

	public void loadProgramsScheduleNode(ChannelNode node, ISubscribeEventListener listener) {

	}

	/**
	 * A null node or id is ignored, and nothing is posted.
	 */
	public void loadVirtualProgramsScheduleNode(Node node, String id, ISubscribeEventListener listener) {
		if (node != null && id != null) {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("listener", listener);
			requestParam.put("node", node);
			requestParam.put("id", id);
			Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_VIRTUAL_PROGRAMSCHEDULE, requestParam);
			mLoadHandler.sendMessage(msg);
			return;
		}
	}

	/**
	 * Sends the id as "tagid". The virtual_programs_schedule branch of onRecvResult copies that
	 * tagid into the reply's channelId, because this reply is not matched by meta. It shares
	 * RECV_PROGRAMS_SCHEDULE with the normal schedule.
	 */
	private void _loadVirtualProgramsScheduleNode(Node node, String id, ISubscribeEventListener listener) {
		if (node != null && id != null) {
			String requestType = "virtual_programs_schedule";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("tagid", id);
			param.put("pagesize", "512");
			param.put("curpage", "1");
			param.put("use_time_stamp_cache", true);
			registerNodeEventListener(node, INodeEventListener.ADD_VIRTUAL_PROGRAMS_SCHEDULE);
			if (listener != null) {
				registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_PROGRAMS_SCHEDULE);
			}
			DataManager.getInstance().getData(requestType, this, param);
		}
		return;
	}

	/**
	 * Reached from LOAD_LIVE_PROGRMASCHEDULE, whose handler casts the node to ChannelNode. The
	 * reply is matched in the programs_schedule_by_day branch, which takes channelId from meta.
	 */
	private void _loadProgramsScheduleNode(ChannelNode node, ISubscribeEventListener listener) {
		String requestType = "programs_schedule_by_day";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", node.channelId);
		param.put("day", getProgramsScheduleDuration());
		programsScheduleRT = DataManager.getInstance().getData(requestType, this, param);
		registerNodeEventListener(node, INodeEventListener.ADD_PROGRAMS_SCHEDULE);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_PROGRAMS_SCHEDULE);
		}
	}

	/**
	 * A null or empty id, or a null node, is ignored without posting.
	 */
	public void loadLiveChannelNode(String channelId, Node catNode, ISubscribeEventListener listener) {

		if (channelId != null && !channelId.equalsIgnoreCase("") && catNode != null) {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("listener", listener);
			requestParam.put("id", channelId);
			requestParam.put("node", catNode);
			Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_LIVECHANNEL_NODE, requestParam);
			mLoadHandler.sendMessage(msg);
		}
	}
	/**
	 * The reply is dispatched only when the returned node is named "channel".
	 */
	public void _loadLiveChannelNode(String channelId, Node catNode, ISubscribeEventListener listener) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", channelId);
		String requestType = "get_livechannel_info";
		DataManager.getInstance().getData(requestType, this, param);
		registerNodeEventListener(catNode, INodeEventListener.ADD_LIVE_CHANNEL);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
		}
	}

	public void loadOnDemandChannelNode(String albumId, Node catNode, ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("listener", listener);
		requestParam.put("id", albumId);
		requestParam.put("node", catNode);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_ONDEMANDCHANNEL_NODE, requestParam);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * The reply is dispatched under ADD_ONDEMAND_CHANNEL only when the returned node is named
	 * "album", and it notifies RECV_ALBUM_LIST subscribers.
	 */
	private void _loadOnDemandChannelNode(String albumId, Node catNode, ISubscribeEventListener listener) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", albumId);
		String requestType = "get_album_info";
		DataManager.getInstance().getData(requestType, this, param);
		registerNodeEventListener(catNode, INodeEventListener.ADD_ONDEMAND_CHANNEL);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_ALBUM_LIST);
		}
	}

	/**
	 * Adds the channel on the calling thread and notifies only the given listener directly,
	 * bypassing the registry, so nothing is pruned.
	 */
	public void addLiveChannelNode(Node catNode, Node channelNode, ISubscribeEventListener listener) {
		if (catNode != null && channelNode != null) {
			if (catNode.nodeName.equalsIgnoreCase("category")) {
				((CategoryNode) catNode).addNode(channelNode);
			} else if (catNode.nodeName.equalsIgnoreCase("subcategory")) {
				((SubCategoryNode) catNode).addNode(channelNode);
			}
			if (listener != null) {
				listener.onNotification(ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
			}
		}
	}

	/**
	 * Registers before sending and always requests the time-stamp cache. An empty reply still
	 * notifies subscribers but no node listeners.
	 */
	private void loadVirtualChannelsNodes(Node catNode, ISubscribeEventListener listener) {
		if (catNode != null) {
			registerNodeEventListener(catNode, INodeEventListener.ADD_VIRTUAL_CHANNEL_LIST);
		}

		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_VIRTUAL_CHANNEL_LIST);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("use_time_stamp_cache", true);
		DataManager.getInstance().getData("virtual_channels_list", this, param);
		return;
	}

	/**
	 * The type goes to the handler as a string. There, "1" to "5" choose the LoadDataType for the
	 * database and the event type; _loadStars maps the same codes to requests.
	 */
	public void loadStars(int type, ISubscribeEventListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", String.valueOf(type));
		map.put("node", root().mStarCategoryNode);
		map.put("listener", listener);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_STARS, map);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * Uses id "0", the same id that _loadStars uses for type "1".
	 */
	public void loadWeeklyStars(ISubscribeEventListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", "0");
		map.put("node", root().mStarCategoryNode);
		map.put("listener", listener);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_WEEKLY_STARS, map);
		mLoadHandler.sendMessage(msg);
	}
	private void _loadWeeklyStars(String id, Node node, ISubscribeEventListener listener) {
		String requestType = "get_weekly_stars";
		HashMap<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("id", id);
		requestParam.put("use_time_stamp_cache", true);
		registerNodeEventListener(node, INodeEventListener.ADD_WEEKLY_STAR_LIST);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_WEEKLY_STAR_LIST);
		}
		DataManager.getInstance().getData(requestType, this, requestParam);
		return;
	}

	/**
	 * A null node or id is ignored without posting.
	 */
	public void loadRecommendStars(String id, Node node, ISubscribeEventListener listener) {
		if (node != null && id != null) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("node", node);
			map.put("listener", listener);
			Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_RECOMMEND_STARS, map);
			mLoadHandler.sendMessage(msg);
			return;
		}
	}

	private void _loadRecommendStars(String id, Node node, ISubscribeEventListener listener) {
		String requestType = "get_stars_recommend";
		HashMap<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("id", id);
		requestParam.put("use_time_stamp_cache", true);
		registerNodeEventListener(node, INodeEventListener.ADD_RECOMMEND_STARS);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_RECOMMEND_STARS);
		}
		DataManager.getInstance().getData(requestType, this, requestParam);
		return;
	}

	/**
	 * Type "1" becomes a weekly-stars request. Types "2" and "5" call get_stars_rank and types "3"
	 * and "4" call get_stars_list, with type_id "1" for 2 and 3 and "2" for 4 and 5. The reply
	 * branches route by that type_id. Any other type sends get_stars_list without type_id and
	 * registers the star node under the empty key.
	 */
	private void _loadStars(String type, ISubscribeEventListener listener) {
		if ("1".equals(type)) {
			_loadWeeklyStars("0", root().mStarCategoryNode, listener);
			return;
		}
		String requestType = "";
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestType = "get_stars_list";
		requestParam.put("curpage", "1");
		requestParam.put("pagesize", "256");
		requestParam.put("use_time_stamp_cache", true);
		String subType = "";
		String dataType = "";
		if (type != null) {
			if (type.equalsIgnoreCase("2")) {
				requestParam.put("type_id", "1");
				subType = ISubscribeEventListener.RECV_MAINLAND_RANK_STAR_LIST;
				dataType = INodeEventListener.ADD_MAINLAND_RANK_STAR_LIST;
				requestType = "get_stars_rank";
			} else if (type.equalsIgnoreCase("3")) {
				requestParam.put("type_id", "1");
				subType = ISubscribeEventListener.RECV_MAINLAND_STAR_LIST;
				dataType = INodeEventListener.ADD_MAINLAND_STAR_LIST;
			} else if (type.equalsIgnoreCase("4")) {
				requestParam.put("type_id", "2");
				subType = ISubscribeEventListener.RECV_HONGKONG_STAR_LIST;
				dataType = INodeEventListener.ADD_HONGKONG_STAR_LIST;
			} else if (type.equalsIgnoreCase("5")) {
				requestParam.put("type_id", "2");
				subType = ISubscribeEventListener.RECV_HONGKONG_RANK_STAR_LIST;
				dataType = INodeEventListener.ADD_HONGKONG_RANK_STAR_LIST;
				requestType = "get_stars_rank";
			}
		}
		registerNodeEventListener(root().mStarCategoryNode, dataType);
		if (listener != null) {
			registerSubscribeEventListener(listener, subType);
		}
		DataManager.getInstance().getData(requestType, this, requestParam);
		return;
	}

	/**
	 * An empty or null id is ignored.
	 */
	public void loadStarInfo(String id, ISubscribeEventListener listener) {
		if (id != null && !id.equalsIgnoreCase("")) {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("listener", listener);
			requestParam.put("id", id);
			Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_STAR_INFO, requestParam);
			mLoadHandler.sendMessage(msg);
			return;
		}
	}

	/**
	 * The get_star_info reply fires only RECV_STAR_INFO, with no node event, and only when data is
	 * present.
	 */
	private void _loadStarInfo(String id, ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		String requestType = "";
		requestType = "get_star_info";
		requestParam.put("id", id);
		DataManager.getInstance().getData(requestType, this, requestParam);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_STAR_INFO);
		}
		return;
	}

	/**
	 * The node is passed so the database load can fill the music list node before get_billboards
	 * is sent.
	 */
	public void loadMusicList(ISubscribeEventListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("listener", listener);
		map.put("node", root().mMusicListInfoNode);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_MUSIC_LIST, map);
		mLoadHandler.sendMessage(msg);
		return;

	}

	private void _loadMusicList(ISubscribeEventListener listener) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("use_time_stamp_cache", true);
		registerNodeEventListener(root().mMusicListInfoNode, INodeEventListener.ADD_MUSIC_LIST);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_MUSIC_LIST);
		}
		DataManager.getInstance().getData("get_billboards", this, param);
		return;
	}

	/**
	 * Unlike loadMusicList, this goes straight to the network; no database read is attempted.
	 */
	public void loadOldMusicList(String id, Node node, ISubscribeEventListener listener) {
		if (id != null && node != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("listener", listener);
			map.put("id", id);
			map.put("node", node);
			Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_OLD_MUSIC_LIST, map);
			mLoadHandler.sendMessage(msg);
		}
	}

	private void _loadOldMusicList(String id, Node node, ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("id", id);
		if (node != null) {
			registerNodeEventListener(node, INodeEventListener.ADD_OLD_MUSIC_LIST);
		}
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_OLD_MUSIC_LIST);
		}
		DataManager.getInstance().getData("get_old_billboards", this, requestParam);
		return;
	}
	/**
	 * A null node or id is ignored. The handler loads stored channels, notifies, then always sends
	 * the network request.
	 */
	public void loadChannelNodes(String id, Node catNode, ISubscribeEventListener listener) {
		if (catNode != null && id != null) {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("listener", listener);
			requestParam.put("id", id);
			requestParam.put("node", catNode);
			Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_CHANNEL_NODE, requestParam);
			mLoadHandler.sendMessage(msg);
		}
	}

	/**
	 * An empty live_channels reply still notifies subscribers but leaves channelRT set. A
	 * non-empty reply has parentId and categoryId set to this request's id before dispatch.
	 */
	private void _loadChannelNodes(String id, Node catNode, ISubscribeEventListener listener) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		int size = 0;
		if (catNode instanceof CategoryNode) {
			if (((CategoryNode) catNode).mLstChannelNodes != null && ((CategoryNode) catNode).mLstChannelNodes.size() > 0) {
				param.put("use_time_stamp_cache", true);
			}
		}
		if (catNode instanceof SubCategoryNode) {
			if (((SubCategoryNode) catNode).mLstChannelNodes != null && ((SubCategoryNode) catNode).mLstChannelNodes.size() > 0) {
				param.put("use_time_stamp_cache", true);
			}
		}
		String requestType = "live_channels";
		if (mapChannelSize.containsKey(id)) {
			size = Integer.valueOf(mapChannelSize.get(id));
			size++;
			mapChannelSize.put(id, String.valueOf(size));
		} else {
			size = 1;
			mapChannelSize.put(id, String.valueOf(size));
		}
		if (mEnableChannelPaging) {
			param.put("curpage", String.valueOf(size));
			param.put("pagesize", String.valueOf(CHANNEL_PAGE_SIZE));
		} else {
			param.put("curpage", "1");
			param.put("pagesize", String.valueOf(MAX_PAGE_SIZE));
		}
		channelRT = DataManager.getInstance().getData(requestType, this, param);
		registerNodeEventListener(catNode, INodeEventListener.ADD_CHANNEL_LIST);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
		}
	}

	/**
	 * The map has no "node" entry, so the handler passes null on and only subscribe listeners are
	 * registered for the virtual channel list.
	 */
	public void loadVirtualNode(ISubscribeEventListener listener) {
		if (root().mVirtualNode != null) {
			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("listener", listener);
			Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_VIRTUAL_NODE, requestParam);
			mLoadHandler.sendMessage(msg);
		}
	}

	public void loadContentCategoryNode(ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("listener", listener);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_CONTENT_CATEGORY, requestParam);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * The token doubles as a guard: while it is non-null no second request is sent, and no code
	 * here resets it.
	 */
	private void _loadContentCategoryNode(ISubscribeEventListener listener) {
		if (contentCategoryRT == null) {
			String requestType = "content_category";
			contentCategoryRT = DataManager.getInstance().getData(requestType, this, null);
			if (listener != null) {
				registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_CONTENT_CATEGORY);
			}
		}

	}

	public void loadRecommendConfigureNode(ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("listener", listener);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_RECOMMEND_CONFIGURE, requestParam);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * Uses the same once-only guard as _loadContentCategoryNode, with recommendConfigureRT.
	 */
	private void _loadRecommendConfigureNode(ISubscribeEventListener listener) {
		if (recommendConfigureRT == null) {
			String requestType = "content_configure";
			recommendConfigureRT = DataManager.getInstance().getData(requestType, this, null);
			if (listener != null) {
				registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_RECOMMEND_CONFIGURE_LIST);
			}
		}
	}

	public void loadLiveSubCategoryNode(String id, String type, Node node, ISubscribeEventListener listener) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("listener", listener);
		requestParam.put("id", id);
		requestParam.put("type", type);
		requestParam.put("node", node);
		Message msg = Message.obtain(mLoadHandler, LoadDataHandler.LOAD_LIVE_SUBCATEGORY, requestParam);
		mLoadHandler.sendMessage(msg);
	}

	/**
	 * The type argument is checked in the handler but not sent to the server. The reply stamps
	 * each sub-category with this id as parentId.
	 */
	private void _loadLiveSubCategoryNode(String id, String type, Node node, ISubscribeEventListener listener) {
		String requestType = "live_sub_category";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		subCategoryRT = DataManager.getInstance().getData(requestType, this, param);
		registerNodeEventListener(node, INodeEventListener.ADD_SUB_CATEGORY_LIST);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_SUB_CATEGORY);
		}
	}

	/**
	 * Cancels any search still pending, so only the newest keyword's results are delivered. The
	 * keyword is passed unencoded to DataManager.
	 */
	public void loadSearch(String keyword, String type, ISubscribeEventListener listener) {
		if (searchRT != null) {
			searchRT.cancel();
		}
		String requestType = "new_search";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("k", keyword);
		param.put("groups", type);
		param.put("curpage", "1");
		param.put("pagesize", String.valueOf(MAX_PAGE_SIZE));
		searchRT = DataManager.getInstance().getData(requestType, this, param);
		if (listener != null) {
			registerSubscribeEventListener(listener, ISubscribeEventListener.RECV_SEARCH_RESULT_LIST);
		}
	}

	/**
	 * Returns null when userId is null or the root has not been created.
	 */
	public Node getStarNode(String userId, String type) {
		if (userId != null) {
			if (mRootNode != null) {
				return root().mStarCategoryNode.getStar(userId, type);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void onRecvResult(Result result, Object source, IResultToken resultToken, Object param) {
		String dataType = resultToken.getDataType();
		String requestType = resultToken.getType();
		if (result.getSuccess()) {
			if (dataType.equalsIgnoreCase("recommend_frontpage")) {
				FrontPageNode node = (FrontPageNode) result.getData();
				if (node != null) {
					if (node.getRecommendList() == null || node.getRecommendList().size() == 0 || node.getShowList() == null || node.getShowList().size() == 0) {

					} else {
						frontPageRT = null;
					}
				} else {
					frontPageRT = null;
				}
			} else if (dataType.equalsIgnoreCase("programs_schedule_by_day")) {
				ProgramsScheduleListNode node = (ProgramsScheduleListNode) result.getData();
				if (node != null) {
					if (node.meta != null) {
						node.channelId = node.meta.channelId;
					}
					dispatchNodeEvent(node, INodeEventListener.ADD_PROGRAMS_SCHEDULE);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_PROGRAMS_SCHEDULE);
				}
				programsScheduleRT = null;
			} else if (requestType.equalsIgnoreCase("virtual_programs_schedule")) {
				ProgramsScheduleListNode node = (ProgramsScheduleListNode) result.getData();
				if (node != null) {
					// The virtual schedule takes its channelId from the tagid that was sent, so
					// listeners can match the reply to the request.
					Map<String, String> requestParam = (HashMap<String, String>) param;
					if (requestParam != null) {
						node.channelId = requestParam.get("tagid");
					}
					dispatchNodeEvent(node, INodeEventListener.ADD_VIRTUAL_PROGRAMS_SCHEDULE);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_PROGRAMS_SCHEDULE);
				}
			} else if (dataType.equalsIgnoreCase("live_sub_category")) {
				List<Node> lstCategoryNodes = (List<Node>) result.getData();
				Map<String, String> requestParam = (HashMap<String, String>) param;
				if (lstCategoryNodes != null) {
					if (requestParam != null) {
						String id = requestParam.get("id");
						for (int i = 0; i < lstCategoryNodes.size(); i++) {
							((SubCategoryNode) lstCategoryNodes.get(i)).parentId = id;
						}
					}
					dispatchNodeEvent(lstCategoryNodes, INodeEventListener.ADD_SUB_CATEGORY_LIST);
					// When database generation is on, each sub-category immediately queues its own
					// channel load, so one category request spreads into many.
					if (autoGenerateDataBase) {
						for (int j = 0; j < lstCategoryNodes.size(); j++) {
							Log.e("autoGenerate", "auto load: " + ((SubCategoryNode) lstCategoryNodes.get(j)).name + " " + ((SubCategoryNode) lstCategoryNodes.get(j)).categoryId);
							loadChannelNodes(((SubCategoryNode) lstCategoryNodes.get(j)).categoryId, lstCategoryNodes.get(j), null);
						}
					}
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_SUB_CATEGORY);

				}
			} else if (dataType.equalsIgnoreCase("get_album_info")) {
				Node node = (Node) result.getData();
				if (node != null && node.nodeName.equalsIgnoreCase("album")) {
					dispatchNodeEvent(node, INodeEventListener.ADD_ONDEMAND_CHANNEL);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_ALBUM_LIST);
				}
			} else if (dataType.equalsIgnoreCase("get_livechannel_info")) {
				Node node = (Node) result.getData();
				if (node != null && node.nodeName.equalsIgnoreCase("channel")) {
					dispatchNodeEvent(node, INodeEventListener.ADD_LIVE_CHANNEL);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
				}
			} else if (dataType.equalsIgnoreCase("live_channels")) {
				List<Node> lstChannelNodes = (List<Node>) result.getData();
				// An empty or missing list still notifies subscribers, but no node listeners, and
				// channelRT stays set.
				if (lstChannelNodes == null || lstChannelNodes.size() == 0) {
					Log.e("tt", "lstCahnnelNodes ==null??: " + source);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
				} else {
					Map<String, String> requestParam = (HashMap<String, String>) param;
					if (requestParam != null) {
						String id = requestParam.get("id");
						for (int i = 0; i < lstChannelNodes.size(); i++) {
							((ChannelNode) lstChannelNodes.get(i)).parentId = id;
							((ChannelNode) lstChannelNodes.get(i)).categoryId = id;
						}
					}
					Log.e("autoGenerate", "recv category of channels: " + ((ChannelNode) lstChannelNodes.get(0)).categoryId);
					dispatchNodeEvent(lstChannelNodes, INodeEventListener.ADD_CHANNEL_LIST);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
					channelRT = null;
				}

			} else if (requestType.equalsIgnoreCase("get_star_info")) {
				Node node = (Node) result.getData();
				if (node != null) {
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_STAR_INFO);
				}
			} else if (requestType.equalsIgnoreCase("get_stars_recommend")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				dispatchNodeEvent(lstNodes, INodeEventListener.ADD_RECOMMEND_STARS);
				dispatchSubscribeEvent(ISubscribeEventListener.RECV_RECOMMEND_STARS);
			} else if (requestType.equalsIgnoreCase("get_weekly_stars")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				dispatchNodeEvent(lstNodes, INodeEventListener.ADD_WEEKLY_STAR_LIST);
				dispatchSubscribeEvent(ISubscribeEventListener.RECV_WEEKLY_STAR_LIST);
			} else if (requestType.equalsIgnoreCase("get_stars_rank")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				Map<String, String> requestParam = (HashMap<String, String>) param;
				if (requestParam != null) {
					String id = requestParam.get("type_id");
					if (id != null) {
						if (id.equalsIgnoreCase("1")) {
							dispatchNodeEvent(lstNodes, INodeEventListener.ADD_MAINLAND_RANK_STAR_LIST);
							dispatchSubscribeEvent(ISubscribeEventListener.RECV_MAINLAND_RANK_STAR_LIST);
						} else if (id.equalsIgnoreCase("2")) {
							dispatchNodeEvent(lstNodes, INodeEventListener.ADD_HONGKONG_RANK_STAR_LIST);
							dispatchSubscribeEvent(ISubscribeEventListener.RECV_HONGKONG_RANK_STAR_LIST);
						}
					}
				}
			} else if (requestType.equalsIgnoreCase("get_billboards")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				dispatchNodeEvent(lstNodes, INodeEventListener.ADD_MUSIC_LIST);
				dispatchSubscribeEvent(ISubscribeEventListener.RECV_MUSIC_LIST);
			} else if (requestType.equalsIgnoreCase("get_old_billboards")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				dispatchNodeEvent(lstNodes, INodeEventListener.ADD_OLD_MUSIC_LIST);
				dispatchSubscribeEvent(ISubscribeEventListener.RECV_OLD_MUSIC_LIST);
			} else if (requestType.equalsIgnoreCase("get_stars_list")) {
				List<Node> lstNode = (List<Node>) result.getData();
				// An empty or missing star list dispatches nothing, so listeners registered for it
				// stay registered.
				if (lstNode == null || lstNode.size() == 0) {
				} else {
					String type = "";
					Map<String, String> requestParam = (HashMap<String, String>) param;
					if (requestParam != null) {
						type = requestParam.get("type_id");
					}
					if (type != null) {
						if (type.equalsIgnoreCase("1")) {
							dispatchNodeEvent(lstNode, INodeEventListener.ADD_MAINLAND_STAR_LIST);
							dispatchSubscribeEvent(ISubscribeEventListener.RECV_MAINLAND_STAR_LIST);
						} else if (type.equalsIgnoreCase("2")) {
							dispatchNodeEvent(lstNode, INodeEventListener.ADD_HONGKONG_STAR_LIST);
							dispatchSubscribeEvent(ISubscribeEventListener.RECV_HONGKONG_STAR_LIST);
						}
					}
				}
			} else if (requestType.equalsIgnoreCase("virtual_channels_list")) {
				List<Node> lstChannelNodes = (List<Node>) result.getData();
				if (lstChannelNodes == null || lstChannelNodes.size() == 0) {
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_VIRTUAL_CHANNEL_LIST);
				} else {
					dispatchNodeEvent(lstChannelNodes, INodeEventListener.ADD_VIRTUAL_CHANNEL_LIST);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_VIRTUAL_CHANNEL_LIST);
				}
			} else if (dataType.equalsIgnoreCase("album_list")) {

				List<Node> lstChannelNodes = (List<Node>) result.getData();
				Map<String, String> requestParam = (HashMap<String, String>) param;
				// Each album is stamped with the request id as both parentId and categoryId before
				// dispatch.
				if (requestParam != null) {
					String id = requestParam.get("id");
					for (int i = 0; i < lstChannelNodes.size(); i++) {
						((AlbumNode) lstChannelNodes.get(i)).parentId = id;
						((AlbumNode) lstChannelNodes.get(i)).categoryId = id;
					}
				}
				if (autoGenerateDataBase) {
					Log.e("autoGenerate", "recv album_list: " + ((AlbumNode) lstChannelNodes.get(0)).categoryId);
				}

				dispatchNodeEvent(lstChannelNodes, INodeEventListener.ADD_ALBUM_LIST);
				dispatchSubscribeEvent(ISubscribeEventListener.RECV_ALBUM_LIST);
			} else if (dataType.equalsIgnoreCase("ondemand_program")) {
				List<Node> lstChannelNodes = (List<Node>) result.getData();
				dispatchNodeEvent(lstChannelNodes, INodeEventListener.ADD_ONDEMAND_PROGRAMS_LIST);
				dispatchSubscribeEvent(ISubscribeEventListener.RECV_ONDEMAND_PROGRAM_LIST);
			} else if (requestType.equalsIgnoreCase("get_ringtone_list")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				if (lstNodes != null) {
					root().mRingToneInfoNode.setRingToneList(lstNodes);
				}
			} else if (requestType.equalsIgnoreCase("get_freq_channels")) {
				Node node = (Node) result.getData();
				if (node != null) {
					if (node.nodeName.equalsIgnoreCase("freqchannelinfo")) {
						dispatchNodeEvent(node, INodeEventListener.ADD_FREQ_CHANNELS);
					}
				}
			} else if (requestType.equalsIgnoreCase("get_datacenter_list")) {
				// Copies only the map into the existing DataCenter, then picks the best entries;
				// the token is cleared only when data arrived.
				DataCenter dataCenter = (DataCenter) result.getData();
				if (dataCenter != null) {
					mDataCenter.mapDataCenter = dataCenter.mapDataCenter;
					mDataCenter.pkBestDataCenter();
					loadDataCenterRT = null;
				}
			} else if (requestType.equalsIgnoreCase("recommend_channel")) {
				List<Node> lstChannelNodes = (List<Node>) result.getData();
				if (lstChannelNodes.size() != 0) {
					dispatchNodeEvent(lstChannelNodes, INodeEventListener.ADD_RECOMMEND_CHANNEL_LIST);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_RECOMMEND_CHANNEL_LIST);
				}
			} else if (dataType.equalsIgnoreCase("recommend_novel")) {
				List<Node> lstChannelNodes = (List<Node>) result.getData();
				if (lstChannelNodes.size() != 0) {
					dispatchNodeEvent(lstChannelNodes, INodeEventListener.ADD_RECOMMEND_NOVEL_LIST);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_RECOMMEND_NOVEL_LIST);
				}
			} else if (dataType.equalsIgnoreCase("get_current_playing_programs")) {
				List<Node> lstChannelNodes = (List<Node>) result.getData();
				if (lstChannelNodes.size() != 0) {
					dispatchNodeEvent(lstChannelNodes, INodeEventListener.ADD_CURRENT_PLAYING_PROGRAMS);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_CURRENT_PLAYING_PROGRAMS_LIST);
				}
			} else if (resultToken.getType().equalsIgnoreCase("get_ip_location")) {
				if (result.getData() != null) {
					QTLocation temp = (QTLocation) result.getData();
					onRecvLocation(temp);
					locationPosition();
				}
			} else if (dataType.equalsIgnoreCase("current_program_topics")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				if (lstNodes != null && lstNodes.size() != 0) {
					dispatchNodeEvent(lstNodes, INodeEventListener.ADD_CURRENT_PROGRAM_TOPICS);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_CURRENT_PROGRAM_TOPICS);
				}
			} else if (dataType.equalsIgnoreCase("get_checkin_status")) {
				CheckInNode node = (CheckInNode) result.getData();
				if (node != null) {
					dispatchNodeEvent(node, INodeEventListener.ADD_CHECK_IN_STATUS);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_CHECK_IN_STATUS);
				}
			} else if (dataType.equalsIgnoreCase("get_star_activity_list")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				if (lstNodes != null) {
					dispatchNodeEvent(lstNodes, INodeEventListener.ADD_STAR_ACTIVITY);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_STAR_ACTIVITY);
				}
			} else if (dataType.equalsIgnoreCase("activity_list")) {
				List<Node> lstNodes = (List<Node>) result.getData();
				if (lstNodes != null) {
					dispatchNodeEvent(lstNodes, INodeEventListener.ADD_ACTIVITY_LIST);
					dispatchSubscribeEvent(ISubscribeEventListener.RECV_ACTIVITY_LIST);
					activityInfoRT = null;
				}
			} else if (dataType.equalsIgnoreCase("recommend_podcast")) {
				// Maps the returned id to the matching event types. For example, id "220" selects
				// the NEWS lists. An id that matches none leaves both types null, and the
				// dispatchers then find no registered key and notify no one.
				List<Node> lstChannelNodes = (List<Node>) result.getData();
				if (lstChannelNodes.size() != 0) {
					Map<String, String> requestParam = (HashMap<String, String>) param;
					String ADD_RECOMMEND_TYPE = null;
					String RECOMMEND_RECV_TYPE = null;
					if (requestParam != null) {
						String id = requestParam.get("id");
						if (id != null) {
							if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_NEWS))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_NEWS_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_NEWS_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_BROADCASTER))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_BROADCASTER_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_BROADCASTER_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_BUSINESS))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_BUSINESS_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_BUSINESS_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_MUSIC))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_MUSIC_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_MUSIC_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_FEEL))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_FEEL_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_FEEL_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_AMUSEMENT))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_AMUSEMENT_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_AMUSEMENT_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_LIFE))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_LIFE_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_LIFE_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_EDUCATION))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_EDUCATION_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_EDUCATION_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_TECHNOLOGY))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_TECHNOLOGY_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_TECHNOLOGY_LIST;
							} else if (id.equalsIgnoreCase(String.valueOf(RECOMMEND_OTHER))) {
								ADD_RECOMMEND_TYPE = INodeEventListener.ADD_RECOMMEND_OTHER_LIST;
								RECOMMEND_RECV_TYPE = ISubscribeEventListener.RECV_RECOMMEND_OTHER_LIST;
							}
						}
					}
					dispatchNodeEvent(lstChannelNodes, ADD_RECOMMEND_TYPE);
					dispatchSubscribeEvent(RECOMMEND_RECV_TYPE);
				}
			}
		}
	}

    /**
     * Ignores any location missing its region or city. Only the first complete location sets
     * currentLocation, but every complete one updates QTLogger; for example, an IP result arriving
     * first is kept, and a later "betterlocation" only updates the logger.
     */
    private void onRecvLocation(QTLocation local) {
        if (local == null || local.region == null || local.city == null) {
            return;
        }
        if (currentLocation == null) {
            currentLocation = local;
        }
        try {
            QTLogger.getInstance().setRegion(local.region);
            QTLogger.getInstance().setCity(local.city);
        } catch (Exception ep) {
        }
    }

    /**
     * Both event types take the same path; a param of the wrong type is caught and printed.
     */
    @Override
    public void onEvent(Object target, String type, Object param) {
        if (type.equalsIgnoreCase("betterlocation")) {
            if (param != null) {
                try {
                    onRecvLocation((QTLocation) param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("get_geo_success")) {
            if (param != null) {
                try {
                    onRecvLocation((QTLocation) param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


	public Handler getDataStoreHandler(){
		return dataStoreHandler;
	}

	/**
	 * Runs on mDataStoreThread, so database writes leave the calling thread. Each what code
	 * expects obj to be the type its case casts to. Codes 1 and 3 take a SubCategoryNode, 2 and 4
	 * a CategoryNode, 5 a ProgramsScheduleListNode, 6 to 10 a StarCategoryNode, 11 a
	 * MusicListInfoNode and 12 a StarNode.
	 */
	public class DataStoreHandler extends Handler {
		public DataStoreHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			if (msg==null){
				return;
			}
			switch (msg.what) {
			case 1:
				SubCategoryNode tmp = (SubCategoryNode) msg.obj;
				tmp.updateChannelToDB();
				break;
			case 2:
				CategoryNode tmp1 = (CategoryNode) msg.obj;
				tmp1.updateChannelToDB();
				break;
			case 3:
				SubCategoryNode tmp2 = (SubCategoryNode) msg.obj;
				tmp2.updateAlbumToDB();
				break;
			case 4:
				CategoryNode tmp3 = (CategoryNode) msg.obj;
				tmp3.updateAlbumToDB();
				break;
			case 5:
				ProgramsScheduleListNode node = (ProgramsScheduleListNode) msg.obj;
				node.updateProgramToDB();
				break;
			case 6:
				StarCategoryNode starCategoryNode = (StarCategoryNode) msg.obj;
				starCategoryNode.saveStarNodesToDB(StarCategoryType.MAINLAND_STARS);
				break;
			case 9:
				StarCategoryNode starCategoryNode1 = (StarCategoryNode) msg.obj;
				starCategoryNode1.saveStarNodesToDB(StarCategoryType.MAINLAND_RANK_STARS);
				break;
			case 7:
				StarCategoryNode starCategoryNode2 = (StarCategoryNode) msg.obj;
				starCategoryNode2.saveStarNodesToDB(StarCategoryType.HONGKONG_STARS);
				break;
			case 10:
				StarCategoryNode starCategoryNode3 = (StarCategoryNode) msg.obj;
				starCategoryNode3.saveStarNodesToDB(StarCategoryType.HONGKONG_RANK_STARS);
				break;
			case 8:
				StarCategoryNode starCategoryNode4 = (StarCategoryNode) msg.obj;
				starCategoryNode4.saveStarNodesToDB(StarCategoryType.WEEKLY_STARS);
				break;
			case 11:
				MusicListInfoNode musicListInfoNode =(MusicListInfoNode)msg.obj;
				musicListInfoNode.upateMusicListToDB();
				break;
			case 12:
				StarNode starNode = (StarNode) msg.obj;
				starNode.updataRecommendToDB();
				break;
			default:
				break;
			}
		}
	}

	private DispatchHandler mDispatchHandler;

	/**
	 * Runs on the main looper. A map carrying a listener notifies that listener alone, outside the
	 * registry, so nothing is pruned. A map without a listener broadcasts through
	 * dispatchSubscribeEvent, which prunes one-shot listeners.
	 */
	private class DispatchHandler extends Handler {
		public DispatchHandler(Looper looper) {
			super(looper);

		}

		public void handleMessage(Message msg) {
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			ISubscribeEventListener listener = null;
			if (map != null) {
				listener = (ISubscribeEventListener) map.get("listener");
			}
			String type = (String) map.get("type");
			if (type != null && listener != null) {

				listener.onNotification(type);
			} else if (type != null) {
				dispatchSubscribeEvent(type);
			}
		}
	}
	private LoadDataHandler mLoadHandler;

	/**
	 * A single thread handles messages one at a time in posting order. Most cases follow the same
	 * pattern: try the database, notify from the stored data, then send a network request.
	 */
	public class LoadDataHandler extends Handler {
		public final static int LOAD_DATACENTER_LIST = 0x1;
		public final static int LOAD_RECOMMNED_FRONT_PAGE = 0x2;
		public final static int LOAD_RECOMMEND_CONTENT_BY_ID = 0x3;
		public final static int LOAD_ALBUM_LIST = 0x4;
		public final static int LOAD_ONDEMAND_PROGRAM = 0x5;
		public final static int LOAD_LIVECHANNEL_NODE = 0x6;
		public final static int LOAD_ONDEMANDCHANNEL_NODE = 0x7;
		public final static int LOAD_CHANNEL_NODE = 0x8;
		public final static int LOAD_LIVE_CATEGORY = 0x9;
		public final static int LOAD_PODCAST_CATEGORY = 0xa;
		public final static int LOAD_NOVEL_CATEGORY = 0xb;
		public final static int LOAD_CONTENT_CATEGORY = 0xc;
		public final static int LOAD_RECOMMEND_CONFIGURE = 0xd;
		public final static int LOAD_LIVE_SUBCATEGORY = 0xe;
		public final static int LOAD_LIVE_PROGRMASCHEDULE = 0xf;

		public final static int LOAD_SUBSCRIBE_USER_INFO = 0x10;
		public final static int LOAD_VIRTUAL_NODE = 0x11;
		public final static int LOAD_VIRTUAL_PROGRAMSCHEDULE = 0x12;
		public final static int LOAD_STARS = 0x13;
		public final static int LOAD_STAR_INFO = 0x14;
		public final static int LOAD_RECOMMEND_STARS = 0x15;
		public final static int LOAD_WEEKLY_STARS = 0x16;
		public final static int LOAD_MUSIC_LIST = 0x17;
		public final static int LOAD_OLD_MUSIC_LIST = 0x18;

		public LoadDataHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			if (msg==null){
				return;
			}
			switch (msg.what) {
			case LoadDataHandler.LOAD_DATACENTER_LIST: {
				_loadDataCenterList();
			}
				break;
			case LoadDataHandler.LOAD_RECOMMNED_FRONT_PAGE: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
				}
				// Notifies from stored data when found, but always sends the network request
				// afterwards.
				if (mRootNode.loadDataFromDB(LoadDataType.FRONT_PAGE, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_FRONTPAGE_LOADED);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}
				_loadRecommendFrontPage(listener);

			}
				break;
			case LoadDataHandler.LOAD_RECOMMEND_CONTENT_BY_ID: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
				}
				if (id != null) {
					_loadRecommendContentById(Integer.valueOf(id), listener);
				}

			}
				break;
			case LoadDataHandler.LOAD_ALBUM_LIST: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (Node) map.get("node");
				}
				// After a database hit with album locating on, the pending id is looked up and
				// locating is turned off. If the id is not in the node's list, only that album is
				// fetched and the list request is skipped, because the break leaves the switch. If
				// it is found, or locating was off, the listener is notified and the list is still
				// refreshed from the network.
				if (mRootNode.loadDataFromDB(LoadDataType.ALBUM_LIST, map)) {
					if (enableLocateAlbum() && locateAlbumId != null) {
						int index = findIndexByAlbumId(node, locateAlbumId);
						String albumId = locateAlbumId;
						setLocateAlbum(false);
						if (index == -1) {
							if (albumId != null) {
								_loadOnDemandChannelNode(albumId, node, listener);
								break;
							}
						}
					}
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_ALBUM_LIST);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}
				if (id != null) {
					_loadAlbumListNodes(id, node, listener);

				}
			}
				break;
			case LoadDataHandler.LOAD_ONDEMAND_PROGRAM: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				INodeEventListener node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (INodeEventListener) map.get("node");
				}
				if (id != null) {
					_loadOndemandProgramListNode(id, node, listener);
				}

			}
				break;
			case LoadDataHandler.LOAD_ONDEMANDCHANNEL_NODE: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (Node) map.get("node");
				}
				// Unlike the album list case, a database hit ends the case after notifying, so the
				// network request is sent only on a miss.
				if (mRootNode.loadDataFromDB(LoadDataType.ALBUM_LIST, map)) {
					if (enableLocateAlbum() && locateAlbumId != null) {
						int index = findIndexByAlbumId(node, locateAlbumId);
						String albumId = locateAlbumId;
						setLocateAlbum(false);
						if (index == -1) {
							if (albumId != null) {
								_loadOnDemandChannelNode(albumId, node, listener);
								break;
							}
						}
					}

					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_ALBUM_LIST);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
					break;
				}
				if (id != null) {
					_loadOnDemandChannelNode(id, node, listener);
				}
			}
				break;
			case LoadDataHandler.LOAD_LIVECHANNEL_NODE: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (Node) map.get("node");
				}
				// The network request is sent only on a database miss. On a hit, a pending locate
				// id that is missing from the list fetches just that channel, and otherwise the
				// listener is notified from stored data.
				if (mRootNode.loadDataFromDB(LoadDataType.LIVE_CHANNLES, map)) {
					if (enableLocateChannel() && locateChannelId != null) {
						int index = findIndexByChannelId(node, locateChannelId);
						String channelId = locateChannelId;
						setLocateChannel(false);
						if (index == -1) {
							if (channelId != null) {
								_loadLiveChannelNode(channelId, node, listener);
								break;
							}
						} else {
							if (listener != null) {
								map.put("type", ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
								mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
							}
						}
					} else {
						if (listener != null) {
							map.put("type", ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
							mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
						}
					}
				} else if (id != null) {
					_loadLiveChannelNode(id, node, listener);
				}

			}
				break;
			case LoadDataHandler.LOAD_CHANNEL_NODE: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (Node) map.get("node");
				}
				// Notifies from stored data and then always refreshes from the network.
				if (mRootNode.loadDataFromDB(LoadDataType.LIVE_CHANNLES, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_LIVE_CHANNEL_LIST);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}
				if (id != null) {
					_loadChannelNodes(id, node, listener);
				}

			}
				break;
			// The three category cases read from the database only and send no network request.
			case LoadDataHandler.LOAD_LIVE_CATEGORY: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
				}
				if (mRootNode.loadDataFromDB(LoadDataType.LIVE_CATEGORY, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_LIVE_CATEGORY);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}

			}
				break;
			case LoadDataHandler.LOAD_PODCAST_CATEGORY: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
				}
				if (mRootNode.loadDataFromDB(LoadDataType.PODCAST_CATEGORY, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_PODCAST_CATEGORY);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}

			}
				break;
			case LoadDataHandler.LOAD_NOVEL_CATEGORY: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
				}
				// Posts RECV_NOVEL_CATEGORY whether or not a listener was given; with no listener,
				// DispatchHandler broadcasts it to registered subscribers.
				if (mRootNode.loadDataFromDB(LoadDataType.NOVEL_CATEGORY, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_NOVEL_CATEGORY);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					} else {
						map.put("type", ISubscribeEventListener.RECV_NOVEL_CATEGORY);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}

			}
				break;
			case LoadDataHandler.LOAD_CONTENT_CATEGORY: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
				}
				// On a hit, posts without checking for a listener, so DispatchHandler broadcasts
				// when none was given, and the virtual node load is queued. On a miss, the
				// once-only network request is used.
				if (mRootNode.loadDataFromDB(LoadDataType.CONTENT_CATEGORY, map)) {
					map.put("type", ISubscribeEventListener.RECV_CONTENT_CATEGORY);
					mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					loadVirtualNode(null);
				} else {
					_loadContentCategoryNode(listener);
				}
			}
				break;
			case LoadDataHandler.LOAD_RECOMMEND_CONFIGURE: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
				}
				_loadRecommendConfigureNode(listener);
			}
				break;
			case LoadDataHandler.LOAD_LIVE_SUBCATEGORY: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				Node node = null;
				String type = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (Node) map.get("node");
					type = (String) map.get("type");
				}
				// Both id and type must be present, otherwise nothing is requested.
				if (id != null && type != null) {
					_loadLiveSubCategoryNode(id, type, node, listener);
				}
			}
				break;
			case LoadDataHandler.LOAD_LIVE_PROGRMASCHEDULE: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					node = (Node) map.get("node");
				}
				if (node != null) {
					_loadProgramsScheduleNode((ChannelNode) node, listener);
				}
			}
				break;
			// Builds a new map without a listener, so DispatchHandler broadcasts
			// RECV_USER_INFO_UPDATE and those listeners are kept.
			case LoadDataHandler.LOAD_SUBSCRIBE_USER_INFO: {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", ISubscribeEventListener.RECV_USER_INFO_UPDATE);
				mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
			}
				break;
			case LoadDataHandler.LOAD_VIRTUAL_NODE: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					node = (Node) map.get("node");
				}
				if (mRootNode.loadDataFromDB(LoadDataType.VIRTUAL_CHANNELS, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_VIRTUAL_CHANNEL_LIST);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}
				loadVirtualChannelsNodes(node, listener);

			}
				break;
			case LoadDataHandler.LOAD_VIRTUAL_PROGRAMSCHEDULE: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				Node node = null;
				String id = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					node = (Node) map.get("node");
					id = (String) map.get("id");
				}
				// Notifies from stored virtual programs, then always sends the network request
				// through _loadVirtualProgramsScheduleNode.
				if (mRootNode.loadDataFromDB(LoadDataType.VIRTUAL_PROGRAMS, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_PROGRAMS_SCHEDULE);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}
				_loadVirtualProgramsScheduleNode(node, id, listener);
			}
				break;
			case LoadDataHandler.LOAD_STARS: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String type = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					type = (String) map.get("type");
				}
				// An unknown type falls back to the mainland list for the database read, with an
				// empty event type.
				LoadDataType dataType = LoadDataType.MAINLAND_STARS_LIST;
				String subType = "";
				if (type != null) {
					if (type.equalsIgnoreCase("1")) {
						dataType = LoadDataType.WEEKLY_STARS_LIST;
						subType = ISubscribeEventListener.RECV_WEEKLY_STAR_LIST;
					} else if (type.equalsIgnoreCase("2")) {
						dataType = LoadDataType.RANK_MAINLAND_STARS_LIST;
						subType = ISubscribeEventListener.RECV_MAINLAND_RANK_STAR_LIST;
					} else if (type.equalsIgnoreCase("3")) {
						dataType = LoadDataType.MAINLAND_STARS_LIST;
						subType = ISubscribeEventListener.RECV_MAINLAND_STAR_LIST;
					} else if (type.equalsIgnoreCase("4")) {
						dataType = LoadDataType.HONGKONG_STARS_LIST;
						subType = ISubscribeEventListener.RECV_HONGKONG_STAR_LIST;
					} else if (type.equalsIgnoreCase("5")) {
						dataType = LoadDataType.RANK_HONGKONG_STARS_LIST;
						subType = ISubscribeEventListener.RECV_HONGKONG_RANK_STAR_LIST;
					}
				}
				// On a database hit with a listener, the listener is notified once from stored
				// data and the network refresh runs without it, so the listener gets no second
				// notification.
				if (mRootNode.loadDataFromDB(dataType, map)) {
					if (listener != null) {
						map.put("type", subType);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
						_loadStars(type, null);
						break;
					}
				}
				_loadStars(type, listener);
			}
				break;
			case LoadDataHandler.LOAD_STAR_INFO: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
				}
				// A database hit with a listener ends the case; otherwise the network request is
				// sent and the listener waits for its reply.
				if (mRootNode.loadDataFromDB(LoadDataType.STAR_INFO, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_STAR_INFO);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
						break;
					}
				}
				_loadStarInfo(id, listener);
			}
				break;
			case LoadDataHandler.LOAD_RECOMMEND_STARS: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (Node) map.get("node");

				}
				// The recommend and weekly cases notify from stored data and then always send the
				// network request with the same listener, which can therefore be notified a second
				// time.
				if (mRootNode.loadDataFromDB(LoadDataType.STAR_RECOMMEND, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_RECOMMEND_STARS);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}
				_loadRecommendStars(id, node, listener);
			}
				break;
			case LoadDataHandler.LOAD_WEEKLY_STARS: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (Node) map.get("node");

				}
				if (mRootNode.loadDataFromDB(LoadDataType.WEEKLY_STARS_LIST, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_WEEKLY_STAR_LIST);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
					}
				}
				_loadWeeklyStars(id, node, listener);
			}
				break;
			case LoadDataHandler.LOAD_MUSIC_LIST: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;

				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
				}
				// Follows the star-info pattern: a database hit with a listener sends no network
				// request.
				if (mRootNode.loadDataFromDB(LoadDataType.BILLBOARDS, map)) {
					if (listener != null) {
						map.put("type", ISubscribeEventListener.RECV_MUSIC_LIST);
						mDispatchHandler.sendMessage(mDispatchHandler.obtainMessage(msg.what, map));
						break;
					}
				}
				_loadMusicList(listener);
			}
				break;
			case LoadDataHandler.LOAD_OLD_MUSIC_LIST: {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ISubscribeEventListener listener = null;
				String id = null;
				Node node = null;
				if (map != null) {
					listener = (ISubscribeEventListener) map.get("listener");
					id = (String) map.get("id");
					node = (Node) map.get("node");

				}
				// Goes straight to the network with whatever id and node the map held.
				_loadOldMusicList(id, node, listener);
			}
				break;
			default:
				break;
			}
		}

	}
}
