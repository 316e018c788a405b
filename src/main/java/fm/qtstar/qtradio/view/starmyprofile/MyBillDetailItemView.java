/*
 * Draws one row of a program list by hand on a canvas. The row shows the program title, its
 * duration, a bottom divider and a trailing "more" bitmap, plus an icon that a Handler animates
 * every 300 ms while the program plays. onMeasure scales a 480-wide design grid of ViewLayouts to
 * the real size and rebuilds the rectangles and text sizes that onDraw and the touch code read, so
 * measuring must come before drawing or hit-testing. update() binds the ProgramNode and toggles
 * the manage-mode and playing flags. A click deletes through the button in manage mode; otherwise
 * it plays the program or opens a popup, depending on where the press was.
 */
package fm.qtstar.qtradio.view.starmyprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

public class MyBillDetailItemView extends QtListItemView {
	private ProgramNode mNode;
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480,
			112, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = itemLayout.createChildLT(22, 22, 20,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 20,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = itemLayout.createChildLT(400, 30, 20,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 20,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout triangularLayout = itemLayout.createChildLT(13,
			13, 10, 5, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout = itemLayout.createChildLT(112, 60,
			330, 26, ViewLayout.SCALE_FLAG_SLTCW);

	/**
	 * Owner key under which BitmapResourceCache stores this row's bitmaps; the two-argument
	 * constructor replaces this default with the hash its creator passes in.
	 */
	private int mHash = (int) 0xffffffe7L;

	private Paint mPaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mRedPaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Paint mButtonPaint = new Paint();

	private Rect mTextBound = new Rect();
	private Rect mButtonRect = new Rect();
	private Rect mTriangularRect = new Rect();
	private Rect mIconRect = new Rect();
	private boolean mInManageMode = false;
	private boolean mInTouchMode = false;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;

	private boolean mButtonPressed = false;
	private boolean isPlay = false;

	/**
	 * Five animation frames; currentPlayingRes is the frame that drawPlayingIcon paints.
	 */
	private int[] playingResouces = { R.drawable.star_playing_icon_1,
			R.drawable.star_playing_icon_2, R.drawable.star_playing_icon_3, R.drawable.star_playing_icon_4, R.drawable.star_playing_icon_5 };
	private int currentPlayingRes = R.drawable.star_playing_icon_1;
	private int animIndex = 0;

	private final Handler playingHandler = new Handler();
	/**
	 * The runnable re-posts itself, so once started the loop runs until stopAnim removes it; the
	 * modulo maps the ever-growing animIndex onto a frame, e.g. tick 7 gives frame index 2.
	 */
	private Runnable playingRunnable = new Runnable() {
		@Override
		public void run() {
			animIndex++;
			currentPlayingRes = playingResouces[animIndex
					% playingResouces.length];
			invalidate();
			playingHandler.postDelayed(this, 300);
		}
	};

	public MyBillDetailItemView(Context context) {
		super(context);
		this.mNamePaint.setColor(0xFF000000);
		this.mInfoPaint.setColor(0xFF888888);
		this.mLinePaint.setColor(0xffdedde0);
		this.mButtonPaint.setColor(0xffffffff);
	}

	// 播放声波效果
	public void startAnim() {
		// Removing first keeps repeated startAnim calls from stacking two loops, which would
		// advance the frames twice as fast.
		this.playingHandler.removeCallbacks(playingRunnable);
		this.playingHandler.postDelayed(playingRunnable, 300);
	}

	// 停止播放声波效果
	public void stopAnim() {
		this.playingHandler.removeCallbacks(playingRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow stops the loop, so a row that is attached again resumes only if it
		// is still flagged as playing.
		if (isPlay) {
			startAnim();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnim();
		super.onDetachedFromWindow();
	}

	/**
	 * Only this constructor sets the red paint and registers the click listener that leads to
	 * onQtItemClick.
	 */
	public MyBillDetailItemView(Context context, int hash) {
		this(context);
		mHash = hash;
		mRedPaint.setColor(0xFFF94B19);
		setOnClickListener(this);
	}

	@Override
	public void update(String type, Object param) {
		// Play state is reset first because the row may be reused for another program. It is set
		// again only when the player is playing and the current node is a program with the same
		// uniqueId. Sending "select_play" then lets the parent track this row.
		if (type.equalsIgnoreCase("content")) {
			mNode = (ProgramNode) param;
			isPlay = false;
			stopAnim();
			if (PlayerAgent.getInstance().isPlaying()) {
				Node node = InfoManager.getInstance().root()
						.getCurrentPlayingNode();
				if (node != null && node.nodeName.equalsIgnoreCase("program")) {
					if (((ProgramNode) node).uniqueId == mNode.uniqueId) {
						isPlay = true;
						startAnim();
						this.dispatchActionEvent("select_play", this);
					}
				}
			}
			invalidate();
		} else if (type.equalsIgnoreCase("showManage")) {
			mInManageMode = true;
			invalidate();
		} else if (type.equalsIgnoreCase("hideManage")) {
			mInManageMode = false;
			invalidate();
		} else if (type.equalsIgnoreCase("playing")) {
			isPlay = true;
			startAnim();
			invalidate();
		} else if (type.equalsIgnoreCase("notPlaying")) {
			isPlay = false;
			stopAnim();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until "content" has bound a node.
		if (mNode == null)
			return;
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		if (isPlay) {
			drawPlayingIcon(canvas);
			drawName(canvas, true);
		} else {
			drawName(canvas, false);
		}

		drawSubInfo(canvas);
		drawLine(canvas);
		drawTriangular(canvas);
		if (mInManageMode) {
			drawButton(canvas);
		}
		canvas.restore();
	}

	private void drawPlayingIcon(Canvas canvas) {
		int mContentOffset = 0;
		// Centres the icon on the name row: top = nameTop + nameHeight/2 - iconHeight/2, which is
		// 20 + 16 - 11 = 25 at design scale, with the bottom at 47.
		mIconRect = new Rect(iconLayout.leftMargin, nameLayout.topMargin
				+ mContentOffset + nameLayout.height / 2 - iconLayout.height
				/ 2, iconLayout.leftMargin + iconLayout.width,
				nameLayout.topMargin + mContentOffset + nameLayout.height / 2
						+ iconLayout.height / 2);
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						currentPlayingRes);
		canvas.drawBitmap(bitmap, null, mIconRect, mPaint);
	}

	private void drawName(Canvas canvas, boolean hasIcon) {
		String name = mNode.title;
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		int leftMargin = nameLayout.leftMargin;
		if (hasIcon) {
			// With the icon shown, the title moves right past it: 20 + 22 + 20 = 62 at design
			// scale.
			leftMargin += iconLayout.width + iconLayout.leftMargin;
		}
		// Baseline = top + (height - bounds.top - bounds.bottom) / 2 centres the text's measured
		// bounds in the row, since bounds.top is negative above the baseline.
		canvas.drawText(name, leftMargin, nameLayout.topMargin
				+ (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2,
				mNamePaint);
	}

	private void drawTriangular(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						R.drawable.staricon_more);
		canvas.drawBitmap(bitmap, null, mTriangularRect, mPaint);
	}

	private void drawSubInfo(Canvas canvas) {
		String str = InfoManager.secToTime(mNode.getDuration());
		mInfoPaint.getTextBounds(str, 0, str.length(), mTextBound);
		// The duration row is placed directly under the name row; infoLayout's own top margin of 0
		// is not used for y.
		canvas.drawText(
				str,
				infoLayout.leftMargin,
				nameLayout.topMargin
						+ nameLayout.height
						+ (infoLayout.height - mTextBound.top - mTextBound.bottom)
						/ 2, mInfoPaint);
	}

	private void drawLine(Canvas canvas) {
		// The line's y is the row height minus half the stroke width (the stroke is set to
		// lineLayout.height), so the whole stroke stays inside the row.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height
				- lineLayout.height / 2f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2f, mLinePaint);
	}

	private void drawButton(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(
						getResources(),
						mHash,
						(mButtonPressed) ? R.drawable.delete_button_s
								: R.drawable.delete_button);
		canvas.drawBitmap(bitmap, null, mButtonRect, mPaint);
		String str = "删除";
		mButtonPaint.getTextBounds(str, 0, str.length(), mTextBound);
		// Centres the label on the button by subtracting the midpoints of its text bounds from the
		// rect centre.
		canvas.drawText(
				str,
				mButtonRect.centerX()
						- (mTextBound.left + mTextBound.right) / 2,
				mButtonRect.centerY()
						- (mTextBound.top + mTextBound.bottom) / 2,
				mButtonPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parents are scaled before children because each child scales against itemLayout. Text
		// sizes follow the scaled heights, e.g. name 32 × 0.8 = 25.6 px at design scale.
		standardLayout.scaleToBounds(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		nameLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(itemLayout);
		infoLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		triangularLayout.scaleToBounds(itemLayout);
		buttonLayout.scaleToBounds(itemLayout);
		mLinePaint.setStrokeWidth((float) (lineLayout.height));
		mButtonPaint.setTextSize(buttonLayout.height * 0.35f);
		mNamePaint.setTextSize(nameLayout.height * 0.8f);
		mInfoPaint.setTextSize(infoLayout.height * 0.6f);
		// The rectangles depend on the sizes just scaled, so they are rebuilt on every measure.
		generateRect();
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	private void generateRect() {
		// Anchors the bitmap to the bottom-right corner; at design scale it gives (457, 94, 470,
		// 107).
		mTriangularRect = new Rect(standardLayout.width
				- triangularLayout.width - triangularLayout.leftMargin,
				itemLayout.height - triangularLayout.topMargin
						- triangularLayout.height, standardLayout.width
						- triangularLayout.leftMargin,
				(itemLayout.height - triangularLayout.topMargin));
		mButtonRect = buttonLayout.getRect();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Manage mode tracks presses for the delete button's pressed image; otherwise only the
		// press x is kept for the click split. The event is always passed on to super, so clicks
		// still arrive.
		if (mInManageMode) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInTouchMode = true;
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				// A press is tracked only if it starts inside the delete button; otherwise
				// mInTouchMode is cleared and later moves are ignored.
				mButtonPressed = isButtonPressed();
				if (mButtonPressed) {
					invalidate();
				} else {
					mInTouchMode = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mInTouchMode) {
					mLastMotionX = ev.getX();
					mLastMotionY = ev.getY();
					boolean temp = isButtonPressed();
					// Sliding off the button drops the pressed image and ends tracking for the
					// rest of this gesture.
					if (mButtonPressed && !temp) {
						mInTouchMode = false;
						mButtonPressed = false;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mInTouchMode && mButtonPressed) {
					mButtonPressed = false;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mInTouchMode && mButtonPressed) {
					mButtonPressed = false;
					invalidate();
				}
				break;
			default:
				break;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// onQtItemClick uses this x to choose between playing and opening the popup.
			mLastMotionX = ev.getX();
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isButtonPressed() {
		// Tests the last recorded touch point, not the click itself, so it depends on
		// dispatchTouchEvent having run for the gesture.
		return mButtonRect.contains((int) mLastMotionX, (int) mLastMotionY);
	}

	@Override
	protected void onQtItemClick(View v) {
		if (!mInManageMode) {
			if (mNode != null) {
				// A press in the left four fifths plays: at 480 px wide, x < 384 plays and x ≥ 384
				// shows the popup.
				if (mLastMotionX < itemLayout.width * 4 / 5) {
					PlayerAgent.getInstance().play(mNode);
					this.dispatchActionEvent("select_play", v);
				} else {
					EventDispacthManager.getInstance().dispatchAction(
							"showProgramPop", mNode);
				}
			}
		} else {
			// In manage mode a click deletes only if the tracked point lies in the button rect.
			if (isButtonPressed()) {
				this.dispatchActionEvent("delete", mNode);
			}
		}
	}

}
