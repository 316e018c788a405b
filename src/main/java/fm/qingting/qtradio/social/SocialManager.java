package fm.qingting.qtradio.social;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows ("adds as friends") Weibo users for the user. Requests made while signed out wait here
 * until pullAddFriend finds a valid session (the notification service pulls once an hour).
 */
public class SocialManager {
	private static SocialManager instance;
	private final List<String> pendingUids = new ArrayList<String>();

	public static synchronized SocialManager getInstance() {
		if (instance == null)
			instance = new SocialManager();
		return instance;
	}

	public synchronized void addFriend(String uid) {
		if (!pendingUids.contains(uid))
			pendingUids.add(uid);
	}

	/** Sends the waiting follows; handler (an IResultRecvHandler, or null) gets each result. */
	public synchronized void pullAddFriend(Object handler) {
		if (!WeiboAgent.getInstance().isSessionValid())
			return;
		for (String uid : pendingUids) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uid", uid);
			DataManager.getInstance().getData("create_friendships",
					handler instanceof IResultRecvHandler ? (IResultRecvHandler) handler : null, param);
		}
		pendingUids.clear();
	}
}
