/*
 * Reposts a status, and for a status of type 2 also replies to a comment. config stores the
 * WeiboType plus a prefix and a slogan. A "repost_weibo" event builds the text and sends one or
 * two DataManager requests, keeping their tokens. onRecvResult acts only on the repost token:
 * success reports analytics, notifies the view and listeners and pops. Failure maps codes to
 * "Token_Error" or "RepostWeibo_fail". Navigation item 2 cancels and pops, and item 3 asks the
 * view to send.
 */
package fm.qtstar.qtradio.controller.weibo;

import android.content.Context;
import android.widget.Toast;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.qtradio.mobAgent.mobAgentOption;
import fm.qingting.qtradio.model.WeiboType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTempView;

import java.util.Map;

public class RepostWeiboController extends ViewController implements
		IResultRecvHandler, NavigationBar.INavigationBarListener {
	private WeiboType status = null;
	private String prefix = "";

	private String slogan = "";
	
	private IResultToken commentsIRT;
	private IResultToken repostIRT;

	public RepostWeiboController(Context context) {
		super(context);
		NavigationBarTempView top = new NavigationBarTempView(context);
		top.setBarListener(this);
		topBarView = top;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("status")) {
			if (value != null)
				this.status = (WeiboType) value;
		}else if (key.equalsIgnoreCase("slogan")) {
			if (value != null)
				this.slogan = (String) value;
		}else if (key.equalsIgnoreCase("prefix")) {
			// The prefix gets a trailing space, so "A" becomes "A ".
			if (value != null)
				this.prefix = (String) value + " ";
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewEvent(Object sender, String eventType, Object args) {
		if (eventType.equalsIgnoreCase("repost_weibo")) {
			// Until config has stored a status, nothing is sent and no loading state is shown.
			if (args != null && status != null) {
				
				// Type 2 sends two requests: "reply_comments" with cid and wid, then
				// "repost_weibo" with wid. Every other type sends only "repost_weibo", using the
				// cid as the id.
				if(status.getType() == 2){
					if (commentsIRT != null)
						commentsIRT.cancel();
				
					Map<String, Object> params = (Map<String, Object>) args;
					params.put("cid", String.format("%s",
							status.getCid()));
					params.put("id", String.format("%s",
							status.getWid()));
					// For example, prefix "A ", status "hi" and slogan "S" give "A hiSpost )".
					String comment = String.format("%s%s%s%s )",
							this.prefix, params.get("status"), this.slogan, "post");
					params.put("comment", comment);
					params.put("without_mention", String.format("%d", 1));
					params.put("comment_ori", String.format("%d", 1));
					commentsIRT = DataManager.getInstance().getData(
							"reply_comments", this, params);
					
					// params2 is the same map object as params, so both requests are handed one
					// map that holds every key put in this branch.
					Map<String, Object> params2 = (Map<String, Object>) args;
					params2.put("id", String.format("%s",
							status.getWid()));
					String content = String.format("%s%s%s%s )",
							this.prefix, params.get("status"), this.slogan, "post");
					params2.put("status", content);
					repostIRT = DataManager.getInstance().getData("repost_weibo", this, params2);
					
				}else{
					// Only the repost token is cancelled in this branch; the comment token is
					// cancelled in the type 2 branch.
					if (repostIRT != null) {
						repostIRT.cancel();
					}
					Map<String, Object> params = (Map<String, Object>) args;
					params.put("id", String.format("%s",
							status.getCid()));
					String content = String.format("%s%s%s%s )",
							this.prefix, params.get("status"), this.slogan, "post");
					params.put("status", content);
					params.put("is_comment", String.format("%d", 2));
					repostIRT = DataManager.getInstance().getData("repost_weibo", this, params);
				}
				// Analytics parameters are set only on the repost token, and in both branches.
				repostIRT.setMobParam(mobAgentOption.getInstance().getEvent(), null, mobAgentOption.getInstance().getSource());
				this.updateView("loading", null);
			}
		} else if (eventType.equalsIgnoreCase("user_cancal")) {
			// Clearing both tokens means later results for these requests no longer match either
			// field.
			repostIRT = null;
			commentsIRT = null;
		} else if (eventType.equalsIgnoreCase("close")){
			mobAgentOption.getInstance().setOption("返回键");
			mobAgentOption.getInstance().setPos("转发微博页");
			mobAgentOption.getInstance().sendMobClickAgent(4352);
			this.dispatchEvent("close", args);
		}
	}

	@Override
	public void onRecvResult(Result result, Object source,
			IResultToken resultToken, Object para) {
		// Only repost results are handled. A "reply_comments" result matches nothing and is
		// ignored.
		if (resultToken == repostIRT) {
			if (result.getSuccess()) {
				mobAgentOption.getInstance().sendMobClickAgentCustom(repostIRT.getEventM(), null, null, "发微博成功", null);
				repostIRT = null;

				this.updateView("RepostWeibo_success", null);

				this.dispatchEvent("RepostWeibo_success", null);
				// The controller pops only on success.
				getNavigationController().popViewController(true);
			} else {
				mobAgentOption.getInstance().sendMobClickAgentCustom(repostIRT.getEventM(), null, null, "发微博失败", null);
				repostIRT = null;
				String errCode = result.getCode();
				// These codes are reported as "Token_Error". Code 20017 also shows a toast, and
				// it and any other code report "RepostWeibo_fail".
				if (errCode.equalsIgnoreCase("21314")
						|| errCode.equalsIgnoreCase("21315")
						|| errCode.equalsIgnoreCase("21316")
						|| errCode.equalsIgnoreCase("21317")
						|| errCode.equalsIgnoreCase("21327")
						|| errCode.equalsIgnoreCase("21332")) {
					this.updateView("Token_Error", null);
					this.dispatchEvent("Token_Error", null);
				} else if (errCode.equalsIgnoreCase("20017")) {
					Toast.makeText(this.getContext(),
							"提交相似的信息，请修改内容稍后再试", Toast.LENGTH_SHORT).show();
					this.updateView("RepostWeibo_fail", null);
				} else {
					this.updateView("RepostWeibo_fail", null);
				}
			}
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {

	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {

		switch (itemType) {
		case 2:
			// Item 2 hides the input, logs the back action with event id 4352, tells listeners
			// "RepostWeibo_cancel" and pops the controller.
			this.updateView("hideInput", null);
			mobAgentOption.getInstance().setPos("转发微博页");
			mobAgentOption.getInstance().setOption("返回");
			mobAgentOption.getInstance().sendMobClickAgent(4352);
			this.dispatchEvent("RepostWeibo_cancel", null);
			this.getNavigationController().popViewController();
			break;
		case 3:
			this.updateView("send", null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {

	}

	@Override
	public int getNavigationType() {
		return 5;
	}

}
