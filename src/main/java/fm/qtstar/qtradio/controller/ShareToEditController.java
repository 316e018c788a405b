/*
 * Lets the user edit a recommendation message and post it to Sina or Tencent microblog.
 * config("setPlatform") stores the platform and sets the bar title. config("setText") stores the
 * node and fills the editor with a sentence chosen by the node's kind. The send item closes the
 * keyboard, pops this controller, then reads the edited text and posts it with the node. Both
 * config calls must come before send, because shareTo posts nothing while either field is null.
 */
package fm.qtstar.qtradio.controller;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.qtradio.room.TencentChat;
import fm.qingting.qtradio.room.WeiboChat;
import fm.qtstar.qtradio.view.ShareToEditView;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;

public class ShareToEditController extends ViewController implements
		NavigationBar.INavigationBarListener {

	/**
	 * The editor view stays in this field, so shareTo can still read its content after the
	 * controller has been popped.
	 */
	private ShareToEditView mEditView;
	private String mPlatform;
	private Node mNode;
	private NavigationBarTopView barTopView;

	public ShareToEditController(Context context) {
		super(context);
		mEditView = new ShareToEditView(context);
		attachView(mEditView);
		barTopView = new NavigationBarTopView(context);
		// Items are null, so the bar shows only the back and send faces.
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setRightItem(null, NaviFaceType.SEND);
		barTopView.setBarListener(this);
		topBarView = barTopView;
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {

	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch (itemType) {
		// Type 2 is back, so the keyboard is closed before popping to avoid leaving it open over
		// the previous screen.
		case 2:
			mEditView.update("closeKeyboard", null);
			ControllerManager.getInstance().popLastController();
			break;
		// Type 3 is send. The controller is popped before shareTo runs, and shareTo then reads the
		// text from the view that mEditView still holds.
		case 3:
			mEditView.update("closeKeyboard", null);
			ControllerManager.getInstance().popLastController();
			shareTo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {

	}

	@Override
	public void config(String type, Object data) {
		if (type.equalsIgnoreCase("setPlatform")) {
			mPlatform = (String) data;
			// Any platform other than "sina" or "tencent" leaves the title unset, and shareTo then
			// posts nothing.
			if (mPlatform.equalsIgnoreCase("sina")) {
				barTopView.setTitleItem(new NavigationBarItem("分享到新浪微博"));
			} else if (mPlatform.equalsIgnoreCase("tencent")) {
				barTopView.setTitleItem(new NavigationBarItem("分享到腾讯微博"));
			}
		} else if (type.equalsIgnoreCase("setText")) {
			// A null node clears mNode and skips the editor update, so a later send does nothing.
			mNode = (Node) data;
			if (mNode != null) {
				// s starts with no text. Each branch appends the quoted title or name plus a fixed
				// phrase, while the star branch assigns the nick sentence outright. An
				// unrecognised nodeName still sends the view s with nothing added.
				String s = new String("");
				// nodeName picks the cast. Example: a program titled X gives
				// "\"X\"很好听哦,推荐小伙伴们都来听一下".
				if (mNode.nodeName.equalsIgnoreCase("program")) {
					ProgramNode programNode = (ProgramNode) mNode;
					s += "\"" + programNode.title + "\"很好听哦,推荐小伙伴们都来听一下";
				} else if (mNode.nodeName.equalsIgnoreCase("ondemandprogram")) {
					OnDemandProgramNode programNode = (OnDemandProgramNode) mNode;
					s += "\"" + programNode.title + "\"" + "很有趣哦,推荐小伙伴们都来听一下";
				} else if (mNode.nodeName.equalsIgnoreCase("channel")) {
					ChannelNode channel = (ChannelNode) mNode;
					s += "\"" + channel.name + "\"" + "很有意思哦,推荐小伙伴们都来听一下";
				} else if (mNode.nodeName.equalsIgnoreCase("album")) {
					AlbumNode album = (AlbumNode) (mNode);
					s += "\"" + album.title + "\"" + "很有趣哦,推荐小伙伴们都来听一下";
				} else if (mNode.nodeName.equalsIgnoreCase("star")) {
					StarNode star = (StarNode) (mNode);
					s = star.nick + "的节目很有趣哦,推荐小伙伴们都来听一下";
				}
				mEditView.update(type, s);
			}
		}
	}

	private void shareTo() {
		if (mNode != null && mPlatform != null) {
			// The text comes from what the user has edited, not from the prefilled sentence. A
			// null result means nothing is posted.
			String s = (String) mEditView.getValue("content", null);
			if (s != null) {
				if (mPlatform.equalsIgnoreCase("sina")) {
					WeiboChat.getInstance().share(mNode, s);
				} else if (mPlatform.equalsIgnoreCase("tencent")) {
					TencentChat.getInstance().share(mNode, s);
				}
			}
		}
	}
}
