package fm.qingting.qtradio.room;

import android.content.Context;
import android.widget.Toast;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's Sina Weibo account in the app: posts shares and programme sign-ins as Weibo
 * statuses, and reports the signed-in user to InfoManager.
 */
public class WeiboChat implements IResultRecvHandler {
	private static WeiboChat instance;
	/** Sign-in posts waiting for their result, with the programme id to record. */
	private final Map<IResultToken, String> signIds = new HashMap<IResultToken, String>();

	protected WeiboChat() {
	}

	public static synchronized WeiboChat getInstance() {
		if (instance == null)
			instance = new WeiboChat();
		return instance;
	}

	/** There is no Weibo client on the device to sign in through, so the web login is used. */
	public boolean useSSO() {
		return false;
	}

	public void ssoLogin() {
		WeiboAgent.getInstance().openLogin();
	}

	public void getUserInfo() {
		InfoManager.getInstance().setUserInfo(WeiboAgent.getInstance().getUser());
	}

	public void share(Node node, String text) {
		post(text, null);
	}

	/** The status of a sign-in to the programme node. */
	public static String signText(Node node) {
		String title = node.name;
		if (node instanceof ProgramNode)
			title = ((ProgramNode) node).title;
		else if (node instanceof OnDemandProgramNode)
			title = ((OnDemandProgramNode) node).title;
		return "我正在收听\"" + title + "\",签到啦!";
	}

	/** Posts status; when signId is given, the sign-in to that programme is recorded on success. */
	public void post(String status, String signId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("status", status);
		addAccount(param);
		IResultToken token = DataManager.getInstance().getData("update_weibo_statues", this, param);
		if (signId != null)
			signIds.put(token, signId);
	}

	/** The Sina token goes with every request already (WeiboRequest adds it). */
	protected void addAccount(Map<String, Object> param) {
	}

	@Override
	public void onRecvResult(Result result, Object source, IResultToken resultToken, Object param) {
		String signId = signIds.remove(resultToken);
		String msg;
		if (result.getSuccess()) {
			msg = signId != null ? "签到成功" : "分享成功";
			if (signId != null) {
				Map<String, Object> p = new HashMap<String, Object>();
				p.put("id", signId);
				DataManager.getInstance().getData("save_signin_value", null, p);
			}
		} else if ("20017".equals(result.getCode())) {
			msg = "提交相似的信息，请修改内容稍后再试";
		} else {
			msg = signId != null ? "签到失败" : "分享失败";
		}
		Toast.makeText(screenContext(), msg, Toast.LENGTH_SHORT).show();
	}

	protected Context screenContext() {
		return WeiboAgent.getInstance().getScreenContext();
	}
}
