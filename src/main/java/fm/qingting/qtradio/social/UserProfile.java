package fm.qingting.qtradio.social;

import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.tencentAgent.TencentAgent;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;

import java.util.List;

/**
 * The signed-in user (null when nobody is) with the account key and the synced favourites and
 * plays.
 */
public class UserProfile {
	public List<Node> lstFavNodes;
	public List<Node> lstNovelNodes;
	public List<Node> lstPodcastNodes;
	public List<Node> lstPlayNodes;
	private UserInfo mUserInfo;
	private String mUserKey;
	private int mSnsType;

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

	/** snsType: 1 = Sina Weibo, 2 = Tencent Weibo. */
	public void setUserKey(String userKey, Integer snsType) {
		mUserKey = userKey;
		mSnsType = snsType;
	}
}
