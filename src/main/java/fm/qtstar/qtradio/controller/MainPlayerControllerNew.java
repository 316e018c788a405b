/*
 * Drives a single player screen by turning view events, player callbacks and data-load
 * notifications into playback and navigation calls. Public set* entry points pick a channel, album
 * or program. When the data is already cached they play it at once. Otherwise they start an
 * InfoManager or AlbumProgramCache load with this controller as listener and record a "locate"
 * target in shared fields. onNotification consumes that target when the load completes, so each
 * entry point must arm the target before its notification arrives. playingChannelNode and
 * playingType hold the shared current container and content kind that most handlers branch on.
 */
package fm.qtstar.qtradio.controller;

import android.content.Context;
import android.widget.Toast;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.fm.IMediaEventListener;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.manager.INETEventListener;
import fm.qingting.qtradio.manager.NetWorkManage;
import fm.qingting.qtradio.mem.cache.program.AlbumProgramCache;
import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.BroadcasterNode;
import fm.qingting.qtradio.model.CategoryNode;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.CollectionNode;
import fm.qingting.qtradio.model.DownLoadInfoNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RadioChannelNode;
import fm.qingting.qtradio.model.RadioNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.qtradio.model.SharedCfg;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.qtradio.model.SubCategoryNode;
import fm.qingting.qtradio.room.FlowerAction;
import fm.qingting.qtradio.room.GetHistoryAction;
import fm.qingting.qtradio.room.RoomDataCenter;
import fm.qingting.qtradio.room.RoomManager;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.tencentAgent.TencentAgent;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.logger.QTLogger;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starplayview.StarPlayMainView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements many listener interfaces so that the one instance receives player status, network,
 * play-info, subscribe, radio and room callbacks. The constructor registers it for the player,
 * network and play-info events, and controllerDidPushed registers it for the room events.
 */
public class MainPlayerControllerNew extends ViewController implements
		NavigationBar.INavigationBarListener, IMediaEventListener,
		InfoManager.ISubscribeEventListener, INETEventListener, RootNode.IPlayInfoEventListener,
		IEventHandler, RadioNode.IRadioEventListener,
		RoomDataCenter.IRoomStateListener,
		RoomDataCenter.IRoomDataEventListener {

	/**
	 * Holds the current container: a channel, album, radio channel, on-demand program or
	 * download-info node, assigned by the setProgram variants and setOndemandProgram. The default
	 * "play" branch, playNext and playPre read its nodeName directly, so it must be set before
	 * those events arrive.
	 */
	private Node playingChannelNode = null;
	private StarPlayMainView mainView;
	/**
	 * locateId, locateCategoryNode, locateProgramId and locateProgramNode describe where to land
	 * once a load finishes; onNotification reads them, and resetLocate clears all of them
	 * together.
	 */
	private String locateId = null;
	private Node locateCategoryNode = null;
	private String locateProgramId = null;
	private Node locateProgramNode = null;
	/**
	 * Armed by the set* entry points and cleared at the start of the matching onNotification
	 * branch, so a completed load selects automatically once, unless the album branch re-arms it
	 * while the program list is still missing.
	 */
	private boolean enableLocate = false;
	/**
	 * Separate arm for the "RPS" branch of onNotification: when set, that branch jumps to
	 * locateProgramId or locateProgramNode instead of the program running now.
	 */
	private boolean enableLocateLiveProgram = false;
	/**
	 * When false, a located program is only handed to the player's info and a PLAYING state is
	 * dispatched, with no playback started. The branch that uses it sets it back to true, and
	 * resetLocate also restores true.
	 */
	private boolean autoPlay = true;

	/**
	 * Read once by the "RLCL" branch of onNotification to run config("showReplay") after the
	 * channel is chosen, then cleared.
	 */
	private boolean locateShowMoreContent = false;
	/**
	 * Read once by the "RPS" branch to open the chat room after the channel starts playing, then
	 * cleared.
	 */
	private boolean locateOpenChatRoom = false;
	/**
	 * Only the two refreshNavi methods change it. config("showReplay"), hasNewFeature and the room
	 * callbacks branch on it.
	 */
	private PlayingType playingType = PlayingType.live;
	private static MainPlayerControllerNew _instance;
	/**
	 * Makes openParentController dispatch "setContent" only on its first call in root mode.
	 */
	private boolean first = true;
	private boolean speakerOn = false;

	private NavigationBarTopView barTopView;
	/**
	 * Only ever incremented, so the value sent with "scanUpdate" counts every "RRAC" notification
	 * since the singleton was created; the third one sends 3.
	 */
	private int fmNumber = 0;


	/**
	 * live and ondemand are set by the entry points and replay by onPlayInfoUpdated when the root
	 * reports REPLAY; immediatereplay is never assigned here and is only compared against in the
	 * room callbacks.
	 */
	private enum PlayingType {
		live, ondemand, replay, immediatereplay
	};

	/**
	 * Chooses what going back does in openParentController: dispatch content actions when true,
	 * pop the controller stack when false.
	 */
	private boolean playViewAsRoot = false;

	/**
	 * Builds the play view and its top bar, which reaches the base class through topBarView.
	 * registerListeners runs here, so those listeners are added once for the singleton's whole
	 * life.
	 */
	private MainPlayerControllerNew(Context context) {
		super(context);
		controllerName = "mainplayview";
		mainView = new StarPlayMainView(context);
		this.attachView(mainView);
		registerListeners();

		barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setRightItem(null, NaviFaceType.BILL);

		barTopView.setBarListener(this);
		this.topBarView = barTopView;

		speakerOn = SharedCfg.getInstance(context).getSpeakerState();

	}

	/**
	 * Creates the instance lazily with the first context passed, and later calls ignore their
	 * argument. The check-then-create is unsynchronized, so callers must use one thread.
	 */
	public static MainPlayerControllerNew getInstance(Context context) {
		if (_instance == null)
			_instance = new MainPlayerControllerNew(context);
		return _instance;
	}

	/**
	 * Matches event names case-insensitively and ignores unknown names. Playback goes to
	 * PlayerAgent, navigation to ControllerManager or EventDispacthManager, and chat actions
	 * through config or openChatRoom.
	 */
	@Override
	protected void onViewEvent(Object target, String type, Object param) {
		if (type.equalsIgnoreCase("play")) {
			// In REPLAY mode the root's current playing node is replayed. In any other mode the
			// stored container is played, except that this branch leaves a radio channel alone.
			switch (InfoManager.getInstance().root().currentPlayMode()) {
			case REPLAY:
				PlayerAgent.getInstance().replay(
						InfoManager.getInstance().root()
								.getCurrentPlayingNode());
				break;
			default:
				if (!playingChannelNode.nodeName.equalsIgnoreCase("radiochannel"))
				PlayerAgent.getInstance().play(playingChannelNode);
				break;
			}
		} else if (type.equalsIgnoreCase("playondemand")) {
			PlayerAgent.getInstance().play((Node) param);
		} else if (type.equalsIgnoreCase("stop")) {
			PlayerAgent.getInstance().stop();
		} else if (type.equalsIgnoreCase("changeChannel")) {
			// "changeChannel" and "selectChannel" behave the same: hide the bubble, then switch
			// container with playback on.
			mainView.update("hideBubble", null);
			setProgram((Node) param, true);
		} else if (type.equalsIgnoreCase("selectChannel")) {
			mainView.update("hideBubble", null);
			setProgram((Node) param, true);
		} else if (type.equalsIgnoreCase("SeekTime")) {
			// param must be a Float; it is sent to seek and then to the view so the time display
			// matches the new position.
			PlayerAgent.getInstance().seek((Float) param);
			mainView.update("refreshTime", param);
		} else if (type.equalsIgnoreCase("replayPoint")) {
			QTMSGManage
					.getInstance()
					.sendStatistcsMessage("replay_Instant");
			// param must be a Long time; it is passed with the current container to replayByTime.
			PlayerAgent.getInstance().replayByTime(playingChannelNode,
					(Long) param);
		} else if (type.equalsIgnoreCase("backtoLive")) {
			PlayerAgent.getInstance().play(playingChannelNode);
		} else if (type.equalsIgnoreCase("releaseOutside")) {
			// Goes back first, then records the statistics click.
			this.openParentController();
			QTMSGManage.getInstance().sendStatistcsMessage(
					"TotalClick", "ClickBackInPlayView");
		} else if (type.equalsIgnoreCase("playNext")) {
			this.playNext();
		} else if (type.equalsIgnoreCase("playPre")) {
			this.playPre();
		} else if (type.equalsIgnoreCase("viewcomment")) {
			// 查看评论
			config("openChatRoom", null);
		} else if (type.equalsIgnoreCase("gotoChatroom")) {
			// Opens the room only for a live "program" node, after sending a statistics message;
			// "replaycomment" below uses the same check without the message.
			Node node = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (node != null) {
				if (node.nodeName.equalsIgnoreCase("program")) {
					QTMSGManage
							.getInstance()
							.sendStatistcsMessage(
									"bubble_go2chatroom");
					openChatRoom((ProgramNode) node);
				}
			}
		} else if (type.equalsIgnoreCase("replaycomment")) {
			Node node = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (node != null) {
				if (node.nodeName.equalsIgnoreCase("program")) {
					openChatRoom((ProgramNode) node);
				}
			}
		} else if (type.equalsIgnoreCase("checkin")) {
			// Live and on-demand programs only. Both agents get the view first, then WeiboAgent is
			// tried before TencentAgent, and the first agent with a valid session signs in. With
			// neither session the user is sent to the account view.
			Node temp = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (temp != null) {
				if (temp.nodeName.equalsIgnoreCase("program")
						|| temp.nodeName.equalsIgnoreCase("ondemandprogram")) {
					WeiboAgent.getInstance().setScreenView(view);
					TencentAgent.getInstance().setScreenView(view);
					if (WeiboAgent.getInstance().isSessionValid()) {
						WeiboAgent.getInstance().sendSign(temp, null, "播放页");
					} else if (TencentAgent.getInstance().isSessionValid()) {
						TencentAgent.getInstance().checkIn(temp);
					} else {
						// 都没有会话，跳转账号页面
						ControllerManager.getInstance()
								.redirectToAccountView();
					}
				}
			}
		} else if (type.equalsIgnoreCase("speaker")) {
			// the speaker event is ignored
		} else if (type.equalsIgnoreCase("addalarm")) {
			// Alarms can only be added for a "channel" container; any other container, or none, is
			// ignored.
			if (playingChannelNode != null) {
				if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
					ControllerManager.getInstance().redirectToAddAlarmView(
							playingChannelNode);
				}
			}
		} else if (type.equalsIgnoreCase("refreshFm")) {
			config("scanFm", null);
		} else if (type.equalsIgnoreCase("selectBroadcaster")
				|| type.equalsIgnoreCase("selectedTitle")
				|| type.equalsIgnoreCase("selectTimer")
				|| type.equalsIgnoreCase("QTwillquit")
				|| type.equalsIgnoreCase("QTquit") || type.equalsIgnoreCase("showEducate")) {
			// These events pass unchanged, with the same type and param, to the global dispatcher.
			EventDispacthManager.getInstance().dispatchAction(type, param);
		} else if (type.equalsIgnoreCase("joinChat")) {
			joinChat();
		} else if (type.equalsIgnoreCase("getTopic")) {
			getTopic();
		}
	}
	
	private void getTopic(){
		if (playingChannelNode != null) {
			if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
				if (InfoManager.getInstance().root().currentPlayMode() != RootNode.PlayMode.REPLAY) {
					Node currentNode = InfoManager.getInstance().root()
							.getCurrentPlayingNode();
					if (currentNode != null
							&& !currentNode.nodeName
									.equalsIgnoreCase("program")) {
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only for a channel container when the root is in REPLAY or the current playing
	 * node is a program. Examples: channel in NORMALPLAY with a program playing gives true; a
	 * channel with no current node gives false; an album or no container gives false. openChatRoom
	 * and joinChat use it to choose between the normal room and a local room.
	 */
	private boolean hasValidTopic(){
		boolean result = true;
		if (playingChannelNode != null) {
			if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
				if (InfoManager.getInstance().root().currentPlayMode() != RootNode.PlayMode.REPLAY) {
					Node currentNode = InfoManager.getInstance().root()
							.getCurrentPlayingNode();
					if (currentNode == null
							|| !currentNode.nodeName
									.equalsIgnoreCase("program")) {

						result = false;
					}
				}
			}else{
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}

	/**
	 * Steps only through the on-demand programs of an album; channels and live programs do
	 * nothing. When is_novel equals "0", the next episode is prevSibling; otherwise it is
	 * nextSibling. A missing sibling shows a toast and plays nothing.
	 */
	private void playNext() {
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		if (node != null) {
			if (node.nodeName.equalsIgnoreCase("ondemandprogram")) {
				if (playingChannelNode.nodeName.equalsIgnoreCase("album")) {
					if (((AlbumNode) (playingChannelNode)).is_novel
							.equalsIgnoreCase("0")) {
						node = ((OnDemandProgramNode) node).prevSibling;
						if (node != null) {
							PlayerAgent.getInstance().play(node);
						} else {
							Toast.makeText(getContext(), "已经是最新一集",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						node = ((OnDemandProgramNode) node).nextSibling;
						if (node != null) {
							PlayerAgent.getInstance().play(node);
						} else {
							Toast.makeText(getContext(), "已经是最后一集",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			} else if (node.nodeName.equalsIgnoreCase("channel")) {
			} else if (node.nodeName.equalsIgnoreCase("program")) {

			}
		}
	}

	/**
	 * Mirror of playNext: when is_novel is "0" it steps to nextSibling, otherwise to prevSibling.
	 * A missing sibling shows a toast.
	 */
	private void playPre() {
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		if (node != null) {
			if (node.nodeName.equalsIgnoreCase("ondemandprogram")) {
				if (playingChannelNode.nodeName.equalsIgnoreCase("album")) {
					if (((AlbumNode) (playingChannelNode)).is_novel
							.equalsIgnoreCase("0")) {
						node = ((OnDemandProgramNode) node).nextSibling;
						if (node != null) {
							PlayerAgent.getInstance().play(node);
						} else {
							Toast.makeText(getContext(), "已经是第一集",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						node = ((OnDemandProgramNode) node).prevSibling;
						if (node != null) {
							PlayerAgent.getInstance().play(node);
						} else {
							Toast.makeText(getContext(), "已经是最后一集",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			} else if (node.nodeName.equalsIgnoreCase("channel")) {
			} else if (node.nodeName.equalsIgnoreCase("program")) {

			}
		}
	}

	/**
	 * Hides popups before leaving. In root mode the first call dispatches "setContent" ahead of
	 * "showMoreContent", and later calls dispatch only "showMoreContent". Otherwise the last
	 * controller is popped.
	 */
	private void openParentController() {
		mainView.update("hidePop", null);
		if (playViewAsRoot) {
			if (first) {
				EventDispacthManager.getInstance().dispatchAction("setContent",
						null);
				first = false;
			}
			EventDispacthManager.getInstance()
					.dispatchAction("showMoreContent", null);
		} else {
			ControllerManager.getInstance().popLastController();
		}
	}

	/**
	 * Second public command entry, also used by onViewEvent and onNotification; unknown types are
	 * ignored.
	 */
	public void config(String type, Object param) {
		if (type.equalsIgnoreCase("setData")) {
			mainView.update(type, param);
		} else if (type.equalsIgnoreCase("scanCancel")) {
			EventDispacthManager.getInstance().dispatchAction("scanCancel", null);
		} else if (type.equalsIgnoreCase("toSay")) {
			speakToDj(param);
		} else if (type.equalsIgnoreCase("addringtone")) {
			// param must be a BroadcasterNode; it is passed with the current container to the
			// alarm view.
			ControllerManager.getInstance().redirectToAddAlarmViewByRingtone(
					(BroadcasterNode) param, playingChannelNode);
		} else if (type.equalsIgnoreCase("flower")) {
			flowerToDj(param);
		} else if (type.equalsIgnoreCase("signin")) {
			signIn(param);
		} else if (type.equalsIgnoreCase("share")) {
			share();
		} else if (type.equalsIgnoreCase("openChatRoom")) {
			// Opens the chat room only when the current playing node is a live "program".
			Node node = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (node != null) {
				if (node.nodeName.equalsIgnoreCase("program")) {

					openChatRoom((ProgramNode) node);
				}
			}
		} else if (type.equalsIgnoreCase("showTimer")) {
			mainView.update(type, param);
		} else if (type.equalsIgnoreCase("showReplay")) {
			// Only live and replay react. The view receives true for replay and false for live,
			// while ondemand and immediatereplay do nothing.
			if (playingType == PlayingType.live
					|| playingType == PlayingType.replay) {
				mainView.update("scheduleChoose",
						playingType == PlayingType.replay);
			}
		}
	}

	/**
	 * Looks the channel up by channel id, or by radio frequency for radio channels, and plays it.
	 * No match gives -1 and changes nothing.
	 */
	public void setChannels(List<Node> channels, String channelId) {
		int index = findIndexByChannelId(channels, channelId);
		if (index >= 0) {
			setChannels(channels, index, true);
		}
	}

	/**
	 * Same lookup and effect as setChannels(List, String).
	 */
	public void setFmChannels(List<Node> channels, String channelId) {
		int index = findIndexByChannelId(channels, channelId);
		if (index >= 0) {
			setChannels(channels, index, true);
		}
	}

	/**
	 * Starts an asynchronous live-channel load for a category, subcategory or collection, then
	 * arms the locate target so the "RLCL" branch of onNotification can select channelId. Other
	 * node types still reset and arm the locate state, but no load starts. The fields are written
	 * after the load call, so this relies on the completion arriving later.
	 */
	public void setChannels(Node category, String channelId) {
		if (category != null) {
			refreshNavi(PlayingType.live);

			if (category.nodeName.equalsIgnoreCase("category")) {
				InfoManager.getInstance().loadLiveChannelNode(channelId,
						category, this);
			} else if (category.nodeName.equalsIgnoreCase("subcategory")) {
				InfoManager.getInstance().loadLiveChannelNode(channelId,
						category, this);
			} else if (category.nodeName.equalsIgnoreCase("collection")) {
				InfoManager.getInstance().loadLiveChannelNode(channelId,
						category, this);
			}
			// resetLocate must run before the fields below, because it clears all of them and sets
			// autoPlay back to true.
			resetLocate();

			locateId = channelId;
			locateCategoryNode = category;
			enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单
			locateProgramId = null;
			locateProgramNode = null;
			// Also tells InfoManager which channel is being located.
			InfoManager.getInstance().setLocateChannel(true);
			InfoManager.getInstance().setLocateChannelId(channelId);
		}
	}

	/**
	 * On-demand counterpart of setChannels(Node, String): loads the album for a category or
	 * subcategory, with no collection case, and records the album id both locally and in
	 * InfoManager.
	 */
	public void setAlbums(Node category, String infoId) {
		if (category != null) {
			refreshNavi(PlayingType.ondemand);

			if (category.nodeName.equalsIgnoreCase("category")) {
				InfoManager.getInstance().loadOnDemandChannelNode(infoId,
						category, this);
			} else if (category.nodeName.equalsIgnoreCase("subcategory")) {
				InfoManager.getInstance().loadOnDemandChannelNode(infoId,
						category, this);
			}
			resetLocate();

			locateId = infoId;
			locateCategoryNode = category;
			enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单
			InfoManager.getInstance().setLocateAlbum(true);
			InfoManager.getInstance().setLocateAlbumId(infoId);
		}
	}

	/**
	 * Loads the category's album list and records the album id and program id. The "RAL" branch of
	 * onNotification then finds the album with findIndexByAlbumId and hands locateProgramId to
	 * setAlbumList.
	 */
	public void setOnDemandPrograms(Node category, String channelId,
			String infoId) {
		if (category != null) {
			refreshNavi(PlayingType.ondemand);

			if (category.nodeName.equalsIgnoreCase("category")) {
				InfoManager.getInstance().loadAlbumListNodes(
						((CategoryNode) category).categoryId, category, this);
			} else if (category.nodeName.equalsIgnoreCase("subcategory")) {
				InfoManager.getInstance().loadAlbumListNodes(
						((SubCategoryNode) category).categoryId, category, this);
			}
			resetLocate();

			locateId = channelId;
			locateCategoryNode = category;
			locateProgramId = infoId;
			enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单
			InfoManager.getInstance().setLocateAlbum(true);
			InfoManager.getInstance().setLocateAlbumId(channelId);
		}
	}

	/**
	 * Same as the three-argument overload, but it sets autoPlay after resetLocate, so the caller's
	 * choice lasts until the located program is reached.
	 */
	public void setOnDemandPrograms(Node category, String channelId,
			String infoId, long playPos, boolean play) {
		if (category != null) {
			refreshNavi(PlayingType.ondemand);

			if (category.nodeName.equalsIgnoreCase("category")) {
				InfoManager.getInstance().loadAlbumListNodes(
						((CategoryNode) category).categoryId, category, this);
			} else if (category.nodeName.equalsIgnoreCase("subcategory")) {
				InfoManager.getInstance().loadAlbumListNodes(
						((SubCategoryNode) category).categoryId, category, this);
			}
			resetLocate();
			autoPlay = play;
			locateId = channelId;
			locateCategoryNode = category;
			locateProgramId = infoId;
			enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单
			InfoManager.getInstance().setLocateAlbum(true);
			InfoManager.getInstance().setLocateAlbumId(channelId);
		}
	}

	/**
	 * Does nothing unless the list and id are non-null, the index is in range and the node there
	 * is an album. No load starts here; it only arms the locate state with that album as the
	 * category node.
	 */
	public void setOnDemandPrograms(List<Node> lstNodes, int index,
			String infoId) {
		if (lstNodes != null && infoId != null && index < lstNodes.size()
				&& index >= 0) {
			Node node = lstNodes.get(index);
			if (node.nodeName.equalsIgnoreCase("album")) {
				refreshNavi(PlayingType.ondemand);
				resetLocate();

				locateId = ((AlbumNode) node).albumId;
				locateCategoryNode = node;
				locateProgramId = infoId;
				enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单
			}
		}
	}

	/**
	 * Returns the first index whose channel id, or radio channel freq, equals channelId ignoring
	 * case. Other node types are skipped, and null inputs or no match give -1. Example: ids [a, B]
	 * searched for "b" gives 1.
	 */
	private int findIndexByChannelId(List<Node> channels, String channelId) {
		if (channels != null && channelId != null) {
			for (int i = 0; i < channels.size(); i++) {
				Node tempNode = channels.get(i);
				if (tempNode.nodeName.equalsIgnoreCase("channel")) {
					if (((ChannelNode) tempNode).channelId
							.equalsIgnoreCase(channelId)) {
						return i;
					}
				} else if (tempNode.nodeName.equalsIgnoreCase("radiochannel")) {
					if (((RadioChannelNode) tempNode).freq
							.equalsIgnoreCase(channelId)) {
						return i;
					}
				}

			}
			return -1;
		}
		return -1;
	}

	/**
	 * Same search over album nodes by albumId; non-album entries are skipped, and a null list or
	 * id gives -1.
	 */
	private int findIndexByAlbumId(List<Node> channels, String channelId) {
		if (channels != null && channelId != null) {
			for (int i = 0; i < channels.size(); i++) {
				if (channels.get(i).nodeName.equalsIgnoreCase("album")) {
					if (((AlbumNode) channels.get(i)).albumId
							.equalsIgnoreCase(channelId)) {
						return i;
					}
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Matches programId ignoring case. -1 means the id is missing or an argument is null, and
	 * setProgram(Node, String) turns that into index 0.
	 */
	private int findIndexByProgramIdNew(List<OnDemandProgramNode> channels,
			String programId) {
		if (channels != null && programId != null) {
			for (int i = 0; i < channels.size(); i++) {
				OnDemandProgramNode temp = channels.get(i);
				if (temp.programId.equalsIgnoreCase(programId)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Skips everything when the current live program's channel already sits under a category with
	 * the same id; that check walks program, then channel, then category. Otherwise it plays the
	 * first channel when the list is loaded. When the list is not loaded, it arms the locate state
	 * with locateId null and loads the channels, so the "RLCL" branch falls back to index 0.
	 */
	public void setCategory(CategoryNode category) {
		if (category != null) {
			boolean isSameCategory = false;
			Node currentNode = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (currentNode != null) {
				if (currentNode.nodeName.equalsIgnoreCase("program")) {
					if (currentNode.parent != null
							&& currentNode.parent.nodeName
									.equalsIgnoreCase("channel")) {
						Node channelparent = currentNode.parent.parent;
						if (channelparent != null
								&& channelparent.nodeName
										.equalsIgnoreCase("category")) {
							if (((CategoryNode) channelparent).categoryId
									.equalsIgnoreCase(category.categoryId)) {
								isSameCategory = true;
							}
						}
					}
				}
			}
			if (!isSameCategory) {
				refreshNavi(PlayingType.live);
				if (category.mLstChannelNodes != null) {
					setChannels(category.mLstChannelNodes, 0, true);
				} else {
					resetLocate();
					locateCategoryNode = category;
					enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单

					InfoManager.getInstance().loadChannelNodes(
							category.categoryId, category, this);
				}
			}
		}
	}

	/**
	 * An out-of-range index is clamped to 0: index 5 on a 3-element list plays element 0. The list
	 * must be non-empty.
	 */
	public void setChannels(List<Node> channels, int index, boolean play) {
		if (index < 0 || index >= channels.size()) {
			index = 0;
		}
		// The no-argument refreshNavi only turns ondemand into live and leaves the replay types
		// alone.
		refreshNavi();
		setProgram(channels.get(index), play);

	}

	/**
	 * No bounds check here, so index must be valid. This is the path the "RLCL" branch takes when
	 * a program id is being located.
	 */
	public void setChannels(List<Node> channels, int index, String programId) {

		refreshNavi();
		setProgramById(channels.get(index), programId);

	}

	/**
	 * Loads the whole channel list of a category or subcategory rather than one live channel, and
	 * carries play through autoPlay until the locate target is consumed.
	 */
	public void setChannelLists(Node category, String channelId, boolean play) {

		if (category != null) {
			if (category.nodeName.equalsIgnoreCase("category")) {
				InfoManager.getInstance().loadChannelNodes(
						((CategoryNode) category).categoryId, category, this);
			} else if (category.nodeName.equalsIgnoreCase("subcategory")) {
				InfoManager.getInstance().loadChannelNodes(
						((SubCategoryNode) category).categoryId, category, this);
			}
			refreshNavi();

			resetLocate();
			locateId = channelId;
			locateCategoryNode = category;
			enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单

			autoPlay = play;

			InfoManager.getInstance().setLocateChannel(true);
			InfoManager.getInstance().setLocateChannelId(channelId);

		}
	}

	/**
	 * Like setChannels(Node, String), plus a program id and autoPlay. After the list loads, the
	 * "RLCL" branch calls setChannels(list, index, programId), which leads to setProgramById.
	 */
	public void setChannels(Node category, String channelId, String programId,
			boolean play) {

		if (category != null) {
			if (category.nodeName.equalsIgnoreCase("category")) {
				InfoManager.getInstance().loadLiveChannelNode(channelId,
						category, this);
			} else if (category.nodeName.equalsIgnoreCase("subcategory")) {
				InfoManager.getInstance().loadLiveChannelNode(channelId,
						category, this);
			}
			refreshNavi();

			resetLocate();
			locateId = channelId;
			locateProgramId = programId;
			locateCategoryNode = category;
			enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单

			autoPlay = play;

			InfoManager.getInstance().setLocateChannel(true);
			InfoManager.getInstance().setLocateChannelId(channelId);

		}
	}

	/**
	 * No bounds check; the channel at index must exist. Delegates to setProgramByNode.
	 */
	public void setChannels(List<Node> channels, int index, Node programInfo) {

		refreshNavi();
		setProgramByNode(channels.get(index), programInfo);

	}

	/**
	 * Returns every locate field to its idle state, with autoPlay back to true. The set* entry
	 * points call it before arming a new target, so an older request's target does not carry over.
	 */
	private void resetLocate() {
		autoPlay = true;
		locateId = null;
		locateCategoryNode = null;
		locateProgramId = null;
		locateProgramNode = null;

		enableLocate = false;
		enableLocateLiveProgram = false;
		locateOpenChatRoom = false;
		locateShowMoreContent = false;
	}

	/**
	 * Must be called after the entry point it belongs to, because that entry point's resetLocate
	 * clears the flag.
	 */
	public void setShowMoreContent(boolean flag) {
		locateShowMoreContent = flag;
	}

	/**
	 * Same ordering rule as setShowMoreContent: call it after the set* entry point.
	 */
	public void setOpenChatRoom(boolean flag) {
		locateOpenChatRoom = flag;
	}

	/**
	 * Needs both arguments non-null. Arms enableLocateLiveProgram with locateProgramNode, so once
	 * the schedule branch of onNotification runs with no program id set, it shows and replays that
	 * exact node.
	 */
	public void setChannels(Node category, String channelId, Node programInfo) {
		if (category != null && programInfo != null) {
			if (category.nodeName.equalsIgnoreCase("category")) {
				InfoManager.getInstance().loadLiveChannelNode(channelId,
						category, this);
			} else if (category.nodeName.equalsIgnoreCase("subcategory")) {
				InfoManager.getInstance().loadLiveChannelNode(channelId,
						category, this);
			}
			resetLocate();
			enableLocateLiveProgram = true;
			locateId = channelId;
			locateProgramNode = programInfo;
			locateCategoryNode = category;
			enableLocate = true; // 待category加载完善之后设置这个标志，自动定位到对应的节目单
			refreshNavi();
		}

	}

	private void setAlbumList(List<Node> lstAlbum, Node first) {
	}

	/**
	 * Returns early only for a null list or index -1; any other index must be within the list.
	 */
	public void setAlbumList(List<Node> lstAlbum, int index, boolean play) {
		if (lstAlbum == null || index == -1)
			return;
		refreshNavi(PlayingType.ondemand);
		setProgram(lstAlbum.get(index), play);
	}

	public void setAlbumList(List<Node> lstAlbum, int index, String programId) {
		if (lstAlbum == null || index == -1 || programId == null)
			return;
		refreshNavi(PlayingType.ondemand);
		setProgram(lstAlbum.get(index), programId);
	}

	/**
	 * Each entry is passed to setProgram(Node, true); for an on-demand program node this shows it
	 * and plays it.
	 */
	public void setDownloadList(List<Node> lstAlbum, int index) {
		if (lstAlbum == null || index == -1)
			return;
		refreshNavi(PlayingType.ondemand);
		setProgram(lstAlbum.get(index), true);
	}

	/**
	 * Arms enableLocate before setProgram, so that when the album's programs are not cached yet,
	 * the later "ROPL" branch can still locate programId.
	 */
	public void setAlbumList(List<Node> lstAlbum, int index, String programId,
			long playPos) {
		if (lstAlbum == null || index == -1 || programId == null)
			return;
		resetLocate();
		enableLocate = true;
		refreshNavi(PlayingType.ondemand);
		setProgram(lstAlbum.get(index), programId);

	}

	/**
	 * Handles albums only. With the album's programs cached, the matching program is shown and
	 * played at once; an unknown id gives -1, which becomes index 0. Without a cache, it stores
	 * the program id, arms enableLocate and starts the cache load with this as listener, showing a
	 * placeholder node until the "ROPL" branch plays the program.
	 */
	private void setProgram(Node node, String programId) {
		if (node == null || programId == null)
			return;
		playingChannelNode = node;
		if (playingChannelNode.nodeName.equalsIgnoreCase("album")) {
			List<OnDemandProgramNode> programLst = AlbumProgramCache
					.getInstance().getAllPrograms(
							((AlbumNode) (playingChannelNode)).albumId);
			if (programLst != null) {
				int index = findIndexByProgramIdNew(programLst, programId);
				if (index == -1) {
					index = 0;
				}
				Node nod = programLst.get(index);
				mainView.update("ondemandprogram", nod);
				PlayerAgent.getInstance().play(nod);

			} else {
				locateProgramId = programId;

				enableLocate = true;

				AlbumProgramCache.getInstance()
						.getAllPrograms(
								((AlbumNode) (playingChannelNode)).albumId,
								(AlbumNode) (playingChannelNode), this);
				mainView.update("ondemandprogram_temp",
						((AlbumNode) (playingChannelNode))
								.geOnDemandProgramTempNode());
			}
		}
	}

	/**
	 * Channels with a loaded schedule show the program due at the current time and play only when
	 * play is true. Without a schedule the channel plays regardless of play while the schedule
	 * loads. Cached albums show their first program; uncached ones load and show a placeholder. An
	 * on-demand program plays directly.
	 */
	private void setProgram(Node node, boolean play) {
		if (node == null)
			return;
		playingChannelNode = node;
		if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
			if (((ChannelNode) (playingChannelNode)).mProgramsScheduleNode != null) {
				mainView.update("program_schedule", ((ChannelNode) (playingChannelNode))
						.getNextPlayingProgramByTime(System.currentTimeMillis()));
				if (play) {
					PlayerAgent.getInstance().play(playingChannelNode);
				}
			} else {
				PlayerAgent.getInstance().play(playingChannelNode);
				InfoManager.getInstance().loadProgramsScheduleNode(
						(ChannelNode) (playingChannelNode), this);
				mainView.update("program_temp", ((ChannelNode) (playingChannelNode))
						.getProgramTempNode());
			}
		} else if (playingChannelNode.nodeName.equalsIgnoreCase("album")) {

			List<OnDemandProgramNode> programLst = AlbumProgramCache
					.getInstance().getAllPrograms(
							((AlbumNode) (playingChannelNode)).albumId);
			if (programLst != null) {
				mainView.update("ondemandprogram", programLst.get(0));
				if (play) {
					PlayerAgent.getInstance().play(programLst.get(0));
				}
			} else {
				AlbumProgramCache.getInstance()
						.getAllPrograms(
								((AlbumNode) (playingChannelNode)).albumId,
								(AlbumNode) (playingChannelNode), this);
				mainView.update("ondemandprogram_temp",
						((AlbumNode) (playingChannelNode))
								.geOnDemandProgramTempNode());
			}
		} else if (playingChannelNode.nodeName.equalsIgnoreCase("ondemandprogram")) {
			mainView.update("ondemandprogram", playingChannelNode);
			if (play) {
				PlayerAgent.getInstance().play(playingChannelNode);
			}
		}
		else if (playingChannelNode.nodeName.equalsIgnoreCase("radiochannel")) {
			// Radio channels are not played here: only the schedule view is updated, and the
			// schedule is reloaded when the current program is marked unavailable.
			ProgramNode node1 = ((RadioChannelNode)playingChannelNode).getCurrentPlayingProgramNode(System.currentTimeMillis());
			if (node1 != null && !node1.available) {
				InfoManager.getInstance().loadProgramsSchedulNode(playingChannelNode,((RadioChannelNode)playingChannelNode).getProgramsDuraion(), this);
			}
			if (node1 != null) {
				mainView.update("program_schedule", node1);
			}
		}
	}

	// 根据节目id设置节目单
	private void setProgramById(Node node, String programId) {
		// getAbsoluteEndTime is compared with the current time in seconds. Ended programs are
		// replayed and others played live: end 1000 with now 1200 replays. An unknown id plays the
		// channel at its current program.
		if (node == null || programId == null)
			return;
		playingChannelNode = node;
		if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
			if (((ChannelNode) (playingChannelNode)).mProgramsScheduleNode != null) {
				Node programNode = ((ChannelNode) (playingChannelNode))
						.getProgramNodeByProgramId(programId);
				if (programNode != null) {
					long time = System.currentTimeMillis() / 1000;
					mainView.update("program_schedule", programNode);
					if (((ProgramNode) (programNode)).getAbsoluteEndTime() < time) {
						PlayerAgent.getInstance().replay(programNode);
					} else {
						PlayerAgent.getInstance().play(programNode);
					}
				} else {
					mainView.update("program_schedule", ((ChannelNode) (playingChannelNode))
							.getNextPlayingProgramByTime(System
									.currentTimeMillis()));
					PlayerAgent.getInstance().play(playingChannelNode);
				}
			} else {
				// With no schedule yet, the program id is stored and enableLocateLiveProgram
				// armed, so the "RPS" branch of onNotification can pick the program once the
				// schedule arrives.
				if (programId != null) {
					locateProgramId = programId;
					enableLocateLiveProgram = true;
				}
				InfoManager.getInstance().loadProgramsScheduleNode(
						(ChannelNode) (playingChannelNode), this);

				mainView.update("program_temp", ((ChannelNode) (playingChannelNode))
						.getProgramTempNode());
			}
		}
	}

	// 根据节目单设置节目单
	private void setProgramByNode(Node node, Node programNode) {
		// With a schedule present it always replays the given node, whatever its time. Without
		// one, it stores the node in locateProgramNode for the "RPS" branch and shows a
		// placeholder.
		if (node == null || programNode == null)
			return;
		playingChannelNode = node;
		if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
			if (((ChannelNode) (playingChannelNode)).mProgramsScheduleNode != null) {

				mainView.update("program_schedule", programNode);
				PlayerAgent.getInstance().replay(programNode);
			} else {
				enableLocateLiveProgram = true;
				locateProgramNode = programNode;

				InfoManager.getInstance().loadProgramsScheduleNode(
						(ChannelNode) (playingChannelNode), this);

				mainView.update("program_temp", ((ChannelNode) (playingChannelNode))
						.getProgramTempNode());
			}
		}
	}

	/**
	 * Matches by programId after casting both the list entries and programNode to
	 * OnDemandProgramNode; a null argument or no match gives -1.
	 */
	private int findIndexInDownloadInfo(DownLoadInfoNode container,
			Node programNode) {
		if (container != null && programNode != null) {
			for (int m = 0; m < container.getDownLoadedList().size(); m++) {
				if (((OnDemandProgramNode) (container.getDownLoadedList()
						.get(m))).programId
						.equalsIgnoreCase(((OnDemandProgramNode) (programNode)).programId)) {
					return m;
				}
			}
			return -1;
		} else
			return -1;
	}

	/**
	 * Reached from the "selectSingle" event; the program's parent must be non-null. For a
	 * download-info parent, the program's index in the downloaded list (0 when absent) goes to
	 * setDownloadList, which calls setProgram with play true and so replaces playingChannelNode
	 * with that list entry before the view and player steps below run.
	 */
	public void setOndemandProgram(Node programNode, boolean play) {
		if (programNode.nodeName.equalsIgnoreCase("ondemandprogram")) {
			playingChannelNode = programNode.parent;
			if (playingChannelNode.nodeName.equalsIgnoreCase("album")) {
				AlbumNode albumnode = (AlbumNode) (playingChannelNode);
				Node temp = albumnode.parent;
				if (temp.nodeName.equalsIgnoreCase("category")) {
					setAlbumList(((CategoryNode) temp).mLstChannelNodes,
							albumnode);
				} else if (temp.nodeName.equalsIgnoreCase("subcategory")) {
					setAlbumList(((SubCategoryNode) temp).mLstChannelNodes,
							albumnode);
				}
			} else if (playingChannelNode.nodeName
					.equalsIgnoreCase("downloadinfo")) {
				DownLoadInfoNode dNode = (DownLoadInfoNode) (playingChannelNode);
				int index = findIndexInDownloadInfo(dNode, programNode);
				if (index == -1) {
					index = 0;
				}
				setDownloadList(dNode.getDownLoadedList(), index);
			}
			mainView.update("ondemandProgram", programNode);
			if (play) {
				PlayerAgent.getInstance().play(programNode);
			}
			refreshNavi(PlayingType.ondemand);
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
	}

	/**
	 * Item type 2 goes back through openParentController, item type 3 opens the play list for the
	 * current playing node, and other types are ignored.
	 */
	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch (itemType) {
		case 2:
			openParentController();
			break;
		case 3:
			ControllerManager.getInstance().openPlayListController(
					InfoManager.getInstance().root().getCurrentPlayingNode());
			break;
		default:
			break;
		}
	}

	private void refreshNavi() {
		if (playingType == PlayingType.ondemand) {
			playingType = PlayingType.live;
		}
	}

	/**
	 * Overwrites playingType with the given type; nothing else is refreshed here.
	 */
	private void refreshNavi(PlayingType temp) {
		if (playingType != temp) {
			playingType = temp;
		}
	}

	private boolean hasNewFeature() {
		boolean result = false;
		if (InfoManager.getInstance().root().currentPlayMode() == RootNode.PlayMode.FMPLAY) {
			result = SharedCfg.getInstance(getContext()).hasNewFeatureFm();
		} else {
			switch (playingType) {
			case live:
				result = SharedCfg.getInstance(getContext())
						.hasNewFeatureLive();
				break;
			case ondemand:
				result = SharedCfg.getInstance(getContext())
						.hasNewFeatureOndemand();
				break;
			case replay:
				result = SharedCfg.getInstance(getContext())
						.hasNewFeatureReplay();
				break;
			default:
				break;
			}
		}
		return result;
	}

	public void onBack(NavigationBar navigationBar) {
	}

	@Override
	public int getNavigationType() {
		return 6;
	}

	/**
	 * Both agents get the current view, and OS versions starting with "2.1" only get a toast. With
	 * a valid topic the room opens plainly. Otherwise SharedCfg decides from the current region
	 * whether "startLocalRoom" is passed, and joinChat then runs, which may switch to the local
	 * room id.
	 */
	private void openChatRoom(ProgramNode node) {
		WeiboAgent.getInstance().setScreenView(view);
		TencentAgent.getInstance().setScreenView(view);
		String osVersion = QTLogger.getInstance().getAndroidOsVersion();
		if (osVersion.startsWith("2.1")) {
			Toast.makeText(getContext(), "非常抱歉直播间只能在Android2.2版本以上使用",
					Toast.LENGTH_SHORT).show();
		} else {
			if(hasValidTopic()){
				ControllerManager.getInstance().openChatRoom("", null, null, node);
			}else{
			String region = null;
			if (InfoManager.getInstance().getCurrentLocation() != null) {
				region = InfoManager.getInstance().getCurrentLocation().region;
			}
			boolean isAllowLocal = SharedCfg.getInstance(getContext())
					.allowLocalLiveRoom(region);
			ControllerManager
					.getInstance()
					.openChatRoom(
							"",
							isAllowLocal == true ? "startLocalRoom"
									: null, null, node);
			joinChat();
			}
		}
	}

	/**
	 * Sharing takes the same path as opening the chat room and does nothing unless a live program
	 * is playing.
	 */
	private void share() {
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		if (node != null) {
			if (node.nodeName.equalsIgnoreCase("program")) {
				openChatRoom((ProgramNode) node);
			}
		}
	}

	/**
	 * Live programs only; param is passed on to the chat room together with "speakTodj".
	 */
	private void speakToDj(Object param) {
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		if (node != null) {
			if (node.nodeName.equalsIgnoreCase("program")) {
				String osVersion = QTLogger.getInstance().getAndroidOsVersion();
				if (osVersion.startsWith("2.1")) {
					Toast.makeText(getContext(), "非常抱歉直播间只能在Android2.2版本以上使用",
							Toast.LENGTH_SHORT).show();
				} else {
					ControllerManager.getInstance().openChatRoom("", null,
							"speakTodj", node,param);

				}
			}
		}
	}

	/**
	 * Live programs go through the chat room with "flower". For an on-demand program, param must
	 * be a BroadcasterNode; its id, vuid and nick fill a UserInfo that is sent as a FlowerAction
	 * directly to the room returned by getRoomByType(1).
	 */
	private void flowerToDj(Object param) {
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		if (node != null) {
			if (node.nodeName.equalsIgnoreCase("program")) {

				String osVersion = QTLogger.getInstance().getAndroidOsVersion();
				if (osVersion.startsWith("2.1")) {
					Toast.makeText(getContext(), "非常抱歉直播间只能在Android2.2版本以上使用",
							Toast.LENGTH_SHORT).show();
				} else {
					ControllerManager.getInstance().openChatRoom("flower",
							null, null, node,param);
				}
			} else if (node.nodeName.equalsIgnoreCase("ondemandprogram")) {
				BroadcasterNode broadcasterInfo = (BroadcasterNode) param;
				UserInfo dj = new UserInfo();
				dj.userId = broadcasterInfo.broadcasterId;
				dj.snsInfo.sns_id = broadcasterInfo.vuid;
				dj.snsInfo.sns_name = broadcasterInfo.nick;
				FlowerAction action = new FlowerAction();
				action.setContentInfo(1, 2, dj);
				RoomManager.getInstance().getRoomByType(1)
						.doAction(action);
			}
		}
	}

	public void onPlayStatusUpdated(PlayStatus playStatus) {
		// State PlayStatus.CONNECTING leaves the view untouched, and state PlayStatus.ENDED is
		// reported to the view as PlayStatus.STOPPED. Every other state is forwarded unchanged,
		// including PlayStatus.PAUSED after the maintenance check.
		if (playStatus.state == PlayStatus.CONNECTING) {
			// this state is not shown
		} else if (playStatus.state == PlayStatus.ENDED) {
			mainView.update("playstatus", PlayStatus.STOPPED);
		} else {
			// tell the user when the channel is marked as under maintenance
			if (playStatus.state == PlayStatus.PAUSED) {
				// Finds the channel either as the container itself or as the parent of a program
				// container. A long toast appears only when that channel's schedule and meta are
				// loaded and channelStatus is 0.
				if (playingChannelNode != null) {
					if (playingChannelNode.nodeName.equalsIgnoreCase("program")) {
						Node parent = playingChannelNode.parent;
						if (parent != null) {
							if (parent.nodeName.equalsIgnoreCase("channel")) {
								if (((ChannelNode) (parent)).mProgramsScheduleNode != null) {
									if (((ChannelNode) (parent)).mProgramsScheduleNode.meta != null) {
										if (((ChannelNode) (parent)).mProgramsScheduleNode.meta.channelStatus == 0) {
											String str = ((ChannelNode) (parent)).name;
											Toast.makeText(
													getContext(),
													str
															+ " 该电台方面目前正在维修，造成无法收听的情况我们目前也束手无策.",
													Toast.LENGTH_LONG).show();
										}
									}
								}
							}
						}
					} else if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
						if (((ChannelNode) (playingChannelNode)).mProgramsScheduleNode != null) {
							if (((ChannelNode) (playingChannelNode)).mProgramsScheduleNode.meta != null) {
								if (((ChannelNode) (playingChannelNode)).mProgramsScheduleNode.meta.channelStatus == 0) {
									String str = ((ChannelNode) (playingChannelNode)).name;
									Toast.makeText(
											getContext(),
											str
													+ " 该电台方面目前正在维修，造成无法收听的情况我们目前也束手无策.",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
			}
			// Runs after the maintenance check, so the view still receives PAUSED.
			mainView.update("playstatus", playStatus.state);
		}
	}

	/**
	 * Picks a room id and requests its history; OS versions starting with "2.1" and containers
	 * other than channels do nothing. The id starts as the channel id; for channelType 1 the
	 * current program's belongChannelId replaces it, so channel "386" playing a program with
	 * belongChannelId 1200 uses "1200". Without a valid topic, and when SharedCfg allows a local
	 * room for the current city, the local room id replaces it. A null or empty id sends nothing;
	 * otherwise InfoManager records the id sent.
	 */
	private void joinChat() {
		String osVersion = QTLogger.getInstance().getAndroidOsVersion();
		if (!osVersion.startsWith("2.1")) {
			if (playingChannelNode != null) {
				if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
					String roomId = ((ChannelNode) playingChannelNode).channelId;
					if (((ChannelNode) playingChannelNode).channelType == 1) {
						Node currentNode = InfoManager.getInstance()
								.root().getCurrentPlayingNode();
						if (currentNode != null) {
							if (currentNode.nodeName
									.equalsIgnoreCase("program")) {
								roomId = String
										.valueOf(((ProgramNode) currentNode).belongChannelId);
							}
						}
					}
					if (!hasValidTopic()) {
						String city = null;
						if (InfoManager.getInstance().getCurrentLocation() != null) {
							if (InfoManager.getInstance()
									.getCurrentLocation() != null) {
								city = InfoManager.getInstance()
										.getCurrentLocation().city;
							}
						}
						boolean isAllowLocal = SharedCfg.getInstance(
								getContext()).allowLocalLiveRoom(city);
						if (isAllowLocal) {
							roomId = InfoManager.getInstance()
									.getLocalRoomId();
						}
					}
					if (roomId != null
							&& !roomId.equalsIgnoreCase("")) {

						GetHistoryAction action = new GetHistoryAction();
						action.setConnectUrl(
								InfoManager.getInstance().chatServer,
								roomId, 1);
						RoomManager
								.getInstance()
								.getRoomByType(1)
								.doAction(action);
						InfoManager.getInstance().setCurrLiveRoomId(roomId);
					}
				}
			}
		}
	}

	/**
	 * Live programs go to the chat room with "signin" and param. On-demand programs are signed
	 * directly through WeiboAgent, with no OS check.
	 */
	private void signIn(Object param) {
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		if (node != null) {
			if (node.nodeName.equalsIgnoreCase("program")) {
				WeiboAgent.getInstance().setScreenView(view);
				TencentAgent.getInstance().setScreenView(view);
				String osVersion = QTLogger.getInstance().getAndroidOsVersion();
				if (osVersion.startsWith("2.1")) {
					Toast.makeText(getContext(), "非常抱歉直播间只能在Android2.2版本以上使用",
							Toast.LENGTH_SHORT).show();
				} else {
					ControllerManager.getInstance().openChatRoom("signin",
							null, null, node, param);
				}
			} else if (node.nodeName.equalsIgnoreCase("ondemandprogram")) {
				WeiboAgent.getInstance().setScreenView(view);
				WeiboAgent.getInstance().sendSign(node, null, "播放页");
				TencentAgent.getInstance().setScreenView(view);
			}
		}
	}

	/**
	 * Completion handler for the loads started above; each branch consumes the locate state that
	 * its entry points armed.
	 */
	@Override
	public void onNotification(String type) {
		if (type.equalsIgnoreCase("RPS")) {
			if (playingChannelNode != null) {
				if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
					// A located program id takes priority over locateProgramNode, and the found
					// program must be available. Any miss falls through to playing the channel at
					// its current program.
					if (enableLocateLiveProgram) {
						enableLocateLiveProgram = false;
						if (locateProgramId != null
								&& !locateProgramId.equalsIgnoreCase("")) {
							String programId = locateProgramId;
							Node programNode = null;
							if (programId != null) {
								programNode = ((ChannelNode) (playingChannelNode))
										.getProgramNodeByProgramId(locateProgramId);
							}
							long time = System.currentTimeMillis() / 1000;
							if (programNode != null) {
								if (((ProgramNode) programNode).available) {
									mainView.update("program_schedule", programNode);
									// Compares seconds, as in setProgramById: a program that ended
									// before now is replayed, and one still running is played
									// live.
									if (((ProgramNode) (programNode))
											.getAbsoluteEndTime() < time) {
										if (autoPlay){
											PlayerAgent.getInstance().replay(
													programNode);
											return;
										}else{
											// With autoPlay false the player only learns the
											// replay node and the FM state is set to PLAYING;
											// autoPlay then goes back to true for the next
											// request.
											PlayerAgent.getInstance()
											.updateRePlayInfoByNode(programNode);
											PlayerAgent.getInstance().dispatchPlayStateInFM(PlayStatus.PLAYING);
											autoPlay = true;
											return;
										}
									} else {
										PlayerAgent.getInstance().play(programNode);
										return;
									}
								}
							}
						} else if (locateProgramNode != null) {
							mainView.update("program_schedule", locateProgramNode);
							PlayerAgent.getInstance().replay(
									locateProgramNode);
							return;
						}
					}
					// Fallback when nothing was located: show the program due now, play the
					// channel, then open the chat room once if setOpenChatRoom asked for it.
					mainView.update("program_schedule", ((ChannelNode) (playingChannelNode))
							.getNextPlayingProgramByTime(System
									.currentTimeMillis()));
					PlayerAgent.getInstance().play(playingChannelNode);
					if (locateOpenChatRoom) {
						config("openChatRoom", null);
						locateOpenChatRoom = false;
					}
				}else if (playingChannelNode.nodeName.equalsIgnoreCase("radiochannel")) {
					// For radio channels the view and the root's playing node are both set to the
					// program current at this moment; nothing is played.
					mainView.update("program_schedule", ((RadioChannelNode)playingChannelNode).getCurrentPlayingProgramNode(System.currentTimeMillis()));
					InfoManager.getInstance().root().setPlayingNode(((RadioChannelNode)playingChannelNode).getCurrentPlayingProgramNode(System.currentTimeMillis()));
				}
			}
		} else if (type.equalsIgnoreCase("ROPL")) {
			if (playingChannelNode != null) {
				if (playingChannelNode.nodeName.equalsIgnoreCase("album")) {
					// With a located id found, the program is shown, then played, or with autoPlay
					// false the whole album list is loaded into the player. When the id is not
					// found and the cache still has no list, enableLocate is re-armed and this
					// subscribes for "ROPL" again; with a list the first program plays.
					if (enableLocate) {
						enableLocate = false;
						if (locateProgramId != null
								&& !locateProgramId.equalsIgnoreCase("")) {
							String programId = locateProgramId;
							Node programNode = null;
							if (programId != null) {
								programNode = ((AlbumNode) (playingChannelNode))
										.getOnDemandProgramNodeByProgramId(locateProgramId);
							}
							if (programNode != null) {
								mainView.update("ondemandprogram", programNode);
								if (autoPlay) {
									PlayerAgent.getInstance().play(programNode);
								} else {
									List<OnDemandProgramNode> programLst = AlbumProgramCache
											.getInstance()
											.getAllPrograms(
													((AlbumNode) (playingChannelNode)).albumId);
									List<Node> tmp = new ArrayList<Node>();
									// The copy is needed because a List<OnDemandProgramNode> is
									// not a List<Node> under Java generics.
									tmp.addAll(programLst);
									PlayerAgent.getInstance().updatePlayInfo(
											tmp);
									PlayerAgent
											.getInstance()
											.dispatchPlayStateInFM(PlayStatus.PLAYING);
									autoPlay = true;
								}

							} else {
								List<OnDemandProgramNode> tmpL = AlbumProgramCache
										.getInstance()
										.getAllPrograms(
												((AlbumNode) (playingChannelNode)).albumId);
								if (tmpL == null) {
									enableLocate = true;
									InfoManager.getInstance()
											.registerSubscribeEventListener(
													this, "ROPL");
								} else {
									programNode = tmpL.get(0);
									if (programNode != null) {
										mainView.update("ondemandprogram",
												programNode);
										PlayerAgent.getInstance().play(
												programNode);
									}
								}
							}

						}
					} else if (playingChannelNode != null) {
						// No locate target: play the first cached program if the album's list is
						// present.
						List<OnDemandProgramNode> tmpL = AlbumProgramCache
								.getInstance().getAllPrograms(
										((AlbumNode) (playingChannelNode)).albumId);
						if (tmpL != null) {
							mainView.update("ondemandprogram", tmpL.get(0));
							PlayerAgent.getInstance().play(tmpL.get(0));
						}
					}
				}
			}

		} else if (type.equalsIgnoreCase("RLCL")) {

			// Takes the list from a category, subcategory or collection, finds locateId with 0 as
			// fallback (locateId c2 in [c1, c2, c3] gives 1), then locates locateProgramId through
			// setProgramById or plays the channel. enableLocate is cleared first; the
			// setProgramById path may arm enableLocateLiveProgram for the "RPS" branch.
			if (enableLocate) {
				if (locateCategoryNode != null) {
					enableLocate = false;
					String infoId = locateId;
					List<Node> lstChannels = null;
					int index = -1;
					if (locateCategoryNode.nodeName.equalsIgnoreCase("category")) {
						lstChannels = ((CategoryNode) (locateCategoryNode)).mLstChannelNodes;
					} else if (locateCategoryNode.nodeName
							.equalsIgnoreCase("subcategory")) {
						lstChannels = ((SubCategoryNode) (locateCategoryNode)).mLstChannelNodes;
					}
					if (locateCategoryNode.nodeName.equalsIgnoreCase("collection")) {
						lstChannels = ((CollectionNode) (locateCategoryNode)).getFavouriteNodes();
					}
					if (lstChannels != null && lstChannels.size() != 0) {
						if (infoId != null) {
							index = findIndexByChannelId(lstChannels, infoId);
						}
						if (index == -1) {
							index = 0;
						}

						if (locateProgramId != null
								&& !locateProgramId.equalsIgnoreCase("")) {
							setChannels(lstChannels, index, locateProgramId);
						} else {
							setChannels(lstChannels, index, true);
						}
						if (locateShowMoreContent) {
							config("showReplay", null);
							locateShowMoreContent = false;
						}
					}
				}
			}
		} else if (type.equalsIgnoreCase("RAL")) {
			// Album-list counterpart: findIndexByAlbumId tolerates a null list, the index defaults
			// to 0, and an empty or null list does nothing. With a program id setAlbumList locates
			// it; otherwise the album's first program plays.
			if (enableLocate) {
				if (locateCategoryNode != null) {
					enableLocate = false;
					String infoId = locateId;
					List<Node> lstChannels = null;
					int index = -1;
					if (locateCategoryNode.nodeName.equalsIgnoreCase("category")) {
						lstChannels = ((CategoryNode) (locateCategoryNode)).mLstChannelNodes;
					} else if (locateCategoryNode.nodeName
							.equalsIgnoreCase("subcategory")) {
						lstChannels = ((SubCategoryNode) (locateCategoryNode)).mLstChannelNodes;
					}
					if (infoId != null) {
						index = findIndexByAlbumId(lstChannels, infoId);
					}
					if (index == -1) {
						index = 0;
					}
					if (lstChannels != null) {
						if (lstChannels.size() != 0) {
							if (locateProgramId != null
									&& !locateProgramId.equalsIgnoreCase("")) {
								setAlbumList(lstChannels, index, locateProgramId);
							} else {
								setAlbumList(lstChannels, index, true);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onNetChanged(String netType) {
		// "NoNet" is not forwarded, so the view only hears about changes to an available network.
		if (!netType.equalsIgnoreCase("NoNet")) {
			mainView.update("networkChanged", netType);
		}
	}

	/**
	 * Receives the two types registered in registerListeners. Type 1 pushes the current node to
	 * the view and, for a live program, sets the title to the star's nick when the parent is a
	 * star node, or to an empty string otherwise. Type 0 syncs playingType with the root's mode:
	 * REPLAY gives replay, and NORMALPLAY gives live unless on-demand content is showing. Other
	 * modes change nothing.
	 */
	public void onPlayInfoUpdated(int type) {
		switch (type) {
		case 1:
			Node node = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (node != null) {
				mainView.update("setData", node);
				if (node.nodeName.equalsIgnoreCase("program")) {
					String starName = "";
					Node parentNode = node.parent;
					if (parentNode != null) {
						if (parentNode.nodeName.equalsIgnoreCase("star")) {
							starName = ((StarNode) parentNode).nick;
						}
					}
					barTopView.setTitleItem(new NavigationBarItem(starName));
				}
			}
			break;
		case 0:
			if (InfoManager.getInstance().root().currentPlayMode() == RootNode.PlayMode.REPLAY) {
				PlayingType temp = PlayingType.replay;

				refreshNavi(temp);
				mainView.update("playModechanged", null);
			} else if (InfoManager.getInstance().root().currentPlayMode() == RootNode.PlayMode.NORMALPLAY) {// 当前播放的不是节目
				if (playingType != PlayingType.ondemand)
					refreshNavi(PlayingType.live);
			}
			break;
		default:
			break;
		}
	}

	public void onEvent(Object target, String type, Object param) {
		if (type.equalsIgnoreCase("selectSingle")) {
			Node temp = (Node) param;
			// param must be a Node; setOndemandProgram then acts only if it is an on-demand
			// program.
			setOndemandProgram(temp, true);
		} else if (type.equalsIgnoreCase("queryPosition")) {
			mainView.update("refreshSeek", param);
		}
	}

	private void registerListeners() {
		PlayerAgent.getInstance().addMediaEventListener(this);
		NetWorkManage.getInstance().addListener(this);
		// Subscribes for play-info types 1 and 0, the two cases onPlayInfoUpdated handles.
		InfoManager.getInstance().root().registerSubscribeEventListener(this, 1);
		InfoManager.getInstance().root().registerSubscribeEventListener(this, 0);
	}

	/**
	 * Room listeners live only while the controller is on the stack: pushed registers both names,
	 * and popped removes them along with any popup.
	 */
	public void controllerDidPopped() {
		WeiboAgent.getInstance().compareView(view);
		mainView.update("hidePop", null);
		RoomDataCenter.getInstance().unRegisterRoomDataEventListener("RLRCD",
				this);
		RoomDataCenter.getInstance().unRegisterRoomStateEventListener("RLRJ",
				this);

	}

	public void controllerDidPushed() {
		RoomDataCenter.getInstance().registerRoomDataEventListener(this,
				"RLRCD");
		RoomDataCenter.getInstance().registerRoomStateEventListener(this,
				"RLRJ");

	}

	/**
	 * Joins only when the channel's program list is loaded; joinChat repeats the OS-version check
	 * itself.
	 */
	public void joinChatFromMini() {
		String osVersion = QTLogger.getInstance().getAndroidOsVersion();
		if (!osVersion.startsWith("2.1")) {
			if (playingChannelNode != null) {
				if (playingChannelNode.nodeName.equalsIgnoreCase("channel")) {
					if (((ChannelNode) playingChannelNode).mProgramsScheduleNode != null) {
						if (((ChannelNode) playingChannelNode).mProgramsScheduleNode.mLstProgramsScheduleNodes != null) {
							joinChat();
						}
					}
				}
			}
		}
	}

	@Override
	public void onRadioNotification(String event) {
		if (event.equalsIgnoreCase("RRAC")) {
			// The pre-increment means the first notification sends 1.
			EventDispacthManager.getInstance().dispatchAction("scanUpdate",++fmNumber);
		}
		else if (event.equalsIgnoreCase("RRACC")) {
			EventDispacthManager.getInstance().dispatchAction("scanCancel",null);
		}
		else if (event.equalsIgnoreCase("RRI")) {
		}
		
	}
	@Override
	public void onRoomData(String type) {
		// Shows bubble data for a live program unless the root is in REPLAY while playingType is
		// not immediatereplay; in that case nothing reaches the view.
		if (type.equalsIgnoreCase("RLRCD")) {
			Node node = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (node != null) {
				if (node.nodeName.equalsIgnoreCase("program")) {
					if (InfoManager.getInstance().root()
							.currentPlayMode() == RootNode.PlayMode.REPLAY
							&& playingType != PlayingType.immediatereplay) {
						if (playingChannelNode != null) {
							if (!playingChannelNode.nodeName
									.equalsIgnoreCase("channel")) {

							}
						}

					} else {
						mainView.update("bubbleData", RoomDataCenter.getInstance()
								.getQualifyData());
					}

				}
			}
		}
	}

	@Override
	public void onRoomState(String type) {
		// Same rule as onRoomData, applied to the "RLRJ" state event.
		if (type.equalsIgnoreCase("RLRJ")) {
			Node node = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (node != null) {
				if (node.nodeName.equalsIgnoreCase("program")) {
					if (InfoManager.getInstance().root()
							.currentPlayMode() == RootNode.PlayMode.REPLAY
							&& playingType != PlayingType.immediatereplay) {
						if (playingChannelNode != null) {
							if (!playingChannelNode.nodeName
									.equalsIgnoreCase("channel")) {

							}
						}

					} else {
						mainView.update("bubbleData", RoomDataCenter.getInstance()
								.getQualifyData());
					}

				}
			}
		}
	}

}
