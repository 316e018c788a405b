/*
 * Holds one star's profile and lazily attaches the schedules, ringtone list, recommendations and
 * activities that belong to it. Each of the three virtual lists is restored from the database at
 * most once per instance through restoreVirtual, which picks the list by comparing a tag with
 * tag_music_id, tag_program_id or tag_ringtone_id. The two onNodeUpdated callbacks adopt fresher
 * lists, reparent their nodes to this star and post them to the data store handler. Check-in state
 * is kept in GlobalCfg under the key "checkin" + userId, written by setCheckIn and read back by
 * hasCheckIn.
 */
package fm.qingting.qtradio.model;

import android.os.Message;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qtstar.qtradio.logger.QTLogger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarNode extends Node {

	public String userId;
	public String nick;
	public String weiboid;
	public String weiboname;

	public long checkinNum;
	public long fansNum;
	public boolean isContract;
	public String bgphoto;
	public String avatar;
	public String desc;
	public String tag_program_id;
	public String tag_music_id;
	/**
	 * Starts as "0" and is replaced by hasRingTone; restoreVirtual and the "AVPS" callback both
	 * match against it.
	 */
	public String tag_ringtone_id = "0";
	public int gender;
	public String title = "star";
	public int rank;
	public int type_id;
	/**
	 * Last check-in time in milliseconds, refreshed from storage by each hasCheckIn call and set
	 * by setCheckIn.
	 */
	private long checkinTime = 0;

	public String groupId;

	/**
	 * The restore flags are set before the database read, so a restore that finds nothing is not
	 * retried for this instance; transient keeps them and the attached lists out of Java
	 * serialization.
	 */
	private transient boolean hasRestoreVirtualProgram = false;
	private transient boolean hasRestoreVirtualMusic = false;
	private transient boolean hasRestoreRingTone = false;
	private transient boolean hasRestoreRecommend = false;
	public transient ProgramsScheduleListNode mProgramsScheduleNode;
	public transient ProgramsScheduleListNode mMusicScheduleNode;
	public transient ProgramsScheduleListNode mRingToneListNode;
	public transient List<Node> mLstRecommendNodes;

	public List<Node> mLstStarActivities;

	public StarNode() {
		nodeName = "star";
	}

	public int updateRank() {
		// getRank returns a zero-based position, so the first star becomes rank 1; when the star
		// is not ranked (-1) the previous rank is kept.
		int index = InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode.getRank(userId);
		if (index != -1)
			rank = index + 1;
		return rank;
	}

	private String mTranscodeUrl;
	public String mTranscodePath;

	// Builds a ";;"-separated list of URLs, one per available data center.
	public String getTipsUrl() {
		if (mTranscodePath == null)
			return null;
		// The joined string is cached, so later changes to mTranscodePath or the data center list
		// are not seen; an empty result is cached too.
		if (mTranscodeUrl != null)
			return mTranscodeUrl;
		String host = "";
		String name = "storageCenterList";
		List<String> servicelist = InfoManager.getInstance().getBestDataCenterByName(name, "hls");
		if (servicelist != null) {
			for (int i = 0; i < servicelist.size(); i++) {
				if (servicelist.get(i) == null)
					continue;
				host += "http://";
				host += servicelist.get(i);
				host += mTranscodePath;
				host += "?deviceId=";
				host += InfoManager.getInstance().getDeviceId();

				host += ";;";
			}
		}
		mTranscodeUrl = host;
		return mTranscodeUrl;
	}

	public boolean updataRecommendToDB() {
		if (userId == null || userId.equalsIgnoreCase(""))
			return false;
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("id", userId);
		parameters.put("nodes", mLstRecommendNodes);
		DataManager.getInstance().getData("updatedb_star_recommend_node", null, parameters);
		return true;
	}

	public boolean restoreRecommendFromDB() {
		// Runs the read only on the first call; every later call returns true without touching the
		// database.
		if (!hasRestoreRecommend) {
			hasRestoreRecommend = true;
			if (userId == null || userId.equalsIgnoreCase(""))
				return false;
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("id", userId);
			IResultToken token = DataManager.getInstance().getData("getdb_star_recommend_node", null, parameters);
			Result result = token.getResult();
			List<Node> newNodes = null;
			if (result != null && result.getSuccess()) {
				newNodes = (List<Node>) result.getData();
			}
			if (newNodes == null || newNodes.size() == 0)
				return false;
			// A list already filled, for example by the "ARES" callback, is kept, and the call
			// still reports true.
			if (mLstRecommendNodes == null || mLstRecommendNodes.size() == 0) {
				mLstRecommendNodes = newNodes;
				for (int i = 0, size = mLstRecommendNodes.size(); i < size; i++) {
					mLstRecommendNodes.get(i).parent = this;
				}
				return true;
			}
		}
		return true;
	}

	public boolean restoreVirtual(String tag) {
		boolean ret = false;
		// Music is tested before program and ringtone, so if two tags are equal the earlier branch
		// wins; an unmatched or null tag returns false.
		if (tag != null) {
			if (tag.equalsIgnoreCase(tag_music_id)) {
				ret = restoreVirtualMusic();
			} else if (tag.equalsIgnoreCase(tag_program_id)) {
				ret = restoreVirtualProgram();
			} else if (tag.equalsIgnoreCase(tag_ringtone_id)) {
				ret = restoreVirtualRingTong();
			}
		}
		return ret;
	}

	private boolean restoreVirtualRingTong() {
		// The schedule node is created only when absent, but the database read happens on the
		// first call alone; later calls return false.
		if (!hasRestoreRingTone) {
			hasRestoreRingTone = true;
			if (mRingToneListNode == null) {
				mRingToneListNode = new ProgramsScheduleListNode(1);
				mRingToneListNode.parent = this;
				mRingToneListNode.channelId = tag_ringtone_id;
				return mRingToneListNode.restoreVirtualProgramFromDB();
			} else
				return mRingToneListNode.restoreVirtualProgramFromDB();
		}
		return false;
	}

	private boolean restoreVirtualProgram() {
		boolean ret = false;
		if (!hasRestoreVirtualProgram) {
			hasRestoreVirtualProgram = true;
			if (mProgramsScheduleNode == null) {
				mProgramsScheduleNode = new ProgramsScheduleListNode(1);
				mProgramsScheduleNode.parent = this;
				mProgramsScheduleNode.channelId = tag_program_id;
				return mProgramsScheduleNode.restoreVirtualProgramFromDB();
			} else
				return mProgramsScheduleNode.restoreVirtualProgramFromDB();
		}
		return ret;
	}

	private boolean restoreVirtualMusic() {
		boolean ret = false;
		if (!hasRestoreVirtualMusic) {
			hasRestoreVirtualMusic = true;
			if (mMusicScheduleNode == null) {
				mMusicScheduleNode = new ProgramsScheduleListNode(1);
				mMusicScheduleNode.parent = this;
				mMusicScheduleNode.channelId = tag_music_id;
				return mMusicScheduleNode.restoreVirtualProgramFromDB();
			} else
				return mMusicScheduleNode.restoreVirtualProgramFromDB();
		}
		return ret;
	}

	public boolean hasRingTone() {
		boolean ret = false;
		if (userId == null || userId.equalsIgnoreCase(""))
			return ret;
		// Besides answering, this rewrites tag_ringtone_id with the found ringtone id, so it
		// should run before restoring or matching the ringtone list.
		if (InfoManager.getInstance().root().mRingToneInfoNode.hasRingTone(userId)) {
			RingToneNode ringToneNode = InfoManager.getInstance().root().mRingToneInfoNode
					.getRingToneByUserId(userId);
			if (ringToneNode != null) {
				tag_ringtone_id = ringToneNode.ringToneId;
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Reads the time saved by setCheckIn under the same "checkin" + userId key. A value of 0 means
	 * never checked in. The year and the day of the year are compared with today.
	 */
	public boolean hasCheckIn() {
		boolean checkIn = false;
		checkinTime = GlobalCfg.getInstance(InfoManager.getInstance().getContext()).getUserCheckIn(
				"checkin" + userId);
		if (checkinTime != 0) {
			Calendar checkInCa = Calendar.getInstance();
			checkInCa.setTimeInMillis(checkinTime);
			int checkInDay = checkInCa.get(Calendar.DAY_OF_YEAR);
			Calendar nowCa = Calendar.getInstance();
			int nowDay = nowCa.get(Calendar.DAY_OF_YEAR);
			// Both the day of the year and the year must match, so a check-in on the same calendar
			// day a year earlier does not count.
			if (checkInDay == nowDay && checkInCa.get(Calendar.YEAR) == nowCa.get(Calendar.YEAR)) {
				checkIn = true;
			}
		}
		return checkIn;
	}

	public void setCheckIn() {
		// The same timestamp is logged and persisted, so the next hasCheckIn for this userId
		// reports true until the day changes.
		checkinTime = System.currentTimeMillis();
		QTLogger.getInstance().addCheckInStar(userId, nick);
		QTLogger.getInstance().sendStarCheckIn();
		GlobalCfg.getInstance(InfoManager.getInstance().getContext()).setUserCheckIn("checkin" + userId, checkinTime);
	}

	/**
	 * Copies profile, tag and check-in fields only; desc, title, rank, type_id, groupId and the
	 * attached lists stay as they were.
	 */
	public void Clone(StarNode star) {
		this.userId = star.userId;
		this.nick = star.nick;
		this.weiboid = star.weiboid;
		this.weiboname = star.weiboname;
		this.checkinNum = star.checkinNum;
		this.fansNum = star.fansNum;
		this.isContract = star.isContract;
		this.bgphoto = star.bgphoto;
		this.avatar = star.avatar;
		this.tag_program_id = star.tag_program_id;
		this.tag_music_id = star.tag_music_id;
		this.tag_ringtone_id = star.tag_ringtone_id;
		this.gender = star.gender;
		this.checkinTime = star.checkinTime;
	}

	@Override
	public void onNodeUpdated(Node editNode, String action) {
		// Only "AVPS" updates are handled; the node's channelId picks the slot, tried in the order
		// program, music, ringtone.
		if (editNode != null && action.equalsIgnoreCase("AVPS")) {
			ProgramsScheduleListNode scheduleNode = (ProgramsScheduleListNode) editNode;
			if (scheduleNode.channelId != null && scheduleNode.channelId.equalsIgnoreCase(tag_program_id)) {
				mProgramsScheduleNode = scheduleNode;
				mProgramsScheduleNode.parent = this;
				for (int i = 0; i < mProgramsScheduleNode.mLstProgramsScheduleNodes.size(); i++) {
					for (int j = 0; j < mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size(); j++) {
						// Content type 1 marks program entries, 2 music and 3 ringtone; every
						// entry is reparented to this star rather than to its schedule.
						mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).contentType = 1;
						mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).parent = this;
					}
				}
				// Message code 5 hands the adopted schedule to the data store handler.
				Message msg = new Message();
				msg.what = 5;
				msg.obj = mProgramsScheduleNode;
				InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
			} else if (scheduleNode.channelId != null && scheduleNode.channelId.equalsIgnoreCase(tag_music_id)) {
				mMusicScheduleNode = scheduleNode;
				mMusicScheduleNode.parent = this;
				for (int i = 0; i < mMusicScheduleNode.mLstProgramsScheduleNodes.size(); i++) {
					for (int j = 0; j < mMusicScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size(); j++) {
						mMusicScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).contentType = 2;
						mMusicScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).parent = this;
					}
				}
				Message msg = new Message();
				msg.what = 5;
				msg.obj = mMusicScheduleNode;
				InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
			} else if (scheduleNode.channelId != null && scheduleNode.channelId.equalsIgnoreCase(tag_ringtone_id)) {
				mRingToneListNode = scheduleNode;
				mRingToneListNode.parent = this;
				for (int i = 0; i < mRingToneListNode.mLstProgramsScheduleNodes.size(); i++) {
					for (int j = 0; j < mRingToneListNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size(); j++) {
						mRingToneListNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).contentType = 3;
						mRingToneListNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).parent = this;
					}
				}
				Message msg = new Message();
				msg.what = 5;
				msg.obj = mRingToneListNode;
				InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
			}
		}
	}

	@Override
	public void onNodeUpdated(List<Node> lstNodes, String action) {
		if (lstNodes == null || lstNodes.size() == 0)
			return;
		if (action.equalsIgnoreCase("ARES")) {
			Node node = lstNodes.get(0);
			// Only the first node is checked for its name and star id; when they match, the whole
			// list is taken as this star's recommendations.
			if (node != null && node.nodeName.equalsIgnoreCase("recommendstar")) {
				if (((RecommendStarNode) node).getStarId() != null
						&& ((RecommendStarNode) node).getStarId().equalsIgnoreCase(userId)) {
					mLstRecommendNodes = lstNodes;
					for (int i = 0, size = mLstRecommendNodes.size(); i < size; i++) {
						mLstRecommendNodes.get(i).parent = this;
					}
					Message msg = new Message();
					// Code 12 sends the star itself, not the list, to the data store handler.
					msg.what = 12;
					msg.obj = this;
					InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
				}
			}
		} else if (action.equalsIgnoreCase("ASA")) {
			// The first node is cast directly; unlike the recommendation branch, the activities
			// are neither reparented nor posted.
			StarActivityNode starActivityNode = (StarActivityNode) lstNodes.get(0);
			if (starActivityNode != null) {
				if (starActivityNode.userId != null && starActivityNode.userId.equalsIgnoreCase(userId)) {
					mLstStarActivities = lstNodes;
				}
			}
		}

	}
}
