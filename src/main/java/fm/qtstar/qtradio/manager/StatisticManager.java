/*
 * Sends analytics events through MobclickAgent, always using the context from InfoManager. Most
 * methods send one named event, some with a single key-value pair. programDuration and
 * musicDuration are timed events opened with onEventBegin and closed with onEventEnd. Two flags
 * record which one is open, so setPlayingNode can close it before starting the next.
 */
package fm.qtstar.qtradio.manager;

import com.umeng.analytics.MobclickAgent;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;

import java.util.HashMap;

public class StatisticManager {

	private static StatisticManager _instance = null;

	/**
	 * True between a duration's begin and its end call; setPlayingNode reads them to avoid ending
	 * an event that was never begun.
	 */
	private boolean programPlayingFlag = false;
	private boolean musicPlayingFlag = false;

	private StatisticManager() {

	}

	public static synchronized StatisticManager getInstance() {
		if (_instance == null) {
			_instance = new StatisticManager();
		}
		return _instance;
	}

	public void followStar(String starId) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The star id goes under key "star" here, while clickWeeklyStar uses "starId".
		map.put("star", starId);
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"followStar", map);
	}

	public void openWeeklyStar() {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"openWeeklyStar");
	}

	public void clickWeeklyStar(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("starId", id);
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"clickWeeklyStar", map);
	}

	public void openStarRank() {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"openStarRank");
	}

	public void openStarActivityAssemble() {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"openStarActivityAssemble");
	}

	public void validClock() {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"validClock");
	}

	public void clickStarTip() {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"clickStarTip");

	}

	public void clickStarProgram() {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"clickStarProgram");
	}

	public void setPlayingNode(Node playingNode) {
		// Only program nodes count; other nodes leave any open duration running. Any open duration
		// is closed first. contentType 1 then starts programDuration, 2 starts musicDuration, and
		// other values start none. For example, music playing followed by a type 1 program sends
		// musicDuration end, then programDuration begin.
		if (playingNode.nodeName.equalsIgnoreCase("program")) {
			int type = ((ProgramNode) playingNode).contentType;
			if (programPlayingFlag) {
				programDurationEnd();
			}
			if (musicPlayingFlag) {
				musicDurationEnd();
			}

			if (type == 1) {
				programDurationBegin();
			} else if (type == 2) {
				musicDurationBegin();
			}
		}
	}

	/**
	 * Public, so begin and end can also be called directly; they keep the flag in step for
	 * setPlayingNode.
	 */
	public void programDurationBegin() {
		programPlayingFlag = true;
		MobclickAgent.onEventBegin(InfoManager.getInstance().getContext(),
				"programDuration");
	}

	public void programDurationEnd() {
		programPlayingFlag = false;
		MobclickAgent.onEventEnd(InfoManager.getInstance().getContext(),
				"programDuration");
	}

	public void clickStarMusic() {
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"clickStarMusic");
	}

	public void musicDurationBegin() {
		musicPlayingFlag = true;
		MobclickAgent.onEventBegin(InfoManager.getInstance().getContext(),
				"musicDuration");
	}

	public void musicDurationEnd() {
		musicPlayingFlag = false;
		MobclickAgent.onEventEnd(InfoManager.getInstance().getContext(),
				"musicDuration");
	}
	
	public void clickStarRingtone(){
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"clickStarRingtone");
	}
	
	public void addValidRingtone(){
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"addValidRingtone");
	}
	
	public void clickStarActivity(){
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"clickStarActivity");
	}
	
	public void activityDisplay(){
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"activityDisplay");
	}
	
	public void clickStarRecommend(){
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(),
				"clickStarRecommend");
	}
}
