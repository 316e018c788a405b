package fm.qingting.qtradio.social;

import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.tencentAgent.TencentAgent;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;

import java.util.List;

/**
 * The signed-in user (null when nobody is) with the synced favourites and plays.
 */
public class UserProfile {
	public List<Node> lstFavNodes;
	public List<Node> lstNovelNodes;
	public List<Node> lstPodcastNodes;
	public List<Node> lstPlayNodes;
	private UserInfo mUserInfo;

	/** Restores the user of a Weibo (or else Tencent) session kept from an earlier run. */
	public void init() {
		mUserInfo = WeiboAgent.getInstance().getUser();
		if (mUserInfo == null)
			mUserInfo = TencentAgent.getInstance().getUser();
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	/** The server's account key (snsType 1 = Sina Weibo, 2 = Tencent Weibo); nothing here reads it. */
	public void setUserKey(String userKey, Integer snsType) {
	}
}
