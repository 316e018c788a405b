package fm.qingting.qtradio.model;

import android.os.Handler;
import android.os.Looper;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.Result;
import fm.qtstar.qtradio.logger.QTLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of the content tree, reached through InfoManager.root(). It holds the star categories,
 * followed stars, charts, activities, ring tones, the personal centre, the download cache, and
 * the play state (playing node, play mode, where the play came from) with its listeners.
 */
public class RootNode extends Node {
	/** What loadDataFromDB reads. */
	public enum LoadDataType {
		ALBUM_LIST, FRONT_PAGE, LIVE_CHANNLES, LIVE_CATEGORY, PODCAST_CATEGORY, NOVEL_CATEGORY, CONTENT_CATEGORY,
		VIRTUAL_CHANNELS, VIRTUAL_PROGRAMS, MAINLAND_STARS_LIST, WEEKLY_STARS_LIST, RANK_MAINLAND_STARS_LIST,
		HONGKONG_STARS_LIST, RANK_HONGKONG_STARS_LIST, STAR_INFO, STAR_RECOMMEND, BILLBOARDS
	}

	/** Where the current play was started from. */
	public enum FromType {
		RECOMMEND, COLLECTION, PLAYHISTORY, CATEGORY
	}

	/** FMPLAY: the FM tuner; REPLAY: a live programme that is over; NORMALPLAY: everything else. */
	public enum PlayMode {
		FMPLAY, REPLAY, NORMALPLAY
	}

	/** Told with type 1 when the playing node or the play mode changes. */
	public interface IPlayInfoEventListener {
		void onPlayInfoUpdated(int type);
	}

	/** The activities of all stars ("AACTL" lists). */
	private static class ActivityInfoNode extends Node {
		private List<Node> mLstActivities;

		ActivityInfoNode() {
			nodeName = "activityinfo";
			name = "活动";
			id = "activity";
		}

		@Override
		public List<Node> getActivityList() {
			return mLstActivities;
		}

		@Override
		public void onNodeUpdated(List<Node> lstNodes, String type) {
			if (lstNodes != null && "AACTL".equalsIgnoreCase(type)) {
				mLstActivities = lstNodes;
				for (Node n : lstNodes) {
					n.parent = this;
				}
			}
		}
	}

	public Node mActivityInfoNode = new ActivityInfoNode();
	public DownLoadInfoNode mDownLoadInfoNode = new DownLoadInfoNode();
	public FavoriteStarInfoNode mFavStarInofNode = new FavoriteStarInfoNode();
	public MusicListInfoNode mMusicListInfoNode = new MusicListInfoNode();
	public PersonalCenterNode mPersonalCenterNode = new PersonalCenterNode();
	public RingToneInfoNode mRingToneInfoNode = new RingToneInfoNode();
	public StarCategoryNode mStarCategoryNode = new StarCategoryNode();
	public VirtualNode mVirtualNode;

	private Node mPlayingNode;
	private long mPlayStart;
	private PlayMode mPlayMode = PlayMode.NORMALPLAY;
	private FromType mFromType = FromType.RECOMMEND;
	private boolean mFmOpen = false;
	private final Map<Integer, List<IPlayInfoEventListener>> mapPlayInfoListeners = new HashMap<Integer, List<IPlayInfoEventListener>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public RootNode() {
		nodeName = "root";
		Node[] children = { mStarCategoryNode, mFavStarInofNode, mMusicListInfoNode, mActivityInfoNode,
				mRingToneInfoNode, mPersonalCenterNode, mDownLoadInfoNode };
		for (Node n : children) {
			insertChildAtEnd(n);
		}
	}

	/** Reads the personal data (alarms, reservations); needs InfoManager's context. */
	public void init() {
		mPersonalCenterNode.restore();
	}

	/** Restores every star list and the charts from the database. */
	public void restoreStarCategoryFromDB() {
		for (int type = StarCategoryType.WEEKLY_STARS; type <= StarCategoryType.HONGKONG_RANK_STARS; type++) {
			mStarCategoryNode.restoreStarNodes(type);
		}
		mMusicListInfoNode.restoreMusicListFromDB();
	}

	public void saveFavToDB() {
		mFavStarInofNode.upateFavStarsToDB();
	}

	public void savePersonalContentToDB() {
		mPersonalCenterNode.save();
	}

	public void saveStarToDB() {
		for (int type = StarCategoryType.WEEKLY_STARS; type <= StarCategoryType.HONGKONG_RANK_STARS; type++) {
			mStarCategoryNode.saveStarNodesToDB(type);
		}
		mFavStarInofNode.upateFavStarsToDB();
		mMusicListInfoNode.upateMusicListToDB();
	}

	private static boolean notEmpty(List<?> lst) {
		return lst != null && lst.size() > 0;
	}

	private boolean loadStars(int type, List<Node> inMemory) {
		return notEmpty(inMemory) || mStarCategoryNode.restoreStarNodes(type);
	}

	/**
	 * Fills the tree from the database for one kind of data; map carries the request's "node" and
	 * "id". True when there is data to show (already in memory or just read).
	 */
	public boolean loadDataFromDB(LoadDataType type, HashMap<String, Object> map) {
		Node node = map == null ? null : (Node) map.get("node");
		String id = map == null ? null : (String) map.get("id");
		switch (type) {
		case WEEKLY_STARS_LIST:
			return loadStars(StarCategoryType.WEEKLY_STARS, mStarCategoryNode.mWeeklyStarsNode.getLstStars());
		case RANK_MAINLAND_STARS_LIST:
			return loadStars(StarCategoryType.MAINLAND_RANK_STARS, mStarCategoryNode.mStarsRankNode.getLstMainLandStars());
		case MAINLAND_STARS_LIST:
			return loadStars(StarCategoryType.MAINLAND_STARS, mStarCategoryNode.mLstMainlandStars);
		case HONGKONG_STARS_LIST:
			return loadStars(StarCategoryType.HONGKONG_STARS, mStarCategoryNode.mLstHKStars);
		case RANK_HONGKONG_STARS_LIST:
			return loadStars(StarCategoryType.HONGKONG_RANK_STARS, mStarCategoryNode.mStarsRankNode.getLstHongKongStars());
		case STAR_INFO:
			return id != null && (mStarCategoryNode.getStar(id, null) != null || mFavStarInofNode.isExisted(id) != -1);
		case STAR_RECOMMEND:
			if (node instanceof StarNode) {
				((StarNode) node).restoreRecommendFromDB();
				return notEmpty(((StarNode) node).mLstRecommendNodes);
			}
			return false;
		case VIRTUAL_PROGRAMS:
			if (node instanceof StarNode) {
				return ((StarNode) node).restoreVirtual(id);
			} else if (node instanceof BillboardNode) {
				return ((BillboardNode) node).restoreVirtualProgram();
			}
			return false;
		case BILLBOARDS:
			return notEmpty(mMusicListInfoNode.getMusicList()) || mMusicListInfoNode.restoreMusicListFromDB();
		case ALBUM_LIST:
			if (node instanceof CategoryNode) {
				return ((CategoryNode) node).restoreAlbumFromDB();
			} else if (node instanceof SubCategoryNode) {
				return ((SubCategoryNode) node).restoreAlbumFromDB();
			}
			return false;
		case LIVE_CHANNLES:
			if (node instanceof CategoryNode) {
				return ((CategoryNode) node).restoreChannelFromDB();
			} else if (node instanceof SubCategoryNode) {
				return ((SubCategoryNode) node).restoreChannelFromDB();
			}
			return false;
		case CONTENT_CATEGORY:
			Result result = DataManager.getInstance().getData("getdb_content_category", null, null).getResult();
			if (result == null || !result.getSuccess() || !notEmpty((List<?>) result.getData())) {
				return false;
			}
			for (Node n : (List<Node>) result.getData()) {
				if (n instanceof VirtualNode) {
					mVirtualNode = (VirtualNode) n;
					mVirtualNode.parent = this;
				}
			}
			return true;
		default:
			return false;
		}
	}

	public Node getCurrentPlayingNode() {
		return mPlayingNode;
	}

	public PlayMode currentPlayMode() {
		return mPlayMode;
	}

	public boolean isOpenFm() {
		return mFmOpen;
	}

	public void setFromType(FromType type) {
		mFromType = type;
	}

	/**
	 * Makes node the playing node and derives the play mode from it: a programme of a tuner channel
	 * plays as FM, a live programme that is over as a replay. The previous play is logged.
	 */
	public void setPlayingNode(Node node) {
		if (node != mPlayingNode) {
			addPlayLog(0);
			mPlayingNode = node;
			mPlayStart = System.currentTimeMillis();
		}
		PlayMode mode = PlayMode.NORMALPLAY;
		if (node instanceof RadioChannelNode || (node != null && node.parent instanceof RadioChannelNode)) {
			mode = PlayMode.FMPLAY;
		} else if (node instanceof ProgramNode && !(node instanceof ReserveNode)) {
			ProgramNode p = (ProgramNode) node;
			if (!"ondemand".equalsIgnoreCase(p.speicalProgram) && p.broadcastTime != null && p.getCurrPlayStatus() == 3) {
				mode = PlayMode.REPLAY;
			}
		}
		mPlayMode = mode;
		dispatchPlayInfo(1);
	}

	/** Switches the FM tuner on or off; on means FM play mode. */
	public void tuneFM(boolean on) {
		mFmOpen = on;
		if (on) {
			mPlayMode = PlayMode.FMPLAY;
		}
		dispatchPlayInfo(1);
	}

	/** Logs the current play (time listened so far, pause count) and restarts the clock. */
	public void addPlayLog(int pauseCnt) {
		if (!(mPlayingNode instanceof ProgramNode) || mPlayStart == 0) {
			return;
		}
		ProgramNode p = (ProgramNode) mPlayingNode;
		QTLogger logger = QTLogger.getInstance();
		logger.addLog("play", "ChannelName", p.belongChannelName != null ? p.belongChannelName : p.programSource);
		logger.addLog("play", "BroadcastTime", String.valueOf((System.currentTimeMillis() - mPlayStart) / 1000));
		logger.addLog("play", "PauseCnt", String.valueOf(pauseCnt));
		logger.addLog("play", "BroadcastType", p.speicalProgram);
		logger.addLog("play", "BroadcastMode", mPlayMode.name());
		logger.addLog("play", "ChannelId", String.valueOf(p.belongChannelId));
		logger.addLog("play", "ProgramName", p.title);
		logger.addLog("play", "ProgramId", p.programId);
		logger.addLog("play", "From", mFromType.name());
		logger.addLog("play", "ProgramUniqueId", String.valueOf(p.uniqueId));
		logger.addLog("play", "contentType", String.valueOf(p.contentType));
		logger.sendLog("play");
		mPlayStart = System.currentTimeMillis();
	}

	public void registerSubscribeEventListener(IPlayInfoEventListener listener, int type) {
		synchronized (mapPlayInfoListeners) {
			List<IPlayInfoEventListener> lst = mapPlayInfoListeners.get(type);
			if (lst == null) {
				lst = new ArrayList<IPlayInfoEventListener>();
				mapPlayInfoListeners.put(type, lst);
			}
			if (!lst.contains(listener)) {
				lst.add(listener);
			}
		}
	}

	public void unRegisterSubscribeEventListener(int type, IPlayInfoEventListener listener) {
		synchronized (mapPlayInfoListeners) {
			List<IPlayInfoEventListener> lst = mapPlayInfoListeners.get(type);
			if (lst != null) {
				lst.remove(listener);
			}
		}
	}

	/** Tells the listeners of type on the main thread. */
	private void dispatchPlayInfo(final int type) {
		final List<IPlayInfoEventListener> lst;
		synchronized (mapPlayInfoListeners) {
			List<IPlayInfoEventListener> registered = mapPlayInfoListeners.get(type);
			if (registered == null) {
				return;
			}
			lst = new ArrayList<IPlayInfoEventListener>(registered);
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				for (IPlayInfoEventListener l : lst) {
					l.onPlayInfoUpdated(type);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
