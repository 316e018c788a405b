/*
 * Draws a fixed-height strip for one star, with a speaker icon, rank and fan-count text columns,
 * and a follow/check-in button, all painted straight onto the canvas. The star node arrives
 * through update("setData"), which reads whether the star is a favourite and whether it has been
 * checked in. Touches are matched against two hit rects: the speaker starts tips playback through
 * PlayerAgent, and the button changes favourite or check-in state. A Handler runnable steps
 * through speaker frames while tips play, and player status callbacks start or stop it. close must
 * run to remove that runnable and the player listener registered in the constructor.
 */
package fm.qtstar.qtradio.view.starprofileviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.fm.IMediaEventListener;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;
import fm.qtstar.qtradio.manager.StatisticManager;

public class StarHomePageInfoView extends ViewImpl implements IMediaEventListener {

	private StarNode mNode;

	/**
	 * Child layouts are specified in a 480x66 reference space and scaled in onMeasure. The fourth
	 * argument is the left margin: the voice icon starts at 26, the rank column is centred on 140,
	 * the member column is centred on 240, and the button starts at 380.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 66, 480, 66, 0, 0, ViewLayout.FILL);
	private final ViewLayout voiceLayout = standardLayout.createChildLT(34, 34, 26, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout voiceTouchLayout = standardLayout.createChildLT(60, 60, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout rankLayout = standardLayout.createChildLT(60, 30, 140, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout memberLayout = standardLayout.createChildLT(120, 30, 240, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout = standardLayout.createChildLT(76, 45, 380, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private Paint mPaint = new Paint();
	private Rect mVoiceRect = new Rect();
	private Rect mVoiceTouchRect = new Rect();
	private Rect mButtonRect = new Rect();

	private TextPaint mTextPaint = new TextPaint();
	private Rect mTextBound = new Rect();

	/**
	 * Hit index from getSelectedIndex: -1 is nothing, 0 is the speaker touch area, 1 is the
	 * button.
	 */
	private int mSelectedIndex = -1;

	private float mLastMotionX = 0f;
	private float mLastMotionY = 0f;
	private boolean mInTouchMode = false;

	private boolean mFaved = false;
	private boolean mCheckIn = false;

	public StarHomePageInfoView(Context context) {
		super(context);
		PlayerAgent.getInstance().addMediaEventListener(this);
		mTextPaint.setColor(0xff888888);
	}

	@Override
	public void close(boolean animation) {
		// Without removing the runnable, the handler would keep reposting and invalidating a
		// closed view.
		tipsPlayingHandler.removeCallbacks(tipsPlayingRunnable);
		PlayerAgent.getInstance().removeMediaEventListener(this);
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setData")) {
			mNode = (StarNode) param;
			// isExisted returns a position in the root's favourite-star list, so any value above
			// -1 means the star is a favourite.
			mFaved = InfoManager.getInstance().root().mFavStarInofNode.isExisted(mNode) > -1;
			mNode.updateRank();
			// Check-in state is only read for favourites; a non-favourite always starts with
			// check-in false.
			mCheckIn = mFaved ? mNode.hasCheckIn() : false;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mNode != null) {
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			canvas.save();
			drawBg(canvas);
			drawVoice(canvas);
			drawRank(canvas);
			drawMember(canvas);
			drawButton(canvas);
			canvas.restore();
		}
	}

	private void drawBg(Canvas canvas) {
		canvas.drawColor(0xff323232);
	}

	/**
	 * Animation frame counter, where -1 means idle. In Java -1 % 3 is -1, so the idle state
	 * matches neither branch in drawVoice and shows speaker_2; ticks 0, 1, 2, 3 show frames 0, 1,
	 * 2, 0.
	 */
	private int tipsPlayingIndex = -1;

	private void drawVoice(Canvas canvas) {
		int resource = R.drawable.starhome_speaker_2;
		if (tipsPlayingIndex % 3 == 0)
			resource = R.drawable.starhome_speaker_0;
		else if (tipsPlayingIndex % 3 == 1)
			resource = R.drawable.starhome_speaker_1;
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, resource);
		canvas.drawBitmap(bitmap, null, mVoiceRect, mPaint);
	}

	private void drawRank(Canvas canvas) {
		int saveCnt = canvas.save();
		StaticLayout layout = new StaticLayout(Html.fromHtml("<html>排名<br>" + mNode.rank), mTextPaint, rankLayout.width, Layout.Alignment.ALIGN_CENTER,
				1.0f, 0.5f, false);
		// The StaticLayout is as wide as the column, so subtracting half its width puts the
		// column's centre at leftMargin; for example, width 60 and margin 140 give a left edge of
		// 110. The y offset centres both text lines in the strip.
		canvas.translate(rankLayout.leftMargin - layout.getWidth() / 2, (standardLayout.height - layout.getHeight()) / 2);
		layout.draw(canvas);
		canvas.restoreToCount(saveCnt);
	}

	private void drawMember(Canvas canvas) {
		int saveCnt = canvas.save();
		StaticLayout layout = new StaticLayout(Html.fromHtml("<html>粉丝<br>" + mNode.fansNum), mTextPaint, memberLayout.width, Layout.Alignment.ALIGN_CENTER,
				1.0f, 0.5f, false);
		canvas.translate(memberLayout.leftMargin - layout.getWidth() / 2, (standardLayout.height - layout.getHeight()) / 2);
		layout.draw(canvas);
		canvas.restoreToCount(saveCnt);
	}

	private void drawButton(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starhome_follow);
		canvas.drawBitmap(bitmap, null, mButtonRect, mPaint);
		String text;
		if (mFaved) {
			if (mCheckIn)
				text = "已签到";
			else
				text = "签到";
		} else
			text = "+粉丝";
		mTextPaint.getTextBounds(text, 0, text.length(), mTextBound);
		// getTextBounds measures relative to the baseline, with a negative top. Subtracting
		// left+right and top+bottom before halving centres the actual glyphs in mButtonRect.
		canvas.drawText(text, mButtonRect.left + (mButtonRect.width() - mTextBound.left - mTextBound.right) / 2,
				mButtonRect.top + (mButtonRect.height() - mTextBound.top - mTextBound.bottom) / 2, mTextPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		voiceLayout.scaleToBounds(standardLayout);
		voiceTouchLayout.scaleToBounds(standardLayout);
		rankLayout.scaleToBounds(standardLayout);
		memberLayout.scaleToBounds(standardLayout);
		buttonLayout.scaleToBounds(standardLayout);

		// Text size follows the scaled rank column width: 60 * 0.35 = 21 px at the 480 reference
		// width.
		mTextPaint.setTextSize(rankLayout.width * 0.35f);

		generateRect();

		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	private void generateRect() {
		// Each rect is centred vertically in the strip; for example, the 34-unit icon gets top
		// (66-34)/2 = 16 at reference scale.
		mVoiceRect = voiceLayout.getRect(0, (standardLayout.height - voiceLayout.height) / 2);
		// The touch area (60 wide, starting at x 0) is larger than the drawn 34-unit icon, which
		// gives the speaker a bigger target.
		mVoiceTouchRect = voiceTouchLayout.getRect(0, (standardLayout.height - voiceTouchLayout.height) / 2);
		mButtonRect = buttonLayout.getRect(0, (standardLayout.height - buttonLayout.height) / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInTouchMode = true;
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			// The target is fixed at ACTION_DOWN, and a later move onto a target never selects it,
			// so a press must start on its target.
			mSelectedIndex = getSelectedIndex();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mInTouchMode && mSelectedIndex > -1) {
				if (mSelectedIndex == 0) {
					if (mNode != null) {
						isPlayingTips = true;
						startTipsBuffer();
						PlayerAgent.getInstance().playStarTips(mNode.getTipsUrl());
						StatisticManager.getInstance().clickStarTip();
					}
				} else if (mSelectedIndex == 1) {
					if (mNode != null) {
						// The first press adds the star to favourites and re-reads membership
						// instead of assuming success. A later press on a favourite records
						// check-in, and once both are set, presses change nothing.
						if (!mFaved) {
							InfoManager.getInstance().root().mFavStarInofNode.addNode(mNode);
							mFaved = InfoManager.getInstance().root().mFavStarInofNode.isExisted(mNode) > -1;
						} else if (!mCheckIn) {
							mNode.setCheckIn();
							mCheckIn = true;
						}
					}
				}
				mSelectedIndex = -1;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mInTouchMode) {
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				int currentIndex = getSelectedIndex();
				// The press is cancelled when the finger leaves its target or moves below the
				// strip. mInTouchMode is then false, so the UP branch does nothing.
				if ((mSelectedIndex > -1 && mSelectedIndex != currentIndex) || mLastMotionY > standardLayout.height) {
					mSelectedIndex = -1;
					mInTouchMode = false;
					invalidate();
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE: {
			mInTouchMode = false;
			if (mSelectedIndex > -1) {
				mSelectedIndex = -1;
				invalidate();
			}
			break;
		}
		}
		// Returning true for every action keeps MOVE and UP events coming to this view.
		return true;
	}

	private int getSelectedIndex() {
		if (mVoiceTouchRect.contains((int) mLastMotionX, (int) mLastMotionY))
			return 0;
		if (mButtonRect.contains((int) mLastMotionX, (int) mLastMotionY))
			return 1;
		return -1;
	}

	private final Handler tipsPlayingHandler = new Handler();
	private Runnable tipsPlayingRunnable = new Runnable() {
		@Override
		public void run() {
			tipsPlayingIndex++;
			invalidate();
			// The runnable reposts itself every 500 ms, advancing one frame per tick, until
			// stopTipsBuffer or close removes it.
			tipsPlayingHandler.postDelayed(this, 500);
		}
	};

	private void startTipsBuffer() {
		// Removing before posting keeps a single self-reposting chain alive, so repeated presses
		// don't speed up the animation.
		tipsPlayingHandler.removeCallbacks(tipsPlayingRunnable);
		tipsPlayingHandler.postDelayed(tipsPlayingRunnable, 0);
	}

	private void stopTipsBuffer() {
		tipsPlayingHandler.removeCallbacks(tipsPlayingRunnable);
		// Resetting to -1 shows the idle frame and lets the next playing status update restart the
		// animation.
		tipsPlayingIndex = -1;
		invalidate();
	}

	private boolean isPlayingTips = false;

	@Override
	public void onPlayStatusUpdated(PlayStatus playStatus) {
		if (mNode == null)
			return;
		// Tips count as playing when the player's current source equals this node's tips URL. An
		// update then starts the animation only if it is idle, and stops it on a paused or stopped
		// state.
		isPlayingTips = PlayerAgent.getInstance().getSource().equals(mNode.getTipsUrl());
		if (isPlayingTips) {
			if (tipsPlayingIndex < 0)
				startTipsBuffer();
			if (playStatus.getState() == PlayStatus.PAUSED || playStatus.getState() == PlayStatus.STOPPED)
				stopTipsBuffer();
		} else {
			if (playStatus.getState() == PlayStatus.PAUSED || playStatus.getState() == PlayStatus.STOPPED || !isPlayingTips)
				stopTipsBuffer();
		}
	}
}
