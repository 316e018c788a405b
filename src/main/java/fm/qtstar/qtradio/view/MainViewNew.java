/*
 * Builds the app's top-level screen: a sliding side menu whose content pane is the navigation
 * controller's view container, with a bubble popup layer and a loading mask stacked above it.
 * String-typed messages drive everything: child events arrive in onEvent, app-wide actions from
 * the dispatch manager arrive in onAction, and update and getValue serve queries and commands from
 * the framework. These messages show or cancel bubbles, toggle the mask and side menu, and push or
 * pop controllers through the shared navigation controller. Key events go to the top controller's
 * view first, and an unhandled back key cancels a bubble, quits at the root or pops. Navigation
 * callbacks re-check, by the top controller's name, whether the menu may be swiped.
 */
package fm.qtstar.qtradio.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import fm.qingting.framework.controller.INavigationEventListener;
import fm.qingting.framework.controller.NavigationController;
import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.view.RelativeLayoutViewImpl;
import fm.qingting.qtradio.headset.HeadSet;
import fm.qingting.qtradio.model.BroadcasterNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.NavigationSettingController;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.SharedCfg;
import fm.qingting.qtradio.social.CloudCenter;
import fm.qingting.qtradio.tencentAgent.TencentAgent;
import fm.qingting.qtradio.weiboAgent.WeiboAgent;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.controller.MainPlayerControllerNew;
import fm.qtstar.qtradio.controller.MoreContentController;
import fm.qtstar.qtradio.controller.stars.StarWeeklyController;
import fm.qtstar.qtradio.manager.StatisticManager;
import fm.qtstar.qtradio.slidemenu.SlidingMenu;
import fm.qtstar.qtradio.view.QtBubbleView.BubbleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the event handler for its child controllers and views, as a listener for dispatched
 * actions, and as the navigation listener, so stack changes come back here.
 */
public class MainViewNew extends RelativeLayoutViewImpl implements
		IEventHandler, EventDispacthManager.IActionEventHandler,
		INavigationEventListener {
	/**
	 * Owns the controller stack and provides the container. buildViews hands this same instance to
	 * WeiboAgent and ControllerManager, so pushes and pops made elsewhere act on this stack.
	 */
	private NavigationController navigationController;
	/**
	 * Root of the stack when the player is not the root. getValue compares it by identity with the
	 * top controller to decide "isRoot".
	 */
	private StarWeeklyController mRootController;

	private QtBubbleView mBubbleView;
	private LoadingMaskView mMaskView;
	private FrameLayout container;

	private SlidingMenu mSlideMenu;
	private MoreContentController moreController;

	/**
	 * Chooses the root that buildViews installs and that getValue treats as root: the shared
	 * player controller when true, the weekly star controller when false.
	 */
	private boolean playViewAsRoot = false;

	private int containerHeight = 800;
	/**
	 * viewWidth and viewHeight come from the measure specs and size the overlay layers. width and
	 * height come from the layout bounds and size the container.
	 */
	private int viewWidth = 480, viewHeight = 800, width = 0, height = 0;

	public MainViewNew(Context context) {
		super(context);

		// Registers this view so that dispatched actions reach onAction.
		EventDispacthManager.getInstance().addListener(this);

		buildViews();
	}

	/**
	 * Closing the menu means showing the content pane. switchToNormal makes the same call.
	 */
	private void hideMoreContent() {
		mSlideMenu.showContent();
	}

	private void showMoreContent() {
		mSlideMenu.showMenu();
	}

	private void switchToNormal() {
		mSlideMenu.showContent();
	}

	/**
	 * Releases the three controllers and nulls each one, so a second call skips them. The child
	 * views stay attached.
	 */
	public void destroy() {
		if (navigationController != null) {
			navigationController.destroy();
			navigationController = null;
		}

		if (mRootController != null) {
			mRootController.destroy();
			mRootController = null;
		}

		if (moreController != null) {
			moreController.destroy();
			moreController = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes are taken from the specs whatever their mode. With a spec of 480 at most and 800
		// exactly, the view reports 480 by 800.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		containerHeight = viewHeight;

		// Children get the parent's width spec unchanged but an exact height equal to the full
		// view height, so all four layers are measured full size.
		int containerMS = MeasureSpec.makeMeasureSpec(containerHeight,
				MeasureSpec.EXACTLY);
		container.measure(widthMeasureSpec, containerMS);
		mSlideMenu.measure(widthMeasureSpec, containerMS);
		mBubbleView.measure(widthMeasureSpec, containerMS);
		mMaskView.measure(widthMeasureSpec, containerMS);

		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Taken from the bounds actually assigned, which can differ from the measured viewWidth
		// and viewHeight if the parent lays this view out at another size.
		width = right - left;
		height = bottom - top;

		// The overlays and the menu all cover the view from its origin. Their drawing order comes
		// from the order of addView in buildViews, not from this sequence.
		mBubbleView.layout(0, 0, viewWidth, viewHeight);
		mMaskView.layout(0, 0, viewWidth, viewHeight);
		mSlideMenu.layout(0, 0, viewWidth, viewHeight);
		layoutContainerView();
	}

	/**
	 * Places the container over the whole layout area. Bounds of 0,0 to 480,800 give a container
	 * at 0,0,480,800.
	 */
	private void layoutContainerView() {
		int l, t, r, b;
		l = 0;
		r = width + 0;
		t = 0;
		b = height;
		container.layout(l, t, r, b);
	}

	@Override
	public Object getValue(String type, Object in) {
		// Answers false while the side menu is open, so a back press closes the menu instead of
		// quitting. Any other query type returns null, and handleBackAction unboxes the result, so
		// only "isRoot" may be read that way.
		if (type.equalsIgnoreCase("isRoot")) {
			boolean menuVisible = mSlideMenu.isMenuShowing();
			if (menuVisible) {
				return false;
			}
			// Identity test against the top of the stack, matched to whichever root buildViews
			// installed.
			if (playViewAsRoot)
				return (navigationController.getLastViewController() == MainPlayerControllerNew
						.getInstance(this.getContext()));
			else
				return (navigationController.getLastViewController() == mRootController);
		}
		return null;
	}

	@Override
	public void update(String type, Object in) {
		// One back step undoes one layer. The mask is hidden via a dispatched "hideMask", and an
		// open menu is closed instead of popping a controller.
		if (type.equalsIgnoreCase("performPop")) {
			if (this.isMaskShowing()) {
				EventDispacthManager.getInstance().dispatchAction(
						"hideMask", null);
			}
			if (mSlideMenu.isMenuShowing()) {
				this.hideMoreContent();
			} else {
				popController();
			}
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Runs after every performPop, whether the menu closed or a controller popped, so the
			// soft keyboard does not stay over the view that is now showing.
			imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
		} else if (type.equalsIgnoreCase("cancelBubble")) {
			cancelBubble();
		} else if (type.equalsIgnoreCase("showMoreContent")) {
			// Forwarded only when the weekly root is on top. Otherwise the request is dropped.
			if (!playViewAsRoot) {
				ViewController vc = navigationController
						.getLastViewController();
				if (vc != null && vc.equals(mRootController)) {
					mRootController.config("showMoreContent", null);
				}
			}
		} else if (type.equalsIgnoreCase("refresh")) {
			// Redraws the menu's view, if it exists, and the container.
			if (moreController != null)
				if (moreController.getView().getView() != null)
					moreController.getView().getView().invalidate();
			if (container != null)
				container.invalidate();
		}
	}

	private void buildViews() {
		// Created first because its view becomes the slide menu's menu panel below.
		this.moreController = new MoreContentController(this.getContext());
		this.moreController.setEventHandler(this);
		moreController.config("setData", null);

		// 导航条
		this.navigationController = new NavigationController(getContext());

		NavigationSettingController setting = new NavigationSettingController();
		this.navigationController.setNavigationSetting(setting);
		this.navigationController.setNavigationEventListener(this);

		// Hosts the views of pushed controllers. It also becomes the slide menu's content, so
		// navigation happens inside the menu's content pane.
		this.container = this.navigationController.getViewContainer();

		this.mSlideMenu = new SlidingMenu(this.getContext());
		mSlideMenu.setMode(SlidingMenu.LEFT);
		mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlideMenu.setBehindOffset(1f / 5);
		mSlideMenu.setFadeEnabled(true);
		mSlideMenu.setFadeDegree(0.5f);
		mSlideMenu.setMenu(this.moreController.getView().getView());
		mSlideMenu.setContent(container);
		mSlideMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});
		mSlideMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
			}
		});
		// Added first, so the bubble and the mask added later draw above it.
		this.addView(mSlideMenu);

		// The weekly root is created, configured and counted in the statistics only when the
		// player is not the root.
		if (!playViewAsRoot) {
			this.mRootController = new StarWeeklyController(this.getContext());
			StatisticManager.getInstance().openWeeklyStar();
			this.mRootController.setEventHandler(this);
			this.mRootController.config("setData", null);
		}

		if (playViewAsRoot) {
			this.navigationController.setRootController(
					MainPlayerControllerNew.getInstance(this.getContext()),
					null);
		} else {
			this.navigationController.setRootController(mRootController, null);
		}
		// Shares the stack with WeiboAgent and ControllerManager. popController and the open or
		// redirect calls in onEvent rely on ControllerManager holding this instance.
		WeiboAgent.getInstance().setNavigationController(navigationController);

		ControllerManager.getInstance().setContext(getContext());
		ControllerManager.getInstance().setNavigationController(
				navigationController);

		this.mBubbleView = new QtBubbleView(getContext());
		this.mBubbleView.setEventHandler(this);
		this.addView(mBubbleView);
		// The bubble starts invisible. The mask starts hidden with its buffering stopped through
		// hideMask.
		mBubbleView.setVisibility(INVISIBLE);

		this.mMaskView = new LoadingMaskView(getContext(), false);
		this.mMaskView.setEventHandler(this);
		this.addView(mMaskView);
		this.hideMask();
	}

	/** 取消弹出框 */
	private void cancelBubble() {
		// Uses the animated hide when the bubble supports it. Otherwise it hides at once, and for
		// a fastchoose bubble it dispatches "resetArrow"; the animated branch dispatches nothing
		// here.
		if (mBubbleView.isAnimationAvailable()) {
			mBubbleView.hide();
		} else {
			mBubbleView.setVisibility(INVISIBLE);
			if (mBubbleView.getBubbleType() == BubbleType.fastchoose)
				EventDispacthManager.getInstance().dispatchAction("resetArrow",
						null);
		}
	}

	/**
	 * 显示一个弹出框，通过type不同建立不用的弹出框内容view
	 * 
	 * @param type
	 * @param value
	 */
	private void showBubble(BubbleType type, Object value) {
		// Content is set before the bubble is made visible and active. Calling again while shown
		// replaces the content, which refreshSearchData relies on.
		mBubbleView.setViewByType(type, value);
		mBubbleView.setVisibility(VISIBLE);
		mBubbleView.setActivate(true);
	}

	/** 是否有弹出框在显示 */
	private boolean isBubbleShowing() {
		// isShown is true only when the bubble and all of its ancestors are visible.
		return mBubbleView.isShown();
	}

	/** 隐藏蒙板 */
	private void hideMask() {
		mMaskView.setVisibility(INVISIBLE);
		// Hiding also stops the mask's buffering, and showing starts it, so visibility and
		// buffering move together.
		mMaskView.stopBuffer();
	}

	/** 显示遮罩 */
	private void showMask() {
		mMaskView.setVisibility(VISIBLE);
		mMaskView.startBuffer();
	}

	/** 是否有遮罩在显示 */
	private boolean isMaskShowing() {
		return mMaskView.isShown();
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The top controller's view gets the key first. If it consumes the key, true is returned.
		// super is not called, so keys reach child views only through that path.
		boolean returnValue = false;
		int keyCode = event.getKeyCode();
		ViewController lastC = this.navigationController
				.getLastViewController();
		if (!lastC.getView().getView().dispatchKeyEvent(event)) {
			// Volume keys fall through with false, leaving them unconsumed. Headset and media keys
			// go to HeadSet, and search is swallowed.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			} else if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
					|| (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
					|| (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)) {
				returnValue = HeadSet.getInstance().onKeyEvent(event);
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Acts on key-down only. A back press runs handleBackAction and returns true on
				// down, and returns false on up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					handleBackAction();
					returnValue = true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				returnValue = true;
			}
		} else
			returnValue = true;
		return returnValue;
	}

	/**
	 * 处理返回键
	 */
	private void handleBackAction() {
		// An open bubble is closed first. Only with no bubble does the root check choose between
		// quitting and popping.
		if (this.isBubbleShowing()) {
			this.cancelBubble();
		} else {
			boolean root = (Boolean) getValue("isRoot", null);
			if (root) {
				dispatchActionEvent("quit", null);
			} else {
				update("performPop", null);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		boolean returnValue = super.dispatchTouchEvent(motionEvent);
		return returnValue;
	}

	@Override
	public void onEvent(Object sender, String type, Object arg) {
		// "mainview" and any type not matched below are passed up unchanged through
		// dispatchActionEvent. Most handled types cancel the bubble first.
		if (type.equalsIgnoreCase("mainview")) {
			this.dispatchActionEvent(type, arg);
		} else if (type.equalsIgnoreCase("cancelPop")) {
			cancelBubble();
		} else if (type.equalsIgnoreCase("cancelPopTimer")) {
			cancelBubble();
			// The alarm tip after the timer appears once at most: only if it was never shown, no
			// alarm was added and the alarm list is empty. The flag is then stored so later calls
			// skip it.
			if (!SharedCfg.getInstance(this.getContext())
					.hasAlarmReminded()
					&& !SharedCfg.getInstance(this.getContext())
							.hasAddedAlarm()
					&& InfoManager.getInstance().root().mPersonalCenterNode.alarmInfoNode
							.isEmpty()) {
				QTMSGManage.getInstance().sendStatistcsMessage(
						"alarm_showtipafterTimer");
				showBubble(BubbleType.alarmremind, "afterTimer");
				SharedCfg.getInstance(this.getContext())
						.setAlarmReminded();
			}
		} else if (type.equalsIgnoreCase("search")) {
			cancelBubble();
			ControllerManager.getInstance().openStarSearchController();
		} else if (type.equalsIgnoreCase("followDj")) {
			cancelBubble();
			// The argument must be a BroadcasterNode. Its vuid is sent as "uid" in the follow
			// request.
			BroadcasterNode bn = (BroadcasterNode) arg;
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("uid", bn.vuid);
			WeiboAgent.getInstance().sendWeibo(
					WeiboAgent.WeiboDataType.TO_ADD, request, null, null);
		} else if (type.equalsIgnoreCase("addringtone")) {
			cancelBubble();
			MainPlayerControllerNew.getInstance(this.getContext()).config(
					"addringtone", arg);
		} else if (type.equalsIgnoreCase("tosay")) {
			cancelBubble();
			MainPlayerControllerNew.getInstance(this.getContext()).config(
					"toSay", arg);
		} else if (type.equalsIgnoreCase("flower")) {
			cancelBubble();
			MainPlayerControllerNew.getInstance(this.getContext()).config(
					"flower", arg);
		} else if (type.equalsIgnoreCase("signin")) {
			cancelBubble();
			MainPlayerControllerNew.getInstance(this.getContext()).config(
					"signin", arg);
		} else if (type.equalsIgnoreCase("share")) {
			cancelBubble();
			MainPlayerControllerNew.getInstance(this.getContext()).config(
					"share", arg);
		} else if (type.equalsIgnoreCase("openChatRoom")) {
			cancelBubble();
			MainPlayerControllerNew.getInstance(this.getContext()).config(
					type, arg);
		} else if (type.equalsIgnoreCase("openFeedback")) {
			cancelBubble();
			// Only "faq" opens the feedback controller. null, "personal" and any other value just
			// cancel the bubble.
			String from = (String) arg;
			if (from != null) {
				if (!from.equalsIgnoreCase("personal")) {
					if (from.equalsIgnoreCase("faq")) {
						ControllerManager.getInstance().openFeedBackController();
					}
				}
			}
		} else if (type.equalsIgnoreCase("scanCancel")) {
			MainPlayerControllerNew.getInstance(this.getContext()).config(
					"scanCancel", null);
		} else if (type.equalsIgnoreCase("redirectToSina")) {
			// The Sina login closes the menu first. The Tencent branch below logs in without
			// touching the menu.
			this.hideMoreContent();
			CloudCenter.getInstance().login(1);
		} else if (type.equalsIgnoreCase("redirectToTencent")) {
			CloudCenter.getInstance().login(2);
		} else if (type.equalsIgnoreCase("playCollectionChannel")) {
			cancelBubble();
			ControllerManager.getInstance().redirectToPlayViewByNode(
					(Node) arg);
		} else if (type.equalsIgnoreCase("shareToSina")) {
			cancelBubble();
			// With a valid session the share screen opens for the given node. Otherwise only the
			// login flow starts.
			if(WeiboAgent.getInstance().isSessionValid()) {
				ControllerManager.getInstance().openShareToController("sina", (Node)arg);
			} else {
				WeiboAgent.getInstance().openLogin();
			}
		} else if (type.equalsIgnoreCase("shareToTencent")) {
			cancelBubble();
			if(TencentAgent.getInstance().isSessionValid()) {
				ControllerManager.getInstance().openShareToController("tencent", (Node)arg);
			} else {
				TencentAgent.getInstance().login();
			}
		}
		else
			this.dispatchActionEvent(type, arg);
	}

	/**
	 * Goes through ControllerManager, which drives the same navigation controller set in
	 * buildViews.
	 */
	private void popController() {
		ControllerManager.getInstance().popLastController();
	}

	@Override
	public void onAction(String type, Object arg) {
		// The mask actions sit in their own if chain before the main one. Because a type equals at
		// most one of these strings, at most one branch in total runs.
		if (type.equalsIgnoreCase("hideMask")) {
			this.hideMask();
		} else if (type.equalsIgnoreCase("showMask")) {
			this.showMask();
		}
		if (type.equalsIgnoreCase("showMoreContent")) {
			this.showMoreContent();
		} else if (type.equalsIgnoreCase("hideMoreContent")) {
			this.hideMoreContent();
		} else if (type.equalsIgnoreCase("switchToNormal")) {
			// A non-null argument must be a String. Whatever its value, the menu is closed.
			String from = null;
			if (arg != null) {
				from = (String) arg;
				if (from.equalsIgnoreCase("showTimer")) {
				}
			}
			this.switchToNormal();
		} else if (type.equalsIgnoreCase("switchToNormalAndCancelDelay")) {
			this.switchToNormal();
			// Besides closing the menu, tells the root controller to cancel its delay. This is
			// skipped when no weekly root exists.
			if (mRootController != null) {
				mRootController.config("cancelDelay", null);
			}
		} else if (type.equalsIgnoreCase("setContent")) {
			// Resets the menu controller's first flag before reloading its data.
			moreController.setFirstFlag();
			moreController.config("setData", null);
		} else if (type.equalsIgnoreCase("popToRoot")) {
			this.hideMoreContent();
		} else if (type.equalsIgnoreCase("cancel")) {
			// Pops directly on the navigation controller, unlike performPop, which goes through
			// ControllerManager.
			this.navigationController.popViewController();
		} else if (type.equalsIgnoreCase("requestlayout")) {
			this.requestLayout();
		} else if (type.equalsIgnoreCase("selectBroadcaster")) {
			// todj表示要跳到指定主播界面，是选择主播时的弹出框
			this.showBubble(BubbleType.todj, arg);
		} else if (type.equalsIgnoreCase("selectedTitle")) {
			this.showBubble(BubbleType.title, arg);
		} else if (type.equalsIgnoreCase("selectTimer")) {
			this.showBubble(BubbleType.timer, arg);
		} else if (type.equalsIgnoreCase("QTquit")) {
			QTMSGManage.getInstance().sendStatistcsMessage("timer_quit");
			// Records the timer quit, then asks the owner for "immediateQuit", not the "quit" used
			// by the back key.
			dispatchActionEvent("immediateQuit", null);
		} else if (type.equalsIgnoreCase("showFeedbackPop")) {
			showBubble(BubbleType.feedback, arg);
		} else if (type.equalsIgnoreCase("showAlarmRemind")) {
			QTMSGManage.getInstance().sendStatistcsMessage(
					"alarm_showTip2ndboot");
			showBubble(BubbleType.alarmremind, "afterTip");
		} else if (type.equalsIgnoreCase("showSearchSurpriseView")) {
			showBubble(BubbleType.findright, arg);
		} else if (type.equalsIgnoreCase("refreshSearchData")) {
			// Refreshes only a findright bubble that is already visible. Otherwise the data is
			// ignored and no bubble pops up.
			if (isBubbleShowing()) {
				if (mBubbleView.getBubbleType() == BubbleType.findright) {
					showBubble(BubbleType.findright, arg);
				}
			}
		} else if (type.equalsIgnoreCase("showFlowerFall")) {

		} else if (type.equalsIgnoreCase("showSmallTimer")) {
			showBubble(BubbleType.timersmall, arg);
		} else if (type.equalsIgnoreCase("showLogin")) {
			showBubble(BubbleType.account, arg);
		} else if (type.equalsIgnoreCase("setAlarmClicked")) {
			// Passed straight to the menu's view.
			moreController.getView().update(type, arg);
		} else if (type.equalsIgnoreCase("showFastChoose")) {
			showBubble(BubbleType.fastchoose, arg);
		} else if (type.equalsIgnoreCase("showAddTo")) {
			showBubble(BubbleType.addtobill, arg);
		} else if (type.equalsIgnoreCase("buildBill")) {
			showBubble(BubbleType.billname, arg);
		} else if (type.equalsIgnoreCase("showProgramPop")) {
			showBubble(BubbleType.programoperate, arg);
		} else if (type.equalsIgnoreCase("shareChoose")) {
			showBubble(BubbleType.sharechoose, arg);
		} else if (type.equalsIgnoreCase("showStarHomePop")) {
			showBubble(BubbleType.starhomepageoperate, arg);
		}
	}

	/**
	 * Maps the controller name, compared case-insensitively, to menu sliding and touch mode.
	 * "starRank" enables sliding with margin touch, "mainplayview" disables it, and unknown names
	 * disable it. A null controller leaves the settings unchanged, and controllerName must not be
	 * null.
	 */
	private void setFlagOnTopViewChanged(ViewController lastController) {
		if (lastController != null) {
			String controllname = lastController.controllerName;
			if (controllname.equalsIgnoreCase("starRegion")) {
				this.enableSlideMenu();
				this.mSlideMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else if (controllname.equalsIgnoreCase("starRank")) {
				this.enableSlideMenu();
				this.mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} else if (controllname.equalsIgnoreCase("mainplayview")) {
				this.disableSlideMenu();
			} else if (controllname.equalsIgnoreCase("starweekly")) {
				this.enableSlideMenu();
				this.mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} else if (controllname.equalsIgnoreCase("musicList")) {
				this.enableSlideMenu();
				this.mSlideMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else if (controllname.equalsIgnoreCase("starmyprofile")) {
				this.enableSlideMenu();
				this.mSlideMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else if (controllname.equalsIgnoreCase("staractivityassemble")) {
				this.enableSlideMenu();
				this.mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} else {
				this.disableSlideMenu();
			}
		}
	}

	/**
	 * Same table, but it reads the controller from the top of the stack.
	 */
	private void setFlagOnTopViewChanged() {
		ViewController lastController = this.navigationController
				.getLastViewController();
		if (lastController != null) {
			String controllname = lastController.controllerName;
			if (controllname.equalsIgnoreCase("starRegion")) {
				this.enableSlideMenu();
				this.mSlideMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else if (controllname.equalsIgnoreCase("starRank")) {
				this.enableSlideMenu();
				this.mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} else if (controllname.equalsIgnoreCase("mainplayview")) {
				this.disableSlideMenu();
			} else if (controllname.equalsIgnoreCase("starweekly")) {
				this.enableSlideMenu();
				this.mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} else if (controllname.equalsIgnoreCase("musicList")) {
				this.enableSlideMenu();
				this.mSlideMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else if (controllname.equalsIgnoreCase("starmyprofile")) {
				this.enableSlideMenu();
				this.mSlideMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else if (controllname.equalsIgnoreCase("staractivityassemble")) {
				this.enableSlideMenu();
				this.mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} else {
				this.disableSlideMenu();
			}
		}
	}

	/**
	 * Changes sliding only. The touch mode stays as last set, and the enabled branches set it
	 * again.
	 */
	private void enableSlideMenu() {
		this.mSlideMenu.setSlidingEnabled(true);
	}

	private void disableSlideMenu() {
		this.mSlideMenu.setSlidingEnabled(false);
	}

	/**
	 * Uses the controller handed over by the navigation controller for the push.
	 */
	@Override
	public void onPushController(ViewController lastController, boolean animated) {
		setFlagOnTopViewChanged(lastController);
	}

	/**
	 * Ignores the popped list and reads the new top of the stack instead.
	 */
	@Override
	public void onPopControllers(List<ViewController> lastControllers,
			boolean animated) {
		setFlagOnTopViewChanged();
	}
}
