package fm.qingting.qtradio.room;

import android.content.Context;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.tencentAgent.TencentAgent;

import java.util.Map;

/**
 * The user's Tencent Weibo account in the app: like WeiboChat, but its posts carry the Tencent
 * session's token and user (they go to the same stand-in Weibo service).
 */
public class TencentChat extends WeiboChat {
	private static TencentChat instance;

	public static synchronized TencentChat getInstance() {
		if (instance == null)
			instance = new TencentChat();
		return instance;
	}

	@Override
	public void getUserInfo() {
		InfoManager.getInstance().setUserInfo(TencentAgent.getInstance().getUser());
	}

	@Override
	protected Context screenContext() {
		return TencentAgent.getInstance().getScreenContext();
	}

	@Override
	protected void addAccount(Map<String, Object> param) {
		TencentAgent agent = TencentAgent.getInstance();
		param.put("access_token", agent.getToken());
		param.put("author_id", agent.getUser().snsInfo.sns_id);
		param.put("author_name", agent.getUser().snsInfo.sns_name);
	}
}
