/*
 * Routes every page switch in the app: it pushes a ViewController onto the shared
 * NavigationController, pops one, or dispatches an EventDispacthManager action for panels that are
 * not on that stack. Callers must set the Context and the NavigationController first, because most
 * methods use the navigation controller without a null check. Play requests turn a model Node into
 * a sibling list (category, subcategory, favourites, subscriptions or downloads) plus an index,
 * hand both to the MainPlayerControllerNew singleton, then pop to root or push the player. Page
 * openers reuse a same-named controller already on the stack by taking it out and pushing it again
 * on top, and create a new one only when none is found.
 */
package fm.qtstar.qtradio.controller;

import android.content.Context;

import fm.qingting.framework.controller.ISwitchAnimation;
import fm.qingting.framework.controller.NavigationController;
import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.qtradio.data.RedirectType;
import fm.qingting.qtradio.model.AlarmInfo;
import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.BroadcasterNode;
import fm.qingting.qtradio.model.CategoryNode;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.PlayHistoryNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RadioChannelNode;
import fm.qingting.qtradio.model.RecommendItemNode;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.qtradio.model.SubCategoryNode;
import fm.qingting.qtradio.model.SubscribeNovelNode;
import fm.qingting.qtradio.model.SubscribePodcastNode;
import fm.qingting.qtradio.room.TencentChat;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.room.WeiboChat;
import fm.qingting.qtradio.social.MiniFavNode;
import fm.qingting.qtradio.social.MiniPlayNode;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.animation.MoveLtoRSwitchAnimation;
import fm.qtstar.qtradio.animation.MoveLtoRUncoverAnimation;
import fm.qtstar.qtradio.animation.MoveRtoLSwitchAnimation;
import fm.qtstar.qtradio.animation.MoveRtoLUncoverAnimation;
import fm.qtstar.qtradio.controller.groupselect.GroupWebViewController;
import fm.qtstar.qtradio.controller.musiclist.MusicItemListController;
import fm.qtstar.qtradio.controller.musiclist.MusicListController;
import fm.qtstar.qtradio.controller.personalcenter.AlarmListController;
import fm.qtstar.qtradio.controller.personalcenter.FeedbackController;
import fm.qtstar.qtradio.controller.staralarm.StarAlarmAddController;
import fm.qtstar.qtradio.controller.staralarm.StarRingtoneController;
import fm.qtstar.qtradio.controller.stars.StarActivityAssembleController;
import fm.qtstar.qtradio.controller.stars.StarActivityController;
import fm.qtstar.qtradio.controller.stars.StarActivityDetailController;
import fm.qtstar.qtradio.controller.stars.StarHomePageController;
import fm.qtstar.qtradio.controller.stars.StarMusicListController;
import fm.qtstar.qtradio.controller.stars.StarMyBillController;
import fm.qtstar.qtradio.controller.stars.StarMyBillDetailController;
import fm.qtstar.qtradio.controller.stars.StarMyCacheController;
import fm.qtstar.qtradio.controller.stars.StarMyProfileController;
import fm.qtstar.qtradio.controller.stars.StarMyReserveController;
import fm.qtstar.qtradio.controller.stars.StarPlayListController;
import fm.qtstar.qtradio.controller.stars.StarProgramController;
import fm.qtstar.qtradio.controller.stars.StarRankController;
import fm.qtstar.qtradio.controller.stars.StarRegionController;
import fm.qtstar.qtradio.controller.stars.StarSearchController;
import fm.qtstar.qtradio.controller.stars.StarWeeklyController;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.manager.StatisticManager;
import fm.qtstar.qtradio.view.groupselect.GroupWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 页面管理器
 */

public class ControllerManager {
	/**
	 * Single shared instance, created lazily by getInstance and returned on every later call.
	 */
	private static ControllerManager _instance;
	/**
	 * Stack every push and pop goes through; it stays null until setNavigationController is
	 * called, and nearly every opener needs it set.
	 */
	private NavigationController navigationController = null;
	/**
	 * When true, the player page is treated as the stack root, so play redirects pop back to root
	 * instead of pushing the player; getMainPlayView then also skips its stack search.
	 */
	private boolean playViewAsRoot = false;
	/**
	 * Set to true by redirectToPlayViewByType once it has handed a channel or album list to the
	 * player; read back through playedLastChannel.
	 */
	private boolean hasPlayedLastChannel = false;
	/**
	 * Context passed to every controller this class constructs and to the player singleton; set
	 * through setContext.
	 */
	public Context mContext;

	private ControllerManager() {

	}

	/**
	 * The instance is built on the first call and the same object comes back on every call after
	 * that.
	 */
	public static ControllerManager getInstance() {
		if (_instance == null) {
			_instance = new ControllerManager();
		}
		return _instance;
	}

	/**
	 * A non-null context is also passed straight to MainPlayerControllerNew.getInstance, so the
	 * player controller is obtained with this context before any redirect asks for it; a null
	 * context only clears the field.
	 */
	public void setContext(Context context) {
		mContext = context;
		if (mContext != null) {
			MainPlayerControllerNew.getInstance(mContext);
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Must run before any open, redirect or pop method, since those push onto or remove from this
	 * controller.
	 */
	public void setNavigationController(NavigationController nc) {
		navigationController = nc;
	}

	/**
	 * Finds the list a program's container belongs to, so the player can page through its
	 * siblings. Under a channel, the grandparent category or subcategory list wins, then a lookup
	 * by the channel's categoryId. Under an album, the grandparent category or subscription list
	 * wins, then a lookup by the program's categoryId. Under downloadinfo, the downloaded list is
	 * returned. Anything else falls through to InfoManager's category lookup. Null input gives
	 * null.
	 */
	private List<Node> getChannelsByProgramNode(Node pNode) {
		if (pNode == null) {
			return null;
		}
		List<Node> lstChannels = null;
		Node catNode = null;
		if ((pNode.parent != null)) {
			if (pNode.parent.nodeName.equalsIgnoreCase("channel")) {
				Node temp = pNode.parent.parent;
				if (temp != null) {
					if (temp.nodeName.equalsIgnoreCase("category")) {
						return ((CategoryNode) temp).mLstChannelNodes;
					} else if (temp.nodeName.equalsIgnoreCase("subcategory")) {
						return ((SubCategoryNode) temp).mLstChannelNodes;
					}
				}
				// Reached when the channel has no category-like grandparent; the channel itself is
				// passed so getChannelsByNode inspects the channel's own parent.
				if (((ChannelNode) pNode.parent).categoryId != null) {
					return getChannelsByNode(pNode.parent, ((ChannelNode) pNode.parent).categoryId);
				}
			} else if (pNode.parent.nodeName.equalsIgnoreCase("album")) {
				Node temp = pNode.parent.parent;
				if (temp != null && temp.nodeName.equalsIgnoreCase("category")) {
					return ((CategoryNode) temp).mLstChannelNodes;
				} else if (temp != null && temp.nodeName.equalsIgnoreCase("subscribepodcast")) {
					return ((SubscribePodcastNode) temp).getSubscribeNodes();
				} else if (temp != null && temp.nodeName.equalsIgnoreCase("subscribenovel")) {
					return ((SubscribeNovelNode) temp).getSubscribeNodes();
				}
				// A program under an album is cast to OnDemandProgramNode here, so album children
				// are expected to be that type.
				if (((OnDemandProgramNode) pNode).categoryId != null) {
					return getChannelsByNode(pNode, ((OnDemandProgramNode) pNode).categoryId);
				}
			} else if (pNode.parent.nodeName.equalsIgnoreCase("downloadinfo")) {
				// Downloaded items are played as one flat list, whatever category they came from.
				return InfoManager.getInstance().root().mDownLoadInfoNode.getDownLoadedList();
			}
		}

		// Last resort: only nodes named program or ondemandprogram get the InfoManager lookup; any
		// other name returns null.
		if (pNode.nodeName.equalsIgnoreCase("program") || pNode.nodeName.equalsIgnoreCase("ondemandprogram")) {
			catNode = InfoManager.getInstance().getCategoryNodeByProgramNode(pNode);
			if (catNode != null) {
				if (catNode.nodeName.equalsIgnoreCase("category")) {
					lstChannels = ((CategoryNode) catNode).mLstChannelNodes;
				} else if (catNode.nodeName.equalsIgnoreCase("subcategory")) {
					lstChannels = ((SubCategoryNode) catNode).mLstChannelNodes;
				}
			}
		}
		return lstChannels;
	}

	/**
	 * Returns the list that pNode's parent holds, choosing by the parent's node name. A null catId
	 * returns null at once even when the parent could be read, so the id acts as a gate. For
	 * category and subcategory parents the list is loaded from the database first when it is null
	 * or empty, which makes this call able to touch storage. Collection and subscription parents
	 * return their favourite or subscribed nodes.
	 */
	private List<Node> getChannelsByNode(Node pNode, String catId) {
		if (pNode == null) {
			return null;
		}
		List<Node> lstChannels = null;
		Object catNode = null;
		if (catId != null) {
			if (pNode != null) {
				if (pNode.parent != null) {
					if (pNode.parent.nodeName.equalsIgnoreCase("category")) {
						catNode = (CategoryNode) pNode.parent;
						if (((CategoryNode) catNode).mLstChannelNodes == null
								|| ((CategoryNode) catNode).mLstChannelNodes.size() == 0) {
							// Fills mLstChannelNodes in place; the list is read again from the
							// node on the next line, so the load must come first.
							loadCatNodeItems(pNode.parent);
						}
						lstChannels = ((CategoryNode) catNode).mLstChannelNodes;
					} else if (pNode.parent.nodeName.equalsIgnoreCase("subcategory")) {
						catNode = (SubCategoryNode) pNode.parent;
						if (((SubCategoryNode) catNode).mLstChannelNodes == null
								|| ((SubCategoryNode) catNode).mLstChannelNodes.size() == 0) {
							loadCatNodeItems(pNode.parent);
						}
						lstChannels = ((SubCategoryNode) catNode).mLstChannelNodes;
					} else if (pNode.parent.nodeName.equalsIgnoreCase("collection")) {
						// Favourites come from the personal center, not from the collection node
						// itself.
						lstChannels = InfoManager.getInstance().root().mPersonalCenterNode.getAllFavNodes();
					} else if (pNode.parent.nodeName.equalsIgnoreCase("subscribenovel")) {
						lstChannels = ((SubscribeNovelNode) pNode.parent).getSubscribeNodes();
					} else if (pNode.parent.nodeName.equalsIgnoreCase("subscribepodcast")) {
						lstChannels = ((SubscribePodcastNode) pNode.parent).getSubscribeNodes();
					}
				}
				if (lstChannels == null) {
					Node parent = null;
					if (parent != null) {
						if (parent.nodeName.equalsIgnoreCase("category")) {
							lstChannels = ((CategoryNode) parent).mLstChannelNodes;
						} else if (parent.nodeName.equalsIgnoreCase("subcategory")) {
							lstChannels = ((SubCategoryNode) parent).mLstChannelNodes;
						}
					}
				}
			}
		}
		return lstChannels;
	}

	/**
	 * Linear scan for the first node named channel whose channelId matches case-insensitively;
	 * entries with other names are skipped but still count toward the index. Example: [album,
	 * channel "A1", channel "B2"] with "b2" returns 2. A null list or id, or no match, gives -1,
	 * which callers use to pick their fallback path.
	 */
	private int findIndexByChannelId(List<Node> lstChannelNodes, String channelId) {
		if (lstChannelNodes == null || channelId == null) {
			return -1;
		}
		int index = -1;
		for (int i = 0; i < lstChannelNodes.size(); i++) {
			if (lstChannelNodes.get(i).nodeName.equalsIgnoreCase("channel")) {
				ChannelNode temp = (ChannelNode) lstChannelNodes.get(i);
				if (temp.channelId.equalsIgnoreCase(channelId)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Same scan as findIndexByChannelId but over nodes named album, matching albumId
	 * case-insensitively; -1 when not found or on null input.
	 */
	private int findIndexByAlbumId(List<Node> lstAlbumNodes, String mAlbumId) {
		if (lstAlbumNodes == null || mAlbumId == null) {
			return -1;
		}
		int index = -1;
		for (int i = 0; i < lstAlbumNodes.size(); i++) {
			if (lstAlbumNodes.get(i).nodeName.equalsIgnoreCase("album")) {
				AlbumNode temp = (AlbumNode) lstAlbumNodes.get(i);
				if (temp.albumId.equalsIgnoreCase(mAlbumId)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * After the pop, the controller now on top is refreshed according to its name: collection
	 * reloads its data, virtualchannel resets, and starweekly records a statistics hit. Other
	 * names get no follow-up.
	 */
	public void popLastController() {
		navigationController.popViewController(true);
		ViewController contro = navigationController.getLastViewController();
		if (contro != null && contro.controllerName.equalsIgnoreCase("collection")) {
			contro.config("setdata", null);
		} else if (contro != null && contro.controllerName.equalsIgnoreCase("virtualchannel")) {
			contro.config("resetData", null);
		} else if (contro != null && contro.controllerName.equalsIgnoreCase("starweekly")) {
			StatisticManager.getInstance().openWeeklyStar();
		}
	}

	/**
	 * Pops the whole stack down to its root, using the given transition.
	 */
	public void popToRootControllerUsingAnimation(ISwitchAnimation animation) {
		navigationController.popToRootViewControllerUsingAnimation(animation);
	}

	/**
	 * The weekly-star statistic is recorded before the pop, on every call.
	 */
	public void popToRootController() {
		StatisticManager.getInstance().openWeeklyStar();
		navigationController.popToRootViewController(true);
	}

	/**
	 * Takes every starringtone controller out of the stack and calls controllerDidPopped on each
	 * one, since they leave without a pop, then pops the top controller as usual.
	 */
	public void popLastControllerAndOpenParent() {
		int i = 0;
		for (ViewController temp : navigationController.getAllControllers()) {
			if (temp.controllerName.equalsIgnoreCase("starringtone")) {
				ViewController controller = navigationController.removeController(i);
				controller.controllerDidPopped();
			}
			i++;
		}
		popLastController();
	}

	public void redirectToAddAlarmViewByRemind(boolean animation) {
	}

	public void redirectToAddAlarmView(Node alarmNode) {
	}

	public void redirectToAddAlarmViewByRingtone(BroadcasterNode broadcasterNode, Node playNode) {
	}

	/**
	 * A fresh SettingController is built on each call. It is pushed with no transition animations
	 * and with showMoreContent as the last argument, and hideMoreContent is dispatched right
	 * after. Several other top-level openers below use the same pairing.
	 */
	public void openSettingController() {
		SettingController controller = new SettingController(mContext);
		controller.config("setData", null);
		ISwitchAnimation enterAniamtion = null;
		ISwitchAnimation exitAniamtion = null;
		navigationController.pushViewController(controller, true,
				enterAniamtion, exitAniamtion, "animation_type_move", "showMoreContent");
		EventDispacthManager.getInstance().dispatchAction("hideMoreContent", null);
	}

	/**
	 * The platform is set before the shared node, so the editor knows its target network when it
	 * receives the text source.
	 */
	public void openShareToController(String netType, Node sharedNode) {
		ShareToEditController shareToEditController = new ShareToEditController(mContext);
		shareToEditController.config("setPlatform", netType);
		shareToEditController.config("setText", sharedNode);
		navigationController.pushViewController(shareToEditController, true,
				new MoveRtoLSwitchAnimation(), new MoveLtoRUncoverAnimation(),
				"");
	}

	public void openLocalPushController(String type) {
	}

	/**
	 * A fresh FeedbackController each time, sliding in from the right and uncovering to the right
	 * on exit.
	 */
	public void openFeedBackController() {
		FeedbackController controller = new FeedbackController(mContext);
		controller.config("setData", null);
		ISwitchAnimation enterAniamtion = new MoveRtoLSwitchAnimation();
		ISwitchAnimation exitAniamtion = new MoveLtoRUncoverAnimation();
		navigationController.pushViewController(controller, true,
				enterAniamtion, exitAniamtion, "");
	}

	/**
	 * The personal center is shown through a dispatched action rather than a pushed controller.
	 */
	public void openPersonalCenterView() {
		EventDispacthManager.getInstance().dispatchAction("showPersonal", null);
	}

	public void openMoreContentView() {
		EventDispacthManager.getInstance().dispatchAction("showMoreContent", null);
	}

	/**
	 * For weibo or tencent login success, the matching chat singleton first fetches user info,
	 * then the top controller is told: an AccountManageController records the login statistic,
	 * gets setData with an empty string and makes the result true; a setting controller gets
	 * loginSuccess but the result stays false. Any other event, a null type or no navigation
	 * controller returns false.
	 */
	public boolean dipatchEventToCurrentController(String eventType) {
		boolean handled = false;
		if ((navigationController != null) && (eventType != null)) {
			if (eventType.equalsIgnoreCase("weibo_login_success")) {
				WeiboChat.getInstance().getUserInfo();
			} else if (eventType.equalsIgnoreCase("tencent_login_success")) {
				TencentChat.getInstance().getUserInfo();
			}
			ViewController controller = navigationController.getLastViewController();
			if (eventType.equalsIgnoreCase("weibo_login_success") || eventType.equalsIgnoreCase("tencent_login_success")) {
				if (controller != null
						&& controller.controllerName.equalsIgnoreCase("AccountManageController")) {
					QTMSGManage.getInstance().sendStatistcsMessage("account_loginsuccess");
					controller.config("setData", "");
					handled = true;
				} else if (controller != null
						&& controller.controllerName.equalsIgnoreCase("setting")) {
					controller.config("loginSuccess", null);
				}
			}
		}
		return handled;
	}

	/**
	 * Reuses a list page that is already on the stack: the first controller whose name matches
	 * case-insensitively is removed and pushed again on top after setData with node. No controller
	 * is created here, so one named controllerName must already be on the stack. setPath is only
	 * forwarded to channels and subchannelcategory.
	 */
	public void redirectListView(String controllerName, boolean ltoR, Object node, boolean animation,
			boolean setPath, String popType) {
		boolean exist = false;
		ViewController viewController = null;
		int i = 0;
		for (ViewController temp : navigationController.getAllControllers()) {
			if (temp.controllerName.equalsIgnoreCase(controllerName)) {
				exist = true;
				viewController = navigationController.removeController(i);
				if (viewController != null
						&& (controllerName.equalsIgnoreCase("channels") || controllerName
								.equalsIgnoreCase("subchannelcategory"))) {
					viewController.config("setPath", setPath);
				}
				break;
			}
			i++;
		}

		viewController.config("setData", node);
		// With animation, ltoR picks the left-to-right uncover as the enter transition and the
		// right-to-left switch as the exit; otherwise the two are swapped. popType is only passed
		// on the path without animation.
		if (animation) {
			if (ltoR) {
				navigationController.pushViewController(viewController, true,
						new MoveLtoRUncoverAnimation(), new MoveRtoLSwitchAnimation(),
						"animation_type_move");
			} else {
				navigationController.pushViewController(viewController, true,
						new MoveRtoLSwitchAnimation(), new MoveLtoRUncoverAnimation(),
						"animation_type_move");
			}
		} else {
			navigationController.pushViewController(viewController, true,
					null, null, "animation_type_move", popType);
		}

	}

	public void openNovelSubView(CategoryNode node, boolean ltoR) {
		redirectListView("novelsub", ltoR, node, true, false, null);
	}

	/**
	 * The live category page needs no data, so null is passed as its node.
	 */
	public void openLiveCategoryView(boolean ltor, boolean switchTitle) {
		redirectListView("channelcategory", ltor, null, switchTitle, false, "showMoreContent");
	}

	public void openSubCategoryView(Node node, boolean ltor, boolean switchTitle, boolean setPath) {
		redirectListView("subchannelcategory", ltor, node, switchTitle, setPath, "showMoreContent");
	}

	public void openActivitiesView(Node node, boolean ltoR, boolean showTitle) {
		if (node != null) {
			redirectListView("activities", ltoR, node, showTitle, false, "ShowMoreContent");
		}
	}

	public void openParentPodcastView(Node node) {
		if (node != null) {
			redirectListView("parentpodcast", false, node, true, false, "showMoreContent");
		}
	}

	public void openPodcastCategoryView(boolean ltor, boolean switchTitle) {
		redirectListView("podcastcategory", ltor, null, switchTitle, false, "showMoreContent");
	}

	public void openPodcastView(Object node, boolean ltor, boolean switchTitle) {
		if (node != null) {
			redirectListView("podcast", ltor, node, switchTitle, false, "showMoreContent");
		}
	}

	/**
	 * The podcastsub page receives one map holding the category type under "category" and the
	 * album node under "album".
	 */
	public void openPodcastSubView(Object type, Object node) {
		if (node != null) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("category", type);
			param.put("album", node);
			redirectListView("podcastsub", false, param, true, false, "showMoreContent");
		}
	}

	/**
	 * Chooses a page by node name: personalcenter, live, novel, and category or subcategory nodes
	 * whose parent is named live. A category or subcategory under any other parent does nothing,
	 * and any other name pops the top controller. The result is false on every path.
	 */
	public boolean redirectToListViewByNode(Node node, boolean ltoR) {
		if (node != null) {
			if (node.nodeName.equalsIgnoreCase("personalcenter")) {
				openPersonalCenterView();
			} else if (node.nodeName.equalsIgnoreCase("live")) {
				openLiveCategoryView(ltoR, true);
			} else if (node.nodeName.equalsIgnoreCase("novel")) {
				// A novel node opens the podcast page with the NOVEL category type rather than the
				// node itself.
				openPodcastView(MoreContentController.CATEGORY_TYPE.NOVEL, ltoR, true);
			} else if (node.nodeName.equalsIgnoreCase("subcategory")) {
				Node parentNode = ((SubCategoryNode) node).getParent();
				if ((parentNode != null)
						&& (parentNode.nodeName.equalsIgnoreCase("live"))) {
					openSubCategoryView(node, ltoR, true, true);
				}
			} else if (node.nodeName.equalsIgnoreCase("category")) {
				Node parentNode = ((CategoryNode) node).getParent();
				if ((parentNode != null)
						&& (parentNode.nodeName.equalsIgnoreCase("live"))) {
					openSubCategoryView(node, ltoR, true, true);
				}
			} else {
				popLastController();
			}
		}
		return false;
	}

	public boolean redirectToActivityViewByNode(Node node) {
		return false;
	}

	/**
	 * Reports whether redirectToPlayViewByType has already handed a list to the player.
	 */
	public boolean playedLastChannel() {
		return hasPlayedLastChannel;
	}

	/**
	 * type 0 treats channelId as a live channel id; any other type treats it as an album id. Both
	 * ids must be non-null, otherwise false with no navigation.
	 */
	public boolean redirectToPlayViewByType(String categoryId,
			String channelId, String programId, int type,
			boolean redirect, boolean play) {
		if (categoryId == null || channelId == null) {
			return false;
		}
		Object catNode = null;
		List<Node> lstChannels = null;
		if (catNode != null) {
			if (((Node) catNode).nodeName.equalsIgnoreCase("category")) {
				lstChannels = ((CategoryNode) catNode).mLstChannelNodes;
			} else if (((Node) catNode).nodeName.equalsIgnoreCase("subcategory")) {
				lstChannels = ((SubCategoryNode) catNode).mLstChannelNodes;
			}
		}
		// Channel path: with a sibling list, the player gets the list and the index of channelId;
		// without one, it gets the category node plus the ids, with programId passed only when
		// non-empty. The result is true after popping to root, or after a push when redirect is
		// set and a navigation controller exists; otherwise it falls through to false.
		if (type == 0 && catNode != null) {
			hasPlayedLastChannel = true;
			MainPlayerControllerNew playerController = MainPlayerControllerNew
					.getInstance(getContext());
			if (lstChannels != null) {
				int channelIndex = findIndexByChannelId(lstChannels, channelId);
				playerController.setChannels(lstChannels,
						channelIndex, true);
			} else {
				if (programId != null && !programId.equalsIgnoreCase("")) {
					playerController.setChannels(((Node) catNode), channelId, programId, play);
				} else {
					playerController.setChannelLists(((Node) catNode), channelId, play);
				}
			}
			if (playViewAsRoot) {
				popToRootController();
				return true;
			} else {
				if ((navigationController != null) && redirect) {
					navigationController.pushViewController(playerController,
							true,
							new MoveRtoLSwitchAnimation(),
							new MoveLtoRSwitchAnimation(),
							"");
					return true;
				}
			}
		} else {
			// Album path: the album index is looked up in the sibling list; when the list or the
			// album is missing, the player loads on-demand programs from position 0 instead. This
			// branch returns true even when redirect is false and nothing is pushed.
			if (type != 0 && catNode != null) {
				hasPlayedLastChannel = true;
				MainPlayerControllerNew playerController = MainPlayerControllerNew
						.getInstance(getContext());
				int albumIndex = -1;
				if (lstChannels != null) {
					albumIndex = findIndexByAlbumId(lstChannels, channelId);
				}
				if (lstChannels == null || albumIndex == -1) {
					playerController.setOnDemandPrograms(
							(Node) catNode, channelId, programId, 0L,
							play);
				} else {
					playerController.setAlbumList(lstChannels,
							albumIndex, programId);
				}
				if (playViewAsRoot) {
					popToRootController();
					return true;
				} else {
					if (navigationController != null && redirect) {
						navigationController.pushViewController(
								playerController, true,
								new MoveRtoLSwitchAnimation(),
								new MoveLtoRSwitchAnimation(),
								"");
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Channel-only variant used when no program id is given; false when no category node is
	 * resolved, true once the player has been set up and shown.
	 */
	private boolean redirectToPlayViewById(String categoryId, String channelId) {
		if (categoryId == null || channelId == null) {
			return false;
		}
		Object catNode = null;
		List<Node> lstChannels = null;
		if (catNode != null) {
			if (((Node) catNode).nodeName.equalsIgnoreCase("category")) {
				lstChannels = ((CategoryNode) catNode).mLstChannelNodes;
			} else if (((Node) catNode).nodeName.equalsIgnoreCase("subcategory")) {
				lstChannels = ((SubCategoryNode) catNode).mLstChannelNodes;
			}
			MainPlayerControllerNew playerController = getMainPlayView();
			if (lstChannels != null) {
				int channelIndex = findIndexByChannelId(lstChannels, channelId);
				playerController.setChannels(lstChannels, channelIndex, true);
			} else {
				playerController.setChannels(((Node) catNode), channelId, "", true);
			}
			if (playViewAsRoot) {
				popToRootController();
			}  else if (navigationController != null) {
					navigationController.pushViewController(playerController,
							true,
							new MoveRtoLSwitchAnimation(),
							new MoveLtoRSwitchAnimation(),
							"");
				}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Like the two-argument form, but also forwards the showMoreContent and openChatRoom flags to
	 * the player in both branches. The result is true whenever both ids are non-null, whether or
	 * not the player was shown.
	 */
	public boolean redirectToPlayViewById(String categoryId, String channelId, boolean showMoreContent, boolean openChatRoom) {
		if (categoryId == null || channelId == null) {
			return false;
		}
		Object catNode = null;
		List<Node> lstChannels = null;
		if (catNode != null) {
			if (((Node) catNode).nodeName.equalsIgnoreCase("category")) {
				lstChannels = ((CategoryNode) catNode).mLstChannelNodes;
			} else if (((Node) catNode).nodeName.equalsIgnoreCase("subcategory")) {
				lstChannels = ((SubCategoryNode) catNode).mLstChannelNodes;
			}
			MainPlayerControllerNew playerController = getMainPlayView();
			if (lstChannels != null) {
				int channelIndex = findIndexByChannelId(lstChannels, channelId);
				playerController.setChannels(lstChannels, channelIndex, "");
				playerController.setShowMoreContent(showMoreContent);
				playerController.setOpenChatRoom(openChatRoom);
			} else {
				playerController.setChannels(((Node) catNode), channelId, null, true);
				playerController.setShowMoreContent(showMoreContent);
				playerController.setOpenChatRoom(openChatRoom);
			}
			if (playViewAsRoot) {
				popToRootController();
			}  else if (navigationController != null) {
					navigationController.pushViewController(playerController,
							true,
							new MoveRtoLSwitchAnimation(),
							new MoveLtoRSwitchAnimation(),
							"");
				}
		}
		return true;
	}

	/**
	 * A null programId hands over to the channel-only private overload, so the program-aware
	 * setChannels calls below always get an id.
	 */
	public boolean redirectToPlayViewById(String categoryId, String channelId,
			String programId) {
		if (categoryId == null || channelId == null) {
			return false;
		}
		if (programId == null) {
			return redirectToPlayViewById(categoryId, channelId);
		}
		Object catNode = null;
		List<Node> lstChannels = null;
		if (catNode != null) {
			if (((Node) catNode).nodeName.equalsIgnoreCase("category")) {
				lstChannels = ((CategoryNode) catNode).mLstChannelNodes;
			} else if (((Node) catNode).nodeName.equalsIgnoreCase("subcategory")) {
				lstChannels = ((SubCategoryNode) catNode).mLstChannelNodes;
			}
			MainPlayerControllerNew playerController = getMainPlayView();
			if (lstChannels != null) {
				int channelIndex = findIndexByChannelId(lstChannels, channelId);
				playerController.setChannels(lstChannels, channelIndex, programId);
			} else {
				playerController.setChannels(((Node) catNode), channelId, programId, true);
			}
			if (playViewAsRoot) {
				popToRootController();
			}  else if (navigationController != null) {
					navigationController.pushViewController(playerController,
							true,
							new MoveRtoLSwitchAnimation(),
							new MoveLtoRSwitchAnimation(),
							"");
				}

		}
		return true;
	}

	/**
	 * Restores a leaf category's items from the database: only when hasChild is 0, as channels
	 * when hasChannelItem says so and as albums otherwise. Null input and node names other than
	 * category or subcategory are ignored.
	 */
	private void loadCatNodeItems(Node catNode) {
		if (catNode == null) {
			return;
		} else {
			if (catNode.nodeName.equalsIgnoreCase("category")) {
				if (((CategoryNode) catNode).hasChild == 0) {
					if (((CategoryNode) catNode).hasChannelItem()) {
						((CategoryNode) catNode).restoreChannelFromDB();
					} else {
						((CategoryNode) catNode).restoreAlbumFromDB();
					}
				}
			} else if (catNode.nodeName.equalsIgnoreCase("subcategory")) {
				if (((SubCategoryNode) catNode).hasChild == 0) {
					if (((SubCategoryNode) catNode).hasChannelItem()) {
						((SubCategoryNode) catNode).restoreChannelFromDB();
					} else {
						((SubCategoryNode) catNode).restoreAlbumFromDB();
					}
				}
			}
		}
	}

	/**
	 * Login is shown through a showLogin dispatch; true only when both the navigation controller
	 * and the context exist.
	 */
	public boolean redirectToAccountView() {
		if (navigationController != null && mContext != null) {
			EventDispacthManager.getInstance().dispatchAction("showLogin", true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * contentType 0 treats key as a channel id; 1 or 2 treat it as an album id; any other value
	 * does nothing. Null categoryId or key returns at once.
	 */
	public void redirectToPlayView(String categoryId, String key, int contentType) {
		if (categoryId == null || key == null) {
			return;
		}
		if (contentType == 0) {
			Object parent = null;
			List<Node> lstChannels = null;
			if (parent != null) {
				if (((Node) parent).nodeName
						.equalsIgnoreCase("category")) {
					lstChannels = ((CategoryNode) parent).mLstChannelNodes;
				} else if (((Node) parent).nodeName
						.equalsIgnoreCase("subcategory")) {
					lstChannels = ((SubCategoryNode) parent)
							.mLstChannelNodes;
				}
				MainPlayerControllerNew playerController = getMainPlayView();
				int channelIndex = -1;
				if (lstChannels != null) {
					channelIndex = findIndexByChannelId(lstChannels, key);
				}
				// When the channel is not in the sibling list, the player is given the container
				// and the key instead of an index.
				if (lstChannels == null || channelIndex == -1) {
					playerController.setChannels(((Node) parent), key, "", true);
				} else {
					playerController.setChannels(lstChannels, channelIndex, true);
				}
				if (playViewAsRoot) {
					popToRootController();
				} else {
					if (navigationController != null) {
						navigationController.pushViewController(
								playerController,
								true,
								new MoveRtoLSwitchAnimation(),
								new MoveLtoRSwitchAnimation(),
								"");
					}
				}
			}
		} else if (contentType == 1
				|| contentType == 2) {
			MainPlayerControllerNew playerController = getMainPlayView();
			Object parent = null;
			if (parent != null) {
				// Album content is handed over as the container node plus the album key, with no
				// index lookup.
				playerController.setAlbums((Node) parent, key);
				if (playViewAsRoot) {
					popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
				} else if (navigationController != null) {
					navigationController.pushViewController(
							playerController,
							true,
							new MoveRtoLSwitchAnimation(),
							new MoveLtoRUncoverAnimation(),
							"");
				}
			}
		}
	}

	/**
	 * Opens the player for a tapped node in two steps. First the real target and the from-type are
	 * settled: a recommendation item is unwrapped to its inner node and flags a chat room when its
	 * redirect is 1, while any other node sets the from-type from its nearest collection,
	 * subscription or play-history ancestor. Then the target's node name picks how the player is
	 * loaded. The result is false for null input or a missing context, context or target, and true
	 * for most other paths, including unknown names.
	 */
	public boolean redirectToPlayViewByNode(Node node) {
		if (node == null || mContext == null) {
			return false;
		}
		Node targetNode = null;
		boolean openChatRoom = false;
		if (node.nodeName.equalsIgnoreCase("recommenditem")) {
			targetNode = ((RecommendItemNode) node).mNode;
			openChatRoom = (((RecommendItemNode) node).redirect == 1)?true:false;

			if (targetNode != null) {
				// The RECOMMEND from-type and the column statistic are only recorded when the item
				// actually wraps a node.
				InfoManager.getInstance().root().setFromType(RootNode.FromType.RECOMMEND);
				String recommendName = ((RecommendItemNode) node).name;
				if (recommendName != null) {
					QTMSGManage.getInstance().sendStatistcsMessage(
							"ClickRecommendColumn", recommendName);
				}
			}
		} else {
			targetNode = node;
			if (node.parent != null) {
				Node temp = node.parent;
				boolean exit = false;
				// Stops at the nearest matching ancestor; subscribed novels and podcasts count as
				// COLLECTION, the same as favourites. With no match the from-type is left as it
				// was.
				while (temp != null && !exit) {
					if (temp.nodeName.equalsIgnoreCase("collection")) {
						InfoManager.getInstance().root().setFromType(RootNode.FromType.COLLECTION);
						exit = true;
						break;
					} else if (temp.nodeName.equalsIgnoreCase("subscribenovel")) {
						InfoManager.getInstance().root().setFromType(RootNode.FromType.COLLECTION);
						exit = true;
						break;
					} else if (temp.nodeName.equalsIgnoreCase("subscribepodcast")) {
						InfoManager.getInstance().root().setFromType(RootNode.FromType.COLLECTION);
						exit = true;
						break;
					} else if (temp.nodeName.equalsIgnoreCase("playhistoryinfo")) {
						InfoManager.getInstance().root().setFromType(RootNode.FromType.PLAYHISTORY);
						exit = true;
						break;
					}

						temp = temp.parent;
				}
			}
		}
		if (targetNode == null) {
			return false;
		}
		if (targetNode.nodeName.equalsIgnoreCase("activity")) {
			// Activity nodes are passed on, and that call's result is not used.
			redirectToActivityViewByNode(targetNode);
		} else if (targetNode.nodeName.equalsIgnoreCase("album")) {
			// With the album in its sibling list, the player gets the list and index; otherwise it
			// gets only the album id with a null container.
			List<Node> lstChannels = getChannelsByNode(
					targetNode, ((AlbumNode) targetNode).categoryId);
			MainPlayerControllerNew playerController = getMainPlayView();
			int albumIndex = -1;
			if (lstChannels != null) {
				albumIndex = findIndexByAlbumId(lstChannels,
						((AlbumNode) targetNode).albumId);
			}
			if (lstChannels == null || albumIndex == -1) {
				Node temp = null;
				playerController.setAlbums(temp,
						((AlbumNode) targetNode).albumId);
			} else {
				playerController.setAlbumList(lstChannels, albumIndex, true);
			}
			if (playViewAsRoot) {
				popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
				return true;
			} else if (navigationController != null) {
				navigationController.pushViewController(playerController,
						true, new MoveRtoLSwitchAnimation(),
						new MoveLtoRUncoverAnimation(), "");
			}
		} else if (targetNode.nodeName.equalsIgnoreCase("channel")) {
			MainPlayerControllerNew playerController = getMainPlayView();
			List<Node> lstChannels = getChannelsByNode(targetNode,
					((ChannelNode) targetNode).categoryId);
			// A channel with transcode data is set as the PlayerAgent source before the player is
			// loaded.
			if (((ChannelNode)targetNode).mTranscode != null) {
				PlayerAgent.getInstance().setSource(targetNode);
			}
			int channelIndex = -1;
			if (lstChannels != null) {
				channelIndex = findIndexByChannelId(lstChannels,
						((ChannelNode) targetNode).channelId);
			}
			if (lstChannels == null || channelIndex == -1) {
				Node temp = null;
				if (temp != null) {
					playerController.setChannels(temp,
							((ChannelNode) targetNode).channelId);
					if (openChatRoom) {
						playerController.setOpenChatRoom(true);
					}
				} else if ((targetNode.parent != null)
						&& targetNode.parent.nodeName
								.equalsIgnoreCase("collection")) {
					playerController.setChannels(targetNode.parent,
							((ChannelNode) targetNode).channelId);

				}
			} else {
				playerController.setChannels(lstChannels,
						channelIndex, true);
			}
			if (playViewAsRoot) {
				popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
				return true;
			} else if (navigationController != null) {
				navigationController.pushViewController(playerController,
						true, new MoveRtoLSwitchAnimation(),
						new MoveLtoRUncoverAnimation(), "");
			}
		} else if (targetNode.nodeName.equalsIgnoreCase("program")) {
			String categoryId = null;
			String channelId = null;
			if (node.nodeName.equalsIgnoreCase("recommenditem")) {
				String programId = ((ProgramNode) targetNode).programId;
				if ((categoryId != null) && (channelId != null)
						&& (programId != null)) {
					Node parent = null;
					if ((parent == null)) {
						return false;
					}
					List<Node> lstChannels = null;
					if (parent.nodeName.equalsIgnoreCase("category")) {
						lstChannels = ((CategoryNode) parent).mLstChannelNodes;
					} else if (parent.nodeName.equalsIgnoreCase("subcategory")) {
						lstChannels = ((SubCategoryNode) parent).mLstChannelNodes;
					}
					MainPlayerControllerNew playerController = getMainPlayView();
					int channelIndex = -1;
					if (lstChannels != null) {
						channelIndex = findIndexByChannelId(lstChannels, channelId);
					}
					if (lstChannels == null || channelIndex == -1) {
						playerController.setChannels(parent, channelId, targetNode);
						if (openChatRoom)
							playerController.setOpenChatRoom(true);
					} else {
						playerController.setChannels(lstChannels,
								channelIndex, targetNode);
						if (openChatRoom)
							playerController.setOpenChatRoom(true);
					}
					if (playViewAsRoot) {

						popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
						return true;
					} else if (navigationController != null) {
						navigationController.pushViewController(playerController,
								true, new MoveRtoLSwitchAnimation(),
								new MoveLtoRUncoverAnimation(), "");
					}
				}
				return true;
			} else {
				redirectToPlayViewByProgramNode((ProgramNode) targetNode);
			}
		} else if (targetNode.nodeName.equalsIgnoreCase("miniplay")) {
			// Mini play and favourite entries carry categoryId, id and contentType and reuse the
			// id-based redirect.
			this.redirectToPlayView(((MiniPlayNode) targetNode).categoryId,
					((MiniPlayNode) targetNode).id,
					((MiniPlayNode) targetNode).contentType);
		} else if (targetNode.nodeName.equalsIgnoreCase("minifav")) {
			this.redirectToPlayView(((MiniFavNode) targetNode).categoryId, ((MiniFavNode) targetNode).id,
					((MiniFavNode) targetNode).contentType);
		} else if (targetNode.nodeName.equalsIgnoreCase("playhistory")) {
			// 直接播放～
			String categoryId = ((PlayHistoryNode) targetNode).categoryId;
			String channelId = ((PlayHistoryNode) targetNode).channelId;
			long playPosition = ((PlayHistoryNode) targetNode).playPosition;
			// playNode is dereferenced without a check, so a play-history entry must always carry
			// a play node.
			Node playNode = ((PlayHistoryNode) targetNode).playNode;
			if (playNode.nodeName.equalsIgnoreCase("program")) {
				if ((categoryId != null) && (channelId != null)) {
					Object parent = null;
					if (parent == null) {
						return false;
					}
					List<Node> lstChannels = null;
					if (((Node) parent).nodeName.equalsIgnoreCase("category")) {
						lstChannels = ((CategoryNode) parent).mLstChannelNodes;
					} else if (((Node) parent).nodeName.equalsIgnoreCase("subcategory")) {
						lstChannels = ((SubCategoryNode) parent).mLstChannelNodes;
					}
					MainPlayerControllerNew playerController = MainPlayerControllerNew
							.getInstance(getContext());
					int channelIndex = -1;
					if (lstChannels != null) {
						channelIndex = findIndexByChannelId(lstChannels, channelId);
					}
					if (lstChannels == null || channelIndex == -1) {
						playerController.setChannels(((Node) parent), channelId, "", true);
					} else {
						playerController.setChannels(lstChannels,
								channelIndex, true);
					}
					if (playViewAsRoot) {
						popToRootController();
						return true;
					}
					else if ((navigationController != null)) {
						navigationController.pushViewController(playerController,
								true,
								new MoveRtoLSwitchAnimation(),
								new MoveLtoRSwitchAnimation(),
								"");
					}
				}
			} else if (playNode.nodeName.equalsIgnoreCase("ondemandprogram")) {

				// Resumes an on-demand program: the sibling list comes from the program's
				// container, or else from the InfoManager category node when that node is named
				// category.
				List<Node> lstChannels = getChannelsByProgramNode(playNode);
				MainPlayerControllerNew playerController = getMainPlayView();
				Object parent = null;
				int albumIndex = -1;
				if (lstChannels == null) {
					parent = InfoManager.getInstance().getCategoryNodeByProgramNode(playNode);
					if ((parent != null)
							&& ((Node) parent).nodeName.equalsIgnoreCase("category")) {
						lstChannels = ((CategoryNode) parent).mLstChannelNodes;
					}
				}
				if (lstChannels != null) {
					albumIndex = findIndexByAlbumId(lstChannels,
							((OnDemandProgramNode) playNode).albumId);
				}
				// The stored playPosition is only passed on this fallback path; when the album is
				// found in the list, setAlbumList gets the program id alone.
				if (lstChannels == null || albumIndex == -1) {
					playerController.setOnDemandPrograms((Node) parent,
							((OnDemandProgramNode) playNode).albumId,
							((OnDemandProgramNode) playNode).programId,
							playPosition, true);
				} else {
					playerController.setAlbumList(lstChannels,
							albumIndex, ((OnDemandProgramNode) playNode).programId);
				}

				if (playViewAsRoot) {
					popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
					return true;
				} else if (navigationController != null) {
					navigationController.pushViewController(playerController,
							true, new MoveRtoLSwitchAnimation(),
							new MoveLtoRUncoverAnimation(), "");
				}
			}
		} else if (targetNode.nodeName.equalsIgnoreCase("ondemandprogram")) {

			MainPlayerControllerNew playerController = null;

			// Downloaded programs are matched by programId within the download list, where each
			// entry is cast to OnDemandProgramNode. When the program is not found the method
			// returns false without showing the player.
			if (((OnDemandProgramNode) targetNode).type
					.equalsIgnoreCase("DownloadProgram")) {

				List<Node> lstChannels = getChannelsByProgramNode(targetNode);
				playerController = getMainPlayView();
				int albumIndex = -1;
				if (lstChannels != null) {
					for (int i = 0; i < lstChannels.size(); i++) {
						String channelId = ((OnDemandProgramNode) lstChannels
								.get(i)).programId;
						if (channelId
								.equalsIgnoreCase(((OnDemandProgramNode) targetNode).programId)) {
							albumIndex = i;
							break;
						}
					}
				}
				if (lstChannels == null || albumIndex == -1) {
					return false;
				} else {
					playerController.setDownloadList(lstChannels, albumIndex);
				}
				if (playViewAsRoot) {
					popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
					return true;
				} else if (navigationController != null) {
					navigationController.pushViewController(playerController,
							true,
							new MoveRtoLSwitchAnimation(),
							new MoveLtoRSwitchAnimation(), "");
				}
			} else {
				// Non-download on-demand programs are matched by album; the fallback loads
				// programs from the category InfoManager resolves for the node.
				List<Node> lstChannels = getChannelsByProgramNode(targetNode);
				playerController = getMainPlayView();
				int albumIndex = -1;
				if (lstChannels != null) {
					albumIndex = findIndexByAlbumId(lstChannels,
							((OnDemandProgramNode) targetNode).albumId);
				}
				if (lstChannels == null || albumIndex == -1) {
					Object parent;
					parent = InfoManager.getInstance().getCategoryNodeByProgramNode(targetNode);
					playerController.setOnDemandPrograms((Node) parent,
							((OnDemandProgramNode) targetNode).albumId,
							((OnDemandProgramNode) targetNode).programId);
				} else {
					playerController.setAlbumList(lstChannels,
							albumIndex, ((OnDemandProgramNode) targetNode).programId);
				}
				if (playViewAsRoot) {
					popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
					return true;
				} else if (navigationController != null) {
					navigationController.pushViewController(playerController,
							true,
							new MoveRtoLSwitchAnimation(),
							new MoveLtoRSwitchAnimation(), "");
				}
			}
		}
		else if (targetNode.nodeName.equalsIgnoreCase("radio")) {
			// Radio nodes only ask the player to scan FM; no channel list is handed over.
			MainPlayerControllerNew playerController = getMainPlayView();
			playerController.config("scanFm", null);
			if (playViewAsRoot) {
				popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
				return true;
			}
			else if ((navigationController != null)) {
				navigationController.pushViewController(playerController,
						true,
						new MoveRtoLSwitchAnimation(),
						new MoveLtoRUncoverAnimation(),
						"");
			}
		}
		return true;
	}

	/**
	 * Needs a program with a programType, a parent channel carrying categoryId and channelId, and
	 * a grandparent; any gap returns silently. The grandparent picks the sibling list: a category
	 * or subcategory list, or the favourites for a collection, where a null favourites list
	 * aborts. Unlike the other redirects it always pushes the player and never checks
	 * playViewAsRoot.
	 */
	private void redirectToPlayViewByProgramNode(ProgramNode node) {
		if ((node == null) || (node.programType == null)) {
			return;
		}
		String categoryId = null;
		String channelId = null;
		String programId = null;
		List<Node> lstChannels = null;
		Node parent = null;
		Node grandparent = null;
		programId = node.programId;
		parent = node.parent;
		if (parent == null) {
			return;
		}

		if (parent.nodeName.equalsIgnoreCase("channel")) {
			categoryId = ((ChannelNode) parent).categoryId;
			channelId = ((ChannelNode) parent).channelId;
		}
		if (categoryId == null || channelId == null || programId == null) {
			return;
		}

		grandparent = parent.parent;
		if (grandparent == null) {
			return;
		}

		if (grandparent.nodeName.equalsIgnoreCase("category")) {
			lstChannels = ((CategoryNode) grandparent).mLstChannelNodes;
		} else if (grandparent.nodeName.equalsIgnoreCase("subcategory")) {
			lstChannels = ((SubCategoryNode) grandparent).mLstChannelNodes;
		} else if (grandparent.nodeName.equalsIgnoreCase("collection")) {
			lstChannels = InfoManager.getInstance().root()
					.mPersonalCenterNode.getAllFavNodes();
			if (lstChannels == null) {
				return;
			}
		}

		MainPlayerControllerNew playerController = getMainPlayView();
		int channelIndex = -1;
		if (lstChannels != null) {
			channelIndex = findIndexByChannelId(lstChannels, channelId);
		}
		// The program node itself is passed to the player on both paths, so playback can start at
		// that program.
		if (lstChannels == null || channelIndex == -1) {
			playerController.setChannels(grandparent, channelId, node);
		} else {
			playerController.setChannels(lstChannels, channelIndex, node);
		}
		if (navigationController != null) {
			navigationController.pushViewController(playerController, true,
					new MoveRtoLSwitchAnimation(),
					new MoveLtoRUncoverAnimation(), "");
		}
	}

	/**
	 * Outside root mode, any mainplayview controller already on the stack is removed and returned,
	 * so the caller's later push moves it to the top instead of stacking a second copy. Callers
	 * must push or pop to root afterwards or the player is left off the stack. With none found, or
	 * in root mode, the singleton is returned.
	 */
	private MainPlayerControllerNew getMainPlayView() {
		MainPlayerControllerNew playerController = null;
		if (playViewAsRoot) {
			playerController = MainPlayerControllerNew
					.getInstance(mContext);
		} else {
			boolean exist = false;
			ViewController viewController = null;
			int i = 0;
			for (ViewController temp : navigationController.getAllControllers()) {
				if (temp.controllerName.equalsIgnoreCase("mainplayview")) {
					exist = true;
					viewController = navigationController
							.removeController(i);
					break;
				}
				i++;
			}

			if (viewController == null || !exist) {
				playerController = MainPlayerControllerNew
						.getInstance(mContext);
			} else {
				playerController = (MainPlayerControllerNew) viewController;
			}
		}
		return playerController;
	}

	/**
	 * Case-insensitive match against the top controller's name; false for a null or empty name, no
	 * navigation controller or an empty stack.
	 */
	public boolean isTopController(String controllerName) {
		boolean flag = false;
		if (controllerName == null || controllerName.equalsIgnoreCase("")
				|| navigationController == null) {
			return flag;
		}
		ViewController lastController = navigationController
				.getLastViewController();
		if (lastController != null
				&& lastController.controllerName.equalsIgnoreCase(controllerName)) {
			flag = true;
		}
		return flag;
	}

	public void redirectToSearchView(boolean animation) {
	}

	/**
	 * Re-opens the player for whatever InfoManager reports as currently playing; false without a
	 * context, without a playing node, or for a program with no parent. In REPLAY mode the node
	 * goes to the player as setData; otherwise the player is reloaded by node kind before being
	 * shown.
	 */
	public boolean redirectToPlayViewByNode() {
		if (mContext == null) {
			return false;
		}
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		MainPlayerControllerNew playerController = getMainPlayView();
		if (node == null) {
			return false;
		} else {
			if (InfoManager.getInstance().root().currentPlayMode() == RootNode.PlayMode.REPLAY) {
				boolean flag = true;
				if (flag) {

					if (playViewAsRoot) {
						popToRootControllerUsingAnimation(new MoveLtoRUncoverAnimation());
					} else {
						playerController.config("setData", node);
						if (navigationController != null) {
							navigationController.pushViewController(
									playerController, true,
									new MoveRtoLSwitchAnimation(),
									new MoveLtoRUncoverAnimation(), "");
						}
					}
				}
			} else {
				if (node.nodeName.equalsIgnoreCase("channel")) {
					List<Node> lstChannels = getChannelsByNode(node,
							((ChannelNode) node).categoryId);
					// As in the tap path, a channel with transcode data becomes the PlayerAgent
					// source before its list is resolved.
					if (((ChannelNode)node).mTranscode != null) {
						PlayerAgent.getInstance().setSource(node);
					}

					int channelIndex = -1;
					if (lstChannels != null) {
						channelIndex = findIndexByChannelId(lstChannels, ((ChannelNode) node).channelId);
					}
					if (lstChannels == null || channelIndex == -1) {
						Object parent = null;
						if (parent != null) {
							if (((ChannelNode) node).mTranscode != null) {
								InfoManager.getInstance().addLiveChannelNode(
										(Node) parent, node, playerController);
								if (((Node) parent).nodeName
										.equalsIgnoreCase("category")) {
									lstChannels = ((CategoryNode) parent)
											.mLstChannelNodes;
								} else if (((Node) parent).nodeName
										.equalsIgnoreCase("subcategory")) {
									lstChannels = ((SubCategoryNode) parent)
											.mLstChannelNodes;
								}
								channelIndex = findIndexByChannelId(lstChannels, ((ChannelNode) node).channelId);
								channelIndex = (channelIndex != -1) ? channelIndex
										: 0;
								playerController.setChannels(lstChannels,
										channelIndex, true);
								playerController.joinChatFromMini();
							} else {
								playerController.setChannels((Node) parent,
										((ChannelNode) node).channelId);
								playerController.joinChatFromMini();
							}
						} else if ((node.parent != null)
								&& node.parent.nodeName
										.equalsIgnoreCase("collection")) {
							playerController.setChannels(node.parent,
									((ChannelNode) node).channelId);
						}
					} else {
						// A channel found in its sibling list is reloaded from that list; no chat
						// join follows on this path.
						playerController.setChannels(lstChannels,
								channelIndex, true);
					}

				} else if (node.nodeName.equalsIgnoreCase("program")) {
					// A live program is replayed through its parent channel: with the channel in
					// its sibling list the player gets list and index with false as the last
					// argument, otherwise the channel id alone. Both paths then call
					// joinChatFromMini.
					Node parent = node.getParent();
					if (parent == null) {
						return false;
					}
					if (parent.nodeName.equalsIgnoreCase("channel")) {
						ChannelNode temp = (ChannelNode) parent;
						List<Node> lstChannels = getChannelsByNode(temp, temp.categoryId);
						int channelIndex = -1;
						if (lstChannels != null) {
							channelIndex = findIndexByChannelId(lstChannels, temp.channelId);
						}
						if (lstChannels == null
								|| channelIndex == -1) {
							Node temp1 = null;
							playerController.setChannels(temp1,
									temp.channelId);
							playerController.joinChatFromMini();
						} else {
							playerController.setChannels(lstChannels,
									channelIndex, false);
							playerController.joinChatFromMini();
						}
					}
				} else if (node.nodeName.equalsIgnoreCase("ondemandprogram")) {
					// 点播
				}
				// The player is shown for every non-replay kind, including an on-demand program,
				// where it is shown without being reloaded.
				if (playViewAsRoot) {
					popToRootControllerUsingAnimation(new MoveLtoRUncoverAnimation());
				} else if (navigationController != null) {
					navigationController.pushViewController(playerController,
							true,
							new MoveRtoLSwitchAnimation(),
							new MoveLtoRUncoverAnimation(), "");
				}
			}
		}
		return true;
	}

	/**
	 * Plays node inside the container targetNode. Category and subcategory containers are used
	 * only when their list contains node, and its indexOf gives the start position. A collection
	 * plays the favourites from the personal center by the node's channel id, so node must be a
	 * ChannelNode. A radio container tunes the node's frequency, so node must be a
	 * RadioChannelNode. Any other container does nothing.
	 */
	public void redirectToPlayViewByNode(
			Node targetNode, Node node) {
		if (targetNode == null) {
			return;
		}
		if (targetNode.nodeName.equalsIgnoreCase("category")
				&& ((CategoryNode) targetNode).mLstChannelNodes != null
				&& ((CategoryNode) targetNode).mLstChannelNodes
						.contains(node)) {
			InfoManager.getInstance().root().setFromType(RootNode.FromType.CATEGORY);
			MainPlayerControllerNew playerController = MainPlayerControllerNew
					.getInstance(getContext());
			playerController
					.setChannels(((CategoryNode) targetNode).mLstChannelNodes,
							((CategoryNode) targetNode).mLstChannelNodes
									.indexOf(node),
							true);
			if (playViewAsRoot) {
				popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
			} else {
				navigationController.pushViewController(playerController,
						true, new MoveRtoLSwitchAnimation(),
						new MoveLtoRUncoverAnimation(), "");
			}
		} else if (targetNode.nodeName.equalsIgnoreCase("subcategory")
				&& ((SubCategoryNode) targetNode).mLstChannelNodes != null
				&& ((SubCategoryNode) targetNode).mLstChannelNodes
						.contains(node)) {
			InfoManager.getInstance().root().setFromType(RootNode.FromType.CATEGORY);
			MainPlayerControllerNew playerController = MainPlayerControllerNew
					.getInstance(getContext());
			playerController
					.setChannels(((SubCategoryNode) targetNode).mLstChannelNodes,
							((SubCategoryNode) targetNode).mLstChannelNodes
									.indexOf(node),
							true);
			if (playViewAsRoot) {
				popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
			} else {
				navigationController.pushViewController(playerController,
						true, new MoveRtoLSwitchAnimation(),
						new MoveLtoRUncoverAnimation(), "");
			}
		} else if (targetNode.nodeName.equalsIgnoreCase("collection")) {
			InfoManager.getInstance().root().setFromType(RootNode.FromType.COLLECTION);
			MainPlayerControllerNew playerController = MainPlayerControllerNew
					.getInstance(getContext());
			playerController.setChannels((InfoManager.getInstance().root()
					.mPersonalCenterNode.myCollectionNode
					.getFavouriteNodes()),
					((ChannelNode) node).channelId);
			if (playViewAsRoot) {
				popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
			} else {
				navigationController.pushViewController(playerController,
						true, new MoveRtoLSwitchAnimation(),
						new MoveLtoRUncoverAnimation(), "");
			}
		} else if (targetNode.nodeName.equalsIgnoreCase("radio")) {
			// FM radio is recorded with the CATEGORY from-type as well.
			InfoManager.getInstance().root().setFromType(RootNode.FromType.CATEGORY);
			MainPlayerControllerNew playerController = MainPlayerControllerNew
					.getInstance(getContext());
			playerController.setFmChannels(null, ((RadioChannelNode) node).freq);
			if (playViewAsRoot) {
				popToRootControllerUsingAnimation(new MoveRtoLUncoverAnimation());
			} else {
				navigationController.pushViewController(playerController,
						true, new MoveRtoLSwitchAnimation(),
						new MoveLtoRUncoverAnimation(), "");
			}
		}
	}

	/**
	 * The whole category goes to the player. In root mode the stack is popped and hideMoreContent
	 * is dispatched; otherwise the player is pushed without transitions and with showMoreContent
	 * as the last argument.
	 */
	public void redirectToPlayViewByCategory(CategoryNode node) {
		if (node == null) {
			return;
		}
		MainPlayerControllerNew playerController = MainPlayerControllerNew
				.getInstance(getContext());
		playerController.setCategory(node);
		if (playViewAsRoot) {
			navigationController.popToRootViewController(true);
			EventDispacthManager.getInstance().dispatchAction(
					"hideMoreContent", null);
		} else {
			ISwitchAnimation enterAniamtion = null;
			ISwitchAnimation exitAniamtion = null;
			navigationController
					.pushViewController(playerController, true,
							enterAniamtion, exitAniamtion,
							"animation_type_move", "showMoreContent");
		}
	}

	/**
	 * Both branches dispatch switchToNormal with showTimer once the player is visible. The push
	 * path passes showPersonal as the last argument, unlike the other player pushes.
	 */
	public void redirectPlayViewTimer() {
		MainPlayerControllerNew playerController = getMainPlayView();

		if (playViewAsRoot) {
			navigationController.popToRootViewController(true);
			EventDispacthManager.getInstance().dispatchAction(
					"switchToNormal", "showTimer");
		} else {
			if (navigationController != null) {
				navigationController.pushViewController(playerController,
						true,
						null,
						null,
						"", "showPersonal");
			}
			EventDispacthManager.getInstance().dispatchAction(
					"switchToNormal", "showTimer");
		}
	}

	public void redirectMyProfileView() {
	}

	public void redirectToUsersProfileView(UserInfo user) {

	}

	public void openChatRoom(String userKey, String roomId, String userName, Node node, Object... see) {
	}

	public void openOnlineMemberController(String userKey, IEventHandler target) {
	}

	public void redirectToUsersCollectionView(String userKey) {
	}

	/**
	 * getController also takes any other top-level star page off the stack before the music list
	 * is reused or created and given its list node.
	 */
	public void openMusicListController() {

		ViewController controller = getController("musiclist");
		controller.config("setData", InfoManager.getInstance().root().mMusicListInfoNode);
		navigationController.pushViewController(controller, true, null, null, "", "showMoreContent");
		EventDispacthManager.getInstance().dispatchAction("hideMoreContent", null);
	}

	/**
	 * The billboard goes to the music item page as its data.
	 */
	public void openMusicListDetailController(BillboardNode music) {
		ViewController controller = getController("musicItemList");
		controller.config("setData", music);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openStarRankController() {
		ViewController controller = getController("starRank");
		controller.config("setData", null);
		navigationController.pushViewController(controller, true, null,
				null, "", "showMoreContent");
		EventDispacthManager.getInstance().dispatchAction("hideMoreContent", null);
	}

	public void openStarRegionController(String type) {
		ViewController controller = getController("starRegion");
		controller.config("setData", type);
		navigationController.pushViewController(controller, true, null,
				null, "", "showMoreContent");
		EventDispacthManager.getInstance().dispatchAction("hideMoreContent", null);
	}

	public void openStarHomePageController(StarNode node) {
		ViewController controller = getController("starhome");
		controller.config("setData", node);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");

	}

	/**
	 * After setData, one locate message selects an item: program gives locateProgram, music gives
	 * locateMusic and ringtone gives locateRingtone. Any other type just shows the page. A null or
	 * empty type, a null node or a null id returns before anything is pushed.
	 */
	public void openStarHomePageController(StarNode node, String id, String type) {
		if (type == null || type.equalsIgnoreCase("") || node == null || id == null) {
			return;
		}
		ViewController controller = getController("starhome");
		controller.config("setData", node);
		if (type.equalsIgnoreCase("program")) {
			controller.config("locateProgram", id);
		} else if (type.equalsIgnoreCase("music")) {
			controller.config("locateMusic", id);
		} else if (type.equalsIgnoreCase("ringtone")) {
			controller.config("locateRingtone", id);
		}
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	/**
	 * A star missing from the star category, or an empty starId, opens nothing. A non-empty
	 * programId uses the locating overload, which also needs a non-empty type to do anything.
	 */
	public void openControllerByStarId(String starId, String programId, String type) {
		StarNode nodeTemp = null;
		if (starId != null && !starId.equalsIgnoreCase("")) {
			nodeTemp = (StarNode) InfoManager.getInstance().root().mStarCategoryNode
					.getStar(starId, null);
		}
		if (nodeTemp != null) {
			if (programId != null && !programId.equalsIgnoreCase("")) {
				this.openStarHomePageController(nodeTemp, programId, type);
			} else {
				this.openStarHomePageController(nodeTemp);
			}
		}
	}

	/**
	 * redirectType RedirectType.REDIRECT_STARHOMEPAGE opens the star home page found by userId,
	 * and REDIRECT_WEBVIEW opens a web page for redirectId. Any other value does nothing. An empty
	 * redirectId pushes nothing.
	 */
	public void openRedirectControllerByActivityNode(StarActivityNode node) {
		if (node == null) {
			return;
		}
		if (node.redirectType == RedirectType.REDIRECT_STARHOMEPAGE) {
			ViewController controller = getController("starhome");
			// The star is looked up by the node's userId and passed as the page data, whether or
			// not the lookup found one.
			StarNode temp = (StarNode) InfoManager.getInstance().root().mStarCategoryNode
					.getStar(node.userId, null);
			controller.config("setData", temp);
			navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
					new MoveLtoRUncoverAnimation(), "");
		} else if (node.redirectType == RedirectType.REDIRECT_WEBVIEW) {
			GroupWebViewController webviewController = null;
			if (node.redirectId != null && !node.redirectId.equalsIgnoreCase("")) {
				// The web page is built from redirectId and titled with redirectText.
				webviewController = new GroupWebViewController(getContext(), new GroupWebView(
						getContext(),node.redirectId,false),null);
				webviewController.config("setTitle", node.redirectText);
			}
			if (navigationController != null && webviewController != null) {
				navigationController.pushViewController(webviewController,
						true, new MoveRtoLSwitchAnimation(), new MoveLtoRSwitchAnimation(),
						"");
			}
		}

	}

	/**
	 * redirect_type RedirectType.REDIRECT_STARHOMEPAGE, REDIRECT_STARPROGRAM, REDIRECT_ACTIVITY
	 * and REDIRECT_WEBVIEW each open a different page. Other values do nothing, and an empty
	 * redirect_id for REDIRECT_WEBVIEW pushes nothing.
	 */
	public void openControllerByRecommendStar(RecommendStarNode node) {

		if (node == null) {
			return;
		}

		if (node.redirect_type == RedirectType.REDIRECT_STARHOMEPAGE) {
			ViewController controller = getController("starhome");
			controller.config("setData", node.mNode);
			navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
					new MoveLtoRUncoverAnimation(), "");
		} else if (node.redirect_type == RedirectType.REDIRECT_STARPROGRAM) {
			ViewController controller = getController("starprogram");
			// The star program page gets the whole recommendation via setRecommend instead of the
			// setData used by the other pages.
			controller.config("setRecommend", node);
			navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
					new MoveLtoRUncoverAnimation(), "");
		} else if (node.redirect_type == RedirectType.REDIRECT_ACTIVITY) {
			ViewController controller = getController("staractivity");
			controller.config("setData", node.mNode);
			navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
					new MoveLtoRUncoverAnimation(), "");
		} else if (node.redirect_type == RedirectType.REDIRECT_WEBVIEW) {
			GroupWebViewController webviewController = null;
			if (node.redirect_id != null && !node.redirect_id.equalsIgnoreCase("")) {
				webviewController = new GroupWebViewController(getContext(), new GroupWebView(
						getContext(),node.redirect_id,false),null);
				webviewController.config("setTitle", node.name);
			}
			if (navigationController != null && webviewController != null) {
				navigationController.pushViewController(webviewController,
						true, new MoveRtoLSwitchAnimation(), new MoveLtoRSwitchAnimation(),
						"");
			}
		}
	}

	/**
	 * Top-level page: reused or created through getController, then pushed without transitions and
	 * paired with a hideMoreContent dispatch.
	 */
	public void openStarAlarmController() {
		ViewController controller = getController("staralarm");
		controller.config("setData", null);
		navigationController.pushViewController(controller, true, null, null,
				"", "showMoreContent");
		EventDispacthManager.getInstance().dispatchAction("hideMoreContent", null);
	}

	/**
	 * A null alarm puts the editor into add mode; an existing AlarmInfo is loaded for editing.
	 */
	public void openStarAlarmEditController(AlarmInfo info) {
		ViewController controller = getController("staralarmadd");
		if (info == null) {
			controller.config("addAlarm", null);
		} else {
			controller.config("setData", info);
		}
		navigationController.pushViewController(controller, true,
				new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	/**
	 * Same editor, but a non-null argument is a content node sent with setNode, for an alarm based
	 * on that node.
	 */
	public void openStarAlarmAddController(Node info) {
		ViewController controller = getController("staralarmadd");
		if (info == null) {
			controller.config("addAlarm", null);
		} else {
			controller.config("setNode", info);
		}
		navigationController.pushViewController(controller, true,
				new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	/**
	 * Ringtone pages leave the stack through popLastControllerAndOpenParent, which removes every
	 * controller with this name.
	 */
	public void openStarRingtoneController(StarNode node) {
		ViewController controller = getController("starringtone");
		controller.config("setData", node);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openPlayListController(Node node) {
		ViewController controller = getController("starplaylist");
		controller.config("setData", node);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openMusicController(Node node) {
		ViewController controller = getController("starmusiclist");
		controller.config("setData", node);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openStarProgramController(Node node) {
		ViewController controller = getController("starprogram");
		controller.config("setData", node);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openMyProfileController() {
		ViewController controller = getController("starmyprofile");
		controller.config("setData", null);
		navigationController.pushViewController(controller, true, null, null,
				"", "showMoreContent");
		EventDispacthManager.getInstance().dispatchAction("hideMoreContent", null);
	}

	public void openMyReserveController() {
		ViewController controller = getController("myreserve");
		controller.config("setData", null);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openMyCacheController() {
		ViewController controller = getController("mycache");
		controller.config("setData", null);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	/**
	 * The bill page data is the custom category nodes held by CustomCategoryManager.
	 */
	public void openMyBillController() {
		ViewController controller = getController("mybill");
		controller.config("setData", CustomCategoryManager.getInstance().getCustomCategoryNodes());
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openBillDetailController(Node node) {
		ViewController controller = getController("mybilldetail");
		controller.config("setData", node);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openStarActivityAssembleController() {
		ViewController controller = getController("staractivityassemble");
		controller.config("setData", null);
		navigationController.pushViewController(controller, true, null,
				null, "", "showMoreContent");
		EventDispacthManager.getInstance().dispatchAction("hideMoreContent", null);
	}

	public void openStarActivityController(StarNode node) {
		ViewController controller = getController("staractivity");
		controller.config("setData", node);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	public void openStarActivityDetailController(Node node) {
		ViewController controller = getController("staractivitydetail");
		controller.config("setData", node);
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");

	}


	/**
	 * The search page gets no config call, so it shows whatever state it already had, or a fresh
	 * one when newly created.
	 */
	public void openStarSearchController() {
		ViewController controller = getController("starsearch");
		navigationController.pushViewController(controller, true, new MoveRtoLSwitchAnimation(),
				new MoveLtoRUncoverAnimation(), "");
	}

	/**
	 * Finds the first controller with this name, case-insensitive, and leaves it on the stack;
	 * null when there is none.
	 */
	public ViewController getExistedController(String name) {
		ViewController viewController = null;
		for (ViewController temp : navigationController.getAllControllers()) {
			if (temp.controllerName.equalsIgnoreCase(name)) {
				viewController = temp;
				break;
			}
		}
		return viewController;
	}

	/**
	 * Returns a controller that is not on the stack, ready for the caller to configure and push.
	 * While walking the stack it removes every top-level page that shouldRemove groups with name,
	 * and takes out the first controller matching name for reuse. The i-- cancels the i++ after a
	 * removal, because the next controller slides into the freed position. A new controller is
	 * built only when no match exists.
	 */
	private ViewController getController(String name) {
		ViewController viewController = null;
		int i = 0;
		boolean exist = false;
		for (ViewController temp : navigationController.getAllControllers()) {
			if (shouldRemove(temp.controllerName, name)) {
				navigationController.removeController(i);
				i--;
			} else if (temp.controllerName.equalsIgnoreCase(name)) {
				exist = true;
				viewController = navigationController.removeController(i);
				break;
			}
			i++;
		}
		if (!exist || viewController == null) {
			viewController = createController(name);
		}
		return viewController;
	}

	/**
	 * Groups starregion, starrank, musiclist and staractivityassemble as interchangeable top-level
	 * pages: opening one drops the others from the stack. Both sides compare case-insensitively,
	 * so "starRank" against "musiclist" gives true. Any other name never removes anything.
	 */
	private boolean shouldRemove(String comparedName, String name) {
		boolean result = false;
		if (name.equalsIgnoreCase("starregion")) {
			result = comparedName.equalsIgnoreCase("starrank") || comparedName.equalsIgnoreCase("musiclist")
					|| comparedName.equalsIgnoreCase("staractivityassemble");
		} else if (name.equalsIgnoreCase("starrank")) {
			result = comparedName.equalsIgnoreCase("starregion") || comparedName.equalsIgnoreCase("musiclist")
					|| comparedName.equalsIgnoreCase("staractivityassemble");
		} else if (name.equalsIgnoreCase("musiclist")) {
			result = comparedName.equalsIgnoreCase("starregion") || comparedName.equalsIgnoreCase("starrank")
					|| comparedName.equalsIgnoreCase("staractivityassemble");
		} else if (name.equalsIgnoreCase("staractivityassemble")) {
			result = comparedName.equalsIgnoreCase("starregion") || comparedName.equalsIgnoreCase("starrank")
					|| comparedName.equalsIgnoreCase("musiclist");
		}
		return result;
	}

	/**
	 * Maps a controller name, case-insensitive, to a new controller built with the stored context.
	 * Several names also record a statistic here, so it is counted only when a page is created and
	 * not when getController reuses one. An unknown name returns null, and callers then call
	 * config on it, so only the names listed here may be passed.
	 */
	private ViewController createController(String name) {
		ViewController controller = null;
		if (name.equalsIgnoreCase("starsearch")) {
			controller = new StarSearchController(mContext);
		} else if (name.equalsIgnoreCase("staractivity")) {
			StatisticManager.getInstance().openStarActivityAssemble();
			controller = new StarActivityController(mContext);
		} else if (name.equalsIgnoreCase("staractivitydetail")) {
			StatisticManager.getInstance().activityDisplay();
			controller = new StarActivityDetailController(mContext);
		}  else if (name.equalsIgnoreCase("starhome")) {
			controller = new StarHomePageController(mContext);
		} else if (name.equalsIgnoreCase("musiclist")) {
			controller = new MusicListController(mContext);
		} else if (name.equalsIgnoreCase("starmusiclist")) {
			StatisticManager.getInstance().clickStarMusic();
			controller = new StarMusicListController(mContext);
		}  else if (name.equalsIgnoreCase("mybill")) {
			controller = new StarMyBillController(mContext);
		} else if (name.equalsIgnoreCase("mycache")) {
			controller = new StarMyCacheController(mContext);
		} else if (name.equalsIgnoreCase("myreserve")) {
			controller = new StarMyReserveController(mContext);
		} else if (name.equalsIgnoreCase("starmyprofile")) {
			controller = new StarMyProfileController(mContext);
		} else if (name.equalsIgnoreCase("starplaylist")) {
			controller = new StarPlayListController(mContext);
		} else if (name.equalsIgnoreCase("starprogram")) {
			StatisticManager.getInstance().clickStarProgram();
			controller = new StarProgramController(mContext);
		} else if (name.equalsIgnoreCase("starRank")) {
			StatisticManager.getInstance().openStarRank();
			controller = new StarRankController(mContext);
		} else if (name.equalsIgnoreCase("mainplayview")) {
			// The player is never constructed here; it comes from getMainPlayView, which may take
			// it off the stack.
			controller = getMainPlayView();
		} else if (name.equalsIgnoreCase("setting")) {
			controller = new SettingController(mContext);
		} else if (name.equalsIgnoreCase("starRegion")) {
			controller = new StarRegionController(mContext);
		} else if (name.equalsIgnoreCase("starweekly")) {
			controller = new StarWeeklyController(mContext);
		} else if (name.equalsIgnoreCase("musicItemList")) {
			controller = new MusicItemListController(mContext);
		} else if (name.equalsIgnoreCase("staralarmadd")) {
			controller = new StarAlarmAddController(mContext);
		} else if (name.equalsIgnoreCase("starringtone")) {
			StatisticManager.getInstance().clickStarRingtone();
			controller = new StarRingtoneController(mContext);
		} else if (name.equalsIgnoreCase("mybilldetail")) {
			controller = new StarMyBillDetailController(mContext);
		} else if (name.equalsIgnoreCase("staractivityassemble")) {
			StatisticManager.getInstance().clickStarActivity();
			controller = new StarActivityAssembleController(mContext);
		} else if (name.equalsIgnoreCase("staralarm")) {
			// The alarm list uses the one-argument constructor when alarms exist, and the
			// constructor with false when the list is null or empty.
			List<AlarmInfo> lstAlarmInfos = InfoManager.getInstance().root()
					.mPersonalCenterNode.alarmInfoNode.mLstAlarms;
			controller = ((lstAlarmInfos != null && lstAlarmInfos.size() != 0) ? new AlarmListController(
					mContext) : new AlarmListController(mContext,false));
		}
		return controller;
	}
}
