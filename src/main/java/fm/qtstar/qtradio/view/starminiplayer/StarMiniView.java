/*
 * Renders a compact player bar with a thin progress strip on top, an avatar over a disc graphic, a
 * status line and title, and play/pause and next buttons. The constructor registers the view for
 * player status, play-info updates and clock ticks; those callbacks update mState and call
 * refreshPlayingInfo, which rebuilds the text and avatar URL from the current playing node and
 * redraws. onMeasure scales the layout tree to the given size, and generateRect derives from it
 * the rectangles that onDraw and onTouchEvent use. A touch picks a button on down, is dropped if
 * the finger moves to another area, and acts on release. destroy undoes the constructor's
 * registrations.
 */
package fm.qtstar.qtradio.view.starminiplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.alarm.ClockManager;
import fm.qingting.qtradio.fm.IMediaEventListener;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.Clock;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.PlayProcessSyncUtil;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.List;

public class StarMiniView extends ViewImpl implements IMediaEventListener,
		RootNode.IPlayInfoEventListener, ClockManager.IClockListener, ImageLoaderHandler {
	/**
	 * Base layout in 480x72 design units; every child below uses the same units and is rescaled
	 * from it in onMeasure, e.g. the 6-high progress strip plus the 66-high info strip make up the
	 * full 72.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 72, 480, 72, 0, 0,
					ViewLayout.FILL);

	private final ViewLayout processLayout = standardLayout.createChildLT(480,
			6, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = standardLayout.createChildLT(480, 66,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * The 58-unit frame holds the 52-unit avatar, which generateRect centres inside it, leaving 3
	 * units on each side.
	 */
	private final ViewLayout boundLayout = infoLayout.createChildLT(58, 58, 10,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout avatarLayout = boundLayout.createChildLT(52, 52,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout stateLayout = infoLayout.createChildLT(200, 33,
			90, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout playLayout = infoLayout.createChildLT(37, 37, 340,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nextLayout = infoLayout.createChildLT(37, 37, 410,
			0, ViewLayout.SCALE_FLAG_SLTCW);

	/**
	 * Only this layout's size is used; generateRect takes the disc's x position from the avatar
	 * rectangle's right edge.
	 */
	private final ViewLayout cdLayout = boundLayout.createChildLT(14, 44, 3, 0,
			ViewLayout.SCALE_FLAG_SLTCW);

	private enum SelectButton {
		play, next, other, none
	};

	/**
	 * Area hit at ACTION_DOWN: none when idle, and other for a touch outside both buttons, which
	 * opens the play view on release.
	 */
	private SelectButton mSb = SelectButton.none;

	private final DrawFilter filter;
	private TextPaint statePaint;
	private TextPaint playingInfoPaint;
	private Paint mPaint;
	private Paint processPaint;
	private Paint processBgPaint;

	private String title;
	private String mStateTex;

	/**
	 * Starts as PLAYING until the constructor calls currentPlayStatus.
	 */
	private int mState = PlayStatus.PLAYING;
	private boolean mBuffering = false;

	/**
	 * Starts non-null so the first avatar change in refreshPlayingInfo can be detected.
	 */
	private String mAvatarUrl = "";

	private Rect mBoundRect = new Rect();
	private Rect mCdRect = new Rect();
	private Rect mAvatarRect = new Rect();

	private Rect mProcessBgRect = new Rect();
	private Rect mPlayRect = new Rect();
	private Rect mNextRect = new Rect();

	private Rect mTextBound = new Rect();

	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private boolean mInTouchMode = false;

	/**
	 * In FMPLAY mode the state comes only from whether FM is open. Otherwise INIT, STOPPED and
	 * status 1 map to STOPPED, PLAYING is copied, and any other status leaves mState as it was.
	 */
	private void currentPlayStatus() {
		int state = PlayerAgent.getInstance().getCurrentPlayStatus();
		if (InfoManager.getInstance().root().currentPlayMode() == RootNode.PlayMode.FMPLAY) {
			if (InfoManager.getInstance().root().isOpenFm()) {
				mState = PlayStatus.PLAYING;
			} else
				mState = PlayStatus.STOPPED;
			return;
		}
		if (state == PlayStatus.INIT
				|| state == PlayStatus.STOPPED
				|| state == 1) {
			mState = PlayStatus.STOPPED;
		} else if (state == PlayStatus.PLAYING) {
			mState = state;
		}
	}

	/**
	 * Rebuilds the status text, buffering flag, title and avatar URL from mState and the current
	 * playing node, then redraws. When there is no node and playedLastChannel is false, it returns
	 * before invalidating, so title stays empty.
	 */
	public void refreshPlayingInfo() {
		title = "";
		mStateTex = "";
		mBuffering = false;
		// The status text is one of three fixed labels, chosen by mState and, while playing, by
		// whether the mode is REPLAY.
		if (mState == PlayStatus.PLAYING) {
			if (InfoManager.getInstance().root().currentPlayMode() == RootNode.PlayMode.REPLAY) {
				mStateTex = "正在播放";
			} else {
				mStateTex = "正在直播";
			}
		} else if (mState == PlayStatus.BUFFERING
				|| mState == 4101
				|| mState == 4100
				|| mState == PlayStatus.CONNECTING) {
			mStateTex = "正在缓冲";
			mBuffering = true;
		} else {
			mStateTex = "暂停播放";
		}
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		if (node == null) {
			if (ControllerManager.getInstance().playedLastChannel()) {
				title += "节目未知";
			} else {
				return;
			}
		} else {
			// Avatar fallback order: the program's pic. If that is empty and contentType is 2, use
			// the parent star's avatar or the parent billboard's thumb. Otherwise use
			// parentbackgroundpic, then a billboard parent's thumb.
			if (node.nodeName.equalsIgnoreCase("program")) {
				String lastAvatarUrl = mAvatarUrl;
				mAvatarUrl = ((ProgramNode) node).pic;
				if (mAvatarUrl == null || mAvatarUrl.equalsIgnoreCase("")) {
					if (((ProgramNode) node).contentType == 2) {
						Node parentNode = node.parent;
						// A program with contentType 2 and no parent returns here, skipping the
						// title, the dispatch and the final invalidate.
						if (parentNode == null)
							return;
						if (parentNode.nodeName.equalsIgnoreCase("star")) {
							mAvatarUrl = ((StarNode) parentNode).avatar;
						} else if (parentNode.nodeName
								.equalsIgnoreCase("billboard")) {
							mAvatarUrl = ((BillboardNode) parentNode).thumb;
						}
					} else {
						mAvatarUrl = ((ProgramNode) node).parentbackgroundpic;
						if (mAvatarUrl == null
								|| mAvatarUrl.equalsIgnoreCase("")) {
							if (node.parent != null
									&& node.parent.nodeName
											.equalsIgnoreCase("billboard")) {
								mAvatarUrl = ((BillboardNode) node.parent).thumb;
							}
						}
					}
				}
				// Redraws at once when the URL changed; the invalidate at the end of the method
				// also runs.
				if (lastAvatarUrl != null && mAvatarUrl != null
						&& !lastAvatarUrl.equals(mAvatarUrl)) {
					invalidate();
				}
			}

			// Title forms: a channel gives its name; a program under a channel gives "name-title",
			// e.g. channel "A" and program "B" give "A-B"; an on-demand program gives its title.
			if (node.nodeName.equalsIgnoreCase("channel")) {
				title += (((ChannelNode) node).name);
			} else if (node.nodeName.equalsIgnoreCase("program")) {
				Node parentNode = node.parent;
				if (parentNode != null
						&& parentNode.nodeName.equalsIgnoreCase("channel")) {
					title += (((ChannelNode) parentNode).name + "-");
				}
				title += (((ProgramNode) node).title);
			} else if (node.nodeName.equalsIgnoreCase("ondemandprogram")) {
				title += (((OnDemandProgramNode) node).title);
			}
			// Dispatched on every refresh that finds a non-null node, not only when the node
			// changes.
			dispatchActionEvent("changePlayNode", node);
		}
		invalidate();
	}

	/**
	 * The status is read before refreshPlayingInfo so the first text and icon match the player.
	 */
	public StarMiniView(Context context) {
		super(context);
		filter = SkinManager.getInstance().getDrawFilter();
		PlayerAgent.getInstance().addMediaEventListener(this);
		InfoManager.getInstance().root()
				.registerSubscribeEventListener(this, 1);
		ClockManager.getInstance().addListener(this);
		statePaint = new TextPaint();
		statePaint.setColor(0xFFA2A2A2);

		playingInfoPaint = new TextPaint();
		playingInfoPaint.setColor(0xFFFFFFFF);

		mPaint = new Paint();

		processPaint = new Paint();
		processPaint.setColor(0xFFFF5718);

		processBgPaint = new Paint();
		processBgPaint.setColor(0xFF000000);

		currentPlayStatus();
		refreshPlayingInfo();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are used whatever the measure mode.
		int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		this.standardLayout.scaleToBounds(viewWidth, viewHeight);
		this.processLayout.scaleToBounds(standardLayout);
		this.infoLayout.scaleToBounds(standardLayout);
		this.boundLayout.scaleToBounds(infoLayout);
		this.avatarLayout.scaleToBounds(boundLayout);
		this.cdLayout.scaleToBounds(boundLayout);
		this.stateLayout.scaleToBounds(infoLayout);
		this.playLayout.scaleToBounds(infoLayout);
		this.nextLayout.scaleToBounds(infoLayout);

		// Both text sizes are 60% of the scaled status row height, e.g. 33 gives 19.8.
		statePaint.setTextSize(stateLayout.height * 0.6f);
		playingInfoPaint.setTextSize(stateLayout.height * 0.6f);

		generateRect();
		// The measured size is the scaled base layout, which can differ from the spec size.
		int height = standardLayout.height;
		setMeasuredDimension(standardLayout.width, height);
	}

	/**
	 * Each vertical position is centred on (strip height + total height) / 2, the middle of the
	 * area below the progress strip. Unscaled, that is (6 + 72) / 2 = 39, so the 58-high frame
	 * spans 10 to 68.
	 */
	private void generateRect() {
		mBoundRect = new Rect(
				boundLayout.leftMargin,
				(processLayout.height + standardLayout.height - boundLayout.height) / 2,
				boundLayout.leftMargin + boundLayout.width,
				(processLayout.height + standardLayout.height + boundLayout.height) / 2);

		// Integer insets centre the avatar in the frame, e.g. (58 - 52) / 2 = 3.
		int hPadding = (boundLayout.width - avatarLayout.width) / 2;
		int vPadding = (boundLayout.height - avatarLayout.height) / 2;
		mAvatarRect = new Rect(mBoundRect.left + hPadding, mBoundRect.top
				+ vPadding, mBoundRect.right - hPadding, mBoundRect.bottom
				- vPadding);

		mCdRect = new Rect(
				mAvatarRect.right,
				(processLayout.height + standardLayout.height - cdLayout.height) / 2,
				mAvatarRect.right + cdLayout.width,
				(processLayout.height + standardLayout.height + cdLayout.height) / 2);

		mProcessBgRect = new Rect(0, 0, standardLayout.width,
				processLayout.height);

		// The button tops use the same centring, e.g. (6 + 72 - 37) / 2 = 20 after integer
		// division.
		mPlayRect = playLayout
				.getRect(
						0,
						(processLayout.height + standardLayout.height - playLayout.height) / 2);
		mNextRect = nextLayout
				.getRect(0,
						(processLayout.height + standardLayout.height - nextLayout.height) / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInTouchMode = true;
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mSb = getSelectArea(mLastMotionX, mLastMotionY);
			if (mSb == SelectButton.play || mSb == SelectButton.next) {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInTouchMode) {
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				// Moving into a different area ends touch mode, so the release that follows does
				// nothing; only a button highlight is cleared and redrawn.
				SelectButton temp = getSelectArea(mLastMotionX, mLastMotionY);
				if (mSb != temp) {
					mInTouchMode = false;
					if (mSb == SelectButton.play || mSb == SelectButton.next) {
						mSb = SelectButton.none;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The action runs for any area, including other. Only a button highlight needs
			// resetting and a redraw afterwards.
			if (mInTouchMode) {
				executeRelease();
				if (mSb == SelectButton.none || mSb == SelectButton.other) {
					break;
				}
				mSb = SelectButton.none;
				invalidate();
			}
			break;
		// Clears a button highlight without running any action.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (mSb != SelectButton.none && mSb != SelectButton.other) {
				mSb = SelectButton.none;
				invalidate();
			}
			break;
		}
		return true;
	}

	/**
	 * Play is tested before next, so a point inside both rectangles counts as play.
	 */
	private SelectButton getSelectArea(float x, float y) {
		int xInt = (int) x;
		int yInt = (int) y;
		return contains(mPlayRect, xInt, yInt) ? SelectButton.play : contains(
				mNextRect, xInt, yInt) ? SelectButton.next : SelectButton.other;
	}

	/**
	 * Only the rectangle's horizontal span is used, with inclusive ends. The vertical test is the
	 * strip between the progress bar and the bottom, with exclusive ends, so unscaled y 6 is
	 * rejected and y 7 accepted.
	 */
	private boolean contains(Rect rect, int x, int y) {
		return x >= rect.left && x <= rect.right && y > processLayout.height
				&& y < standardLayout.height;
	}

	private void executeRelease() {
		switch (mSb) {
		case play:
			changePlayState();
			break;
		case next:
			playNext();
			break;
		case other:
			toPlayView();
			break;
		}
	}

	private void changePlayState() {
		// mState PlayStatus.STOPPED or PlayStatus.PAUSED starts playback according to the play
		// mode, and any other value stops.
		if (mState == PlayStatus.STOPPED || mState == PlayStatus.PAUSED) {
			Node node = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (node != null) {
				if (InfoManager.getInstance().root().currentPlayMode() == RootNode.PlayMode.REPLAY) {
					PlayerAgent.getInstance().replay(node);
				} else if (InfoManager.getInstance().root().currentPlayMode() == RootNode.PlayMode.FMPLAY) {
					boolean isFm = false;
					if (node.nodeName.equalsIgnoreCase("program")) {
						if (node.parent != null) {
							if (node.parent.nodeName
									.equalsIgnoreCase("radiochannel"))
								isFm = true;
						}
					} else if (node.nodeName.equalsIgnoreCase("radiochannel"))
						isFm = true;
					// In FMPLAY mode, state PlayStatus.PLAYING is dispatched before the node is
					// set and FM is tuned.
					PlayerAgent.getInstance().dispatchPlayStateInFM(PlayStatus.PLAYING);
					InfoManager.getInstance().root().setPlayingNode(node);
					InfoManager.getInstance().root().tuneFM(true);
				} else
					PlayerAgent.getInstance().play(node);
			}
		} else {
			// Stopping also needs a current node; without one the tap does nothing.
			Node node = InfoManager.getInstance().root()
					.getCurrentPlayingNode();
			if (node != null)
				PlayerAgent.getInstance().stop();
		}
	}

	/**
	 * Plays the current node's nextSibling; with no current node nothing happens.
	 */
	private void playNext() {
		Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
		if (node != null)
			PlayerAgent.getInstance().play(node.nextSibling);
	}

	private void toPlayView() {
		ControllerManager.getInstance().redirectToPlayViewByNode();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draw order sets layering: background, progress fill over its strip, avatar, text, then
		// buttons on top. save and restore keep the draw filter to this pass.
		canvas.save();
		canvas.setDrawFilter(filter);
		drawBg(canvas);
		drawProcessBar(canvas);
		drawAvatar(canvas);
		drawPlayingInfo(canvas);
		drawControllButtons(canvas);
		canvas.restore();
	}

	private void drawBg(Canvas canvas) {
		// Fills the whole view with translucent black before the strip background is drawn.
		canvas.drawColor(0xCC000000);
		Bitmap processBitmap = BitmapResourceCache.getInstance()
				.getResourceCache(getResources(), this,
						R.drawable.starmini_processbg);
		canvas.drawBitmap(processBitmap, null, mProcessBgRect, mPaint);
	}

	private void drawProcessBar(Canvas canvas) {
		// The fill width is the view width times getCurrentPlay, e.g. 0.25 across 480 pixels fills
		// 120.
		canvas.drawRect(0, 0, standardLayout.width * PlayProcessSyncUtil
				.getInstance().getCurrentPlay(), processLayout.height,
				processPaint);
	}

	private void drawAvatar(Canvas canvas) {
		// The disc is drawn first; the avatar goes into the frame rectangle, which reaches past
		// the avatar's right edge, so it overlaps the disc's left edge.
		Bitmap cdBitmap = BitmapResourceCache.getInstance().getResourceCache(
				getResources(), this, R.drawable.starmini_cd);
		canvas.drawBitmap(cdBitmap, null, mCdRect, mPaint);

		Bitmap bitmap = ImageLoader.getInstance().getImage(mAvatarUrl,
				avatarLayout.width, avatarLayout.height);
		// On a cache miss the default avatar is drawn and an async load is requested.
		// loadImageFinish then redraws, and the next draw finds the image.
		if (bitmap == null) {
			bitmap = BitmapResourceCache.getInstance().getResourceCache(
					getResources(), this, R.drawable.starmini_defaultavatar);
			canvas.drawBitmap(bitmap, null, mBoundRect, mPaint);
			ImageLoader.getInstance().loadImage(mAvatarUrl, null, this,
					avatarLayout.width, avatarLayout.height, this);
		} else {
			// The source rectangle is asked for with the bitmap's height as both target width and
			// height.
			canvas.drawBitmap(bitmap, SkinManager.getTrimedBitmapRect(
					bitmap, bitmap.getHeight(), bitmap.getHeight()), mBoundRect, mPaint);
		}
	}

	private void drawControllButtons(Canvas canvas) {
		Bitmap playBitmap = BitmapResourceCache.getInstance()
				.getResourceCache(getResources(), this, getIcon());
		canvas.drawBitmap(playBitmap, null, mPlayRect, mPaint);

		// The next icon uses its pressed variant while the next button is held.
		Bitmap nextBitmap = BitmapResourceCache.getInstance()
				.getResourceCache(
						getResources(),
						this,
						mSb == SelectButton.next ? R.drawable.starplay_button_next_s
								: R.drawable.starplay_button_next);
		canvas.drawBitmap(nextBitmap, null, mNextRect, mPaint);
	}

	/**
	 * The default is starmini_pause_s. Values PlayStatus.STOPPED and PlayStatus.PAUSED show
	 * play. Any other value keeps the default unless buffering, which shows the load icon.
	 */
	private int getIcon() {
		int icon = R.drawable.starmini_pause_s;
		boolean selected;
		if (mSb == SelectButton.play) {
			selected = true;
		} else {
			selected = false;
		}
		switch (mState) {
		case PlayStatus.PLAYING:
			icon = selected ? R.drawable.starmini_pause_s
					: R.drawable.starmini_pause;
			break;
		case PlayStatus.STOPPED:
			icon = selected ? R.drawable.starmini_play_s
					: R.drawable.starmini_play;
			break;
		case PlayStatus.PAUSED:
			icon = selected ? R.drawable.starmini_play_s
					: R.drawable.starmini_play;
			break;
		default:
			// The buffering flag comes from refreshPlayingInfo; other non-buffering states keep
			// the default icon.
			if (mBuffering) {
				icon = R.drawable.starmini_load;
			}
			break;
		}
		return icon;
	}

	private void drawPlayingInfo(Canvas canvas) {
		// The status baseline sits twice the text's descent above the row bottom. The title
		// baseline is lowered by the text's ascent, placing it under the status row.
		if (mStateTex != null) {
			statePaint.getTextBounds(mStateTex, 0, mStateTex.length(),
					mTextBound);
			canvas.drawText(mStateTex, stateLayout.leftMargin,
					processLayout.height + stateLayout.height
							- mTextBound.bottom * 2, statePaint);
		}
		if (title != null) {
			// The title is cut with an ellipsis to the room between the text's left edge and the
			// play button, e.g. 340 - 90 = 250 unscaled.
			String temp = TextUtils.ellipsize(title, playingInfoPaint,
					mPlayRect.left - stateLayout.leftMargin, TextUtils.TruncateAt.END)
					.toString();
			playingInfoPaint.getTextBounds(temp, 0, temp.length(), mTextBound);
			canvas.drawText(temp, stateLayout.leftMargin, processLayout.height
					+ stateLayout.height - mTextBound.top, playingInfoPaint);
		}
	}

	@Override
	public void onPlayStatusUpdated(PlayStatus playStatus) {
		// A status of PlayStatus.CONNECTING leaves mState and the text untouched here, even though
		// refreshPlayingInfo treats it as buffering.
		if (playStatus.state != PlayStatus.CONNECTING) {
			mState = playStatus.state;
			refreshPlayingInfo();
		}
	}

	@Override
	public void onPlayInfoUpdated(int type) {
		// Only type 1 is handled, the same event type registered in the constructor.
		if (type == 1) {
			refreshPlayingInfo();
		}
	}

	public void destroy() {
		// Undoes each registration made in the constructor and drops this view's cached resource
		// bitmaps. The shared managers keep their references until this runs.
		InfoManager.getInstance().root()
				.unRegisterSubscribeEventListener(1, this);
		PlayerAgent.getInstance().removeMediaEventListener(this);
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		ClockManager.getInstance().removeListener(this);
	}

	@Override
	public void onClockTime(int time) {
		// This redraws only while mState is PlayStatus.PLAYING, which is how the progress bar
		// advances.
		if (mState == PlayStatus.PLAYING) {
			invalidate();
		}
	}

	/**
	 * The clock events below are required by the listener interface and need no action here.
	 */
	@Override
	public void onTimeStart(Clock alarmType) {

	}

	@Override
	public void onTimeStop(Clock alarmType) {

	}

	@Override
	public void onTime(Clock alarmType) {

	}

	@Override
	public void onRefresh(List<Clock> alarms) {

	}

	@Override
	public void onTimerRemoved() {

	}

	/**
	 * Left empty; avatar load completion is handled in loadImageFinish.
	 */
	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView,
			String url, Bitmap bitmap) {

	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int w, int h) {
		// Redraws only when the loaded URL matches the current avatar (ignoring case), so a late
		// result for an older URL causes no redraw.
		if (success && mAvatarUrl != null && mAvatarUrl.equalsIgnoreCase(url)) {
			invalidate();
		}
	}
}
