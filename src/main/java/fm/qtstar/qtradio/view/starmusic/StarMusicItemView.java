/*
 * Draws one program row straight onto the canvas: the title, the broadcaster names below it, a
 * "more" arrow bitmap at the bottom right and a bottom divider, all scaled from a 480x800
 * reference in onMeasure. update("content") binds a ProgramNode and checks whether the player is
 * playing that same program by uniqueId; if so the row is marked playing and an icon animation
 * starts. "playing" and "notPlaying" updates switch that state directly. The x of the last
 * touch-down decides what onClick does: the left four-fifths play the program, the rest dispatches
 * "showProgramPop". The animation is stopped on detach and resumed on attach while playing.
 */
package fm.qtstar.qtradio.view.starmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class StarMusicItemView extends QtListItemView implements
		View.OnClickListener {

	/**
	 * Stays null until a "content" update; onDraw and onClick return early while it is null.
	 */
	private ProgramNode mNode;
	/**
	 * Reference bounds for the child layouts below; their pixel values are only valid after
	 * onMeasure scales them, and every draw method reads them.
	 */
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

	/**
	 * Rebuilt by generateRect on each measure, so it stays empty until the first onMeasure.
	 */
	private Rect mTriangularRect = new Rect();
	private Paint mNamePaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Paint mPaint = new Paint();
	private Rect mTextBound = new Rect();
	private Rect mIconRect = new Rect();
	/**
	 * Key under which BitmapResourceCache groups this row's bitmaps; the list passes its own
	 * hashCode, and -43 remains only when the one-argument constructor is used.
	 */
	private int mHash = -43;
	/**
	 * X of the latest ACTION_DOWN, recorded in dispatchTouchEvent so onClick knows where the row
	 * was tapped.
	 */
	private float mLastMotionX = 0;
	private boolean isPlay = false;
	private int[] playingResouces = { R.drawable.star_playing_icon_1,
			R.drawable.star_playing_icon_2, R.drawable.star_playing_icon_3,
			R.drawable.star_playing_icon_4, R.drawable.star_playing_icon_5, };
	private int currentPlayingRes = R.drawable.star_playing_icon_1;
	private int animIndex = 0;
	private final Handler playingHandler = new Handler();
	/**
	 * Each run advances one frame and picks it modulo the five icons, e.g. animIndex 7 gives 7 % 5
	 * = 2, the third icon; it then reposts itself every 300 ms until removeCallbacks is called.
	 */
	private Runnable playingRunnable = new Runnable() {

		@Override
		public void run() {
			animIndex++;
			currentPlayingRes = playingResouces[animIndex
					% playingResouces.length];
			invalidate();
			playingHandler.postDelayed(playingRunnable, 300);
		}
	};

	public StarMusicItemView(Context context) {
		super(context);
		mNamePaint.setColor(Color.BLACK);
		mInfoPaint.setColor(Color.GRAY);
		mLinePaint.setColor(0xffdedde0);
		setOnClickListener(this);
	}

	public void startAnim() {
		// Removing first keeps at most one pending runnable, so repeated calls don't speed up the
		// animation.
		playingHandler.removeCallbacks(playingRunnable);
		playingHandler.postDelayed(playingRunnable, 300);
	}

	public void stopAnim() {
		playingHandler.removeCallbacks(playingRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow cancels the runnable, so a reattached row that is still playing has
		// to restart it.
		if (isPlay) {
			startAnim();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting runnable so it doesn't keep invalidating a row that is off the
		// window.
		stopAnim();
		super.onDetachedFromWindow();
	}

	public StarMusicItemView(Context context, int h) {
		this(context);
		mHash = h;
	}

	@Override
	public void update(String id, Object args) {
		if (id.equalsIgnoreCase("content")) {
			mNode = (ProgramNode) args;
			// Rows are reused for other nodes, so the playing state is reset before checking the
			// player again.
			isPlay = false;
			stopAnim();
			PlayerAgent playerAgent = PlayerAgent.getInstance();
			if (playerAgent.isPlaying()) {
				Node node = InfoManager.getInstance().root()
						.getCurrentPlayingNode();
				if (node != null && node.nodeName.equalsIgnoreCase("program")) {
					if (((ProgramNode) node).uniqueId == mNode.uniqueId) {
						// 更新列表对应的id节目
						isPlay = true;
						startAnim();
						// Reports this row as the playing one, the same event a left-side tap
						// sends after starting playback.
						dispatchActionEvent("select_play", this);
					}
				}
			}
			invalidate();
		} else if (id.equalsIgnoreCase("playing")) {
			isPlay = true;
			startAnim();
			invalidate();
		} else if (id.equalsIgnoreCase("notPlaying")) {
			isPlay = false;
			stopAnim();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mNode == null) {
			return;
		}
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		if (isPlay) {
			drawPlayingIcon(canvas);
			drawName(canvas, true);
		} else {
			drawName(canvas, false);
		}
		drawSubInfo(canvas);
		drawTriangular(canvas);
		drawLine(canvas);
		canvas.restore();
	}

	private void drawPlayingIcon(Canvas canvas) {
		int mContentOffset = 0;
		// Centers the icon on the title band; in reference units the top is 20 + 32/2 - 22/2 = 25,
		// giving the rect 20,25 to 42,47.
		mIconRect = new Rect(iconLayout.leftMargin, mContentOffset
				+ nameLayout.topMargin + nameLayout.height / 2
				- iconLayout.height / 2, iconLayout.leftMargin
				+ iconLayout.width, mContentOffset + nameLayout.topMargin
				+ nameLayout.height / 2 + iconLayout.height / 2);
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						currentPlayingRes);
		canvas.drawBitmap(bitmap, null, mIconRect, mPaint);
	}

	private void drawName(Canvas canvas, boolean isPlaying) {
		String name = mNode.title;
		if (name == null) {
			return;
		}
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		int mContentOffset = 0;
		if (isPlaying) {
			// While playing, the title moves right past the icon (20 + 22 = 42), so it starts at
			// 42 + 20 = 62 in reference units.
			mContentOffset = iconLayout.leftMargin + iconLayout.width;
		}
		// The baseline is set so the text bounds sit centered in the band; mTextBound.top is
		// negative above the baseline, which is why it is subtracted.
		canvas.drawText(name, mContentOffset + nameLayout.leftMargin,
				nameLayout.topMargin
						+ (nameLayout.height - mTextBound.top - mTextBound.bottom)
						/ 2, mNamePaint);
	}

	private void drawSubInfo(Canvas canvas) {
		String name = mNode.getBroadCasterNames();
		if (name == null) {
			return;
		}
		mInfoPaint.getTextBounds(name, 0, name.length(), mTextBound);
		// The broadcaster line sits in the band just below the title band, at the name's top
		// margin plus its height, not at infoLayout's own top margin.
		canvas.drawText(name, infoLayout.leftMargin, nameLayout.topMargin
				+ nameLayout.height
				+ (infoLayout.height - mTextBound.top - mTextBound.bottom) / 2,
				mInfoPaint);
	}

	private void drawTriangular(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						R.drawable.staricon_more);
		canvas.drawBitmap(bitmap, null, mTriangularRect, mPaint);
	}

	private void drawLine(Canvas canvas) {
		// Drawn at height minus half the stroke width, so a stroke lineLayout.height thick ends
		// exactly at the row's bottom edge; it starts at the left margin, 20 in reference units.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height
				- lineLayout.height / 2f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2f, mLinePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		itemLayout.scaleToBounds(standardLayout);
		nameLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(itemLayout);
		infoLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		triangularLayout.scaleToBounds(itemLayout);
		mLinePaint.setStrokeWidth(lineLayout.height);
		// Text sizes follow the scaled band heights, e.g. 32 * 0.8 = 25.6 for the title in
		// reference units.
		mNamePaint.setTextSize(nameLayout.height * 0.8f);
		mInfoPaint.setTextSize(infoLayout.height * 0.6f);
		generateRect();
		// The row's size comes from itemLayout (480x112 of the 480x800 reference), not from the
		// height the parent offered.
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	private void generateRect() {
		// Anchors the arrow at the bottom right; in reference units it spans 480-10-13 = 457 to
		// 470 across and 112-13-5 = 94 to 107 down.
		mTriangularRect = new Rect(itemLayout.width - triangularLayout.leftMargin
				- triangularLayout.width, itemLayout.height
				- triangularLayout.height - triangularLayout.topMargin,
				itemLayout.width - triangularLayout.leftMargin, itemLayout.height
						- triangularLayout.topMargin);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = event.getX();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (mNode == null) {
			return;
		}
		// Taps left of four-fifths of the width (384 of 480 in reference units) play the program;
		// taps to the right open the program popup.
		if (mLastMotionX < 4 * itemLayout.width / 5) {
			PlayerAgent.getInstance().play(mNode);
			dispatchActionEvent("select_play", v);
		} else {
			EventDispacthManager.getInstance().dispatchAction("showProgramPop",
					mNode);
		}
	}
}
