/*
 * Draws one playlist row: the program title, its duration and a divider line, plus an animated
 * playing icon when the row is marked as playing. Content and play state arrive through update
 * with the ids "content", "playing" and "notPlaying". While playing, a Handler re-posts a Runnable
 * every 300 ms to step through five icon frames; it starts on attach and stops on detach. All
 * sizes come from a 480x800 reference layout that onMeasure scales, and onMeasure also sets the
 * text sizes, so the paints are sized before onDraw. A click plays the node and fires
 * "select_play".
 */
package fm.qtstar.qtradio.view.starplaylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarPlayListItemView extends QtListItemView implements
		ImageLoaderHandler {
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

	/**
	 * Parent key for the bitmap cache lookups in drawPlayingIcon. The one-argument constructor
	 * leaves it at -25, and the list view passes its own hash code.
	 */
	private int mHash = -25;
	private Paint mNamePaint = new Paint();
	private Paint mRedPaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Rect mTextBound = new Rect();
	private Rect mIconRect = new Rect();

	private ProgramNode mNode;

	private boolean isPlay = false;

	private int[] playingResouces = {
			R.drawable.star_playing_icon_1,
			R.drawable.star_playing_icon_2,
			R.drawable.star_playing_icon_3,
			R.drawable.star_playing_icon_4,
			R.drawable.star_playing_icon_5, };

	private int currentPlayingRes = R.drawable.star_playing_icon_1;

	/**
	 * Grows on every tick and is reduced modulo the frame count when a frame is picked.
	 */
	private int animIndex = 0;

	private final Handler playingHandler = new Handler();

	// Cycles through the playing icon frames every 300 ms
	private Runnable playingRunnable = new Runnable() {
		@Override
		public void run() {
			// The icon starts on frame 1, so the first tick shows the second frame (index 1).
			animIndex++;
			currentPlayingRes = playingResouces[animIndex
					% playingResouces.length];
			invalidate();
			// The runnable re-posts itself, so the cycle runs until removeCallbacks cancels it.
			playingHandler.postDelayed(playingRunnable, 300);
		}
	};

	public StarPlayListItemView(Context context) {
		super(context);
		mNamePaint.setColor(Color.BLACK);
		mInfoPaint.setColor(Color.GRAY);
		mLinePaint.setColor(0xffdedde0);
		this.setOnClickListener(this);
	}

	public void startAnim() {
		// Clearing any pending post first keeps repeated calls from running two chains at once,
		// which would double the frame rate.
		playingHandler.removeCallbacks(playingRunnable);
		playingHandler.postDelayed(playingRunnable, 300);
	}

	public void stopAnim() {
		playingHandler.removeCallbacks(playingRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A row that is attached again while still marked as playing resumes its animation.
		if (isPlay) {
			startAnim();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnim();
		super.onDetachedFromWindow();
	}

	public StarPlayListItemView(Context context, int h) {
		this(context);
		mHash = h;
		mRedPaint.setColor(0xfff94b19);
		this.setOnClickListener(this);
	}

	@Override
	public void update(String id, Object arg) {
		// Rows are reused for different nodes, so the play state is reset and then rebuilt. The
		// row counts as playing only if the player is playing and the current node is a program
		// with the same uniqueId. In that case the row sends the same "select_play" event that a
		// click sends.
		if (id.equalsIgnoreCase("content")) {
			mNode = (ProgramNode) arg;
			isPlay = false;
			stopAnim();
			if (PlayerAgent.getInstance().isPlaying()) {
				Node node = InfoManager.getInstance().root()
						.getCurrentPlayingNode();
				if (node != null && node.nodeName.equalsIgnoreCase("program")
						&& ((ProgramNode) node).uniqueId == mNode.uniqueId) {
					isPlay = true;
					startAnim();
					dispatchActionEvent("select_play", this);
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
		// Nothing is drawn until "content" has supplied a node.
		if (mNode != null) {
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
			canvas.restore();
		}
	}

	private void drawPlayingIcon(Canvas canvas) {
		int mContentOffset = 0;
		// The icon is vertically centred on the name row. At reference scale its top is 20 + 32/2
		// - 22/2 = 25 and its bottom is 47, and it spans x 20 to 42.
		mIconRect = new Rect(iconLayout.leftMargin, mContentOffset
				+ nameLayout.topMargin + nameLayout.height / 2
				- iconLayout.height / 2, iconLayout.leftMargin
				+ iconLayout.width, mContentOffset + nameLayout.topMargin
				+ nameLayout.height / 2 + iconLayout.height / 2);
		final Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						currentPlayingRes);
		canvas.drawBitmap(bitmap, null, mIconRect, mNamePaint);
	}

	private void drawName(Canvas canvas, boolean withIcon) {
		String name = mNode.title;
		if (name != null) {
			// Text bounds are measured relative to the baseline (top is negative), so topMargin +
			// (height - top - bottom)/2 centres the glyphs. For example, with height 32, top -20
			// and bottom 4, the baseline is 20 + 24 = 44.
			mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
			int xstart = nameLayout.leftMargin;
			if (withIcon) {
				// The title moves right past the icon: at reference scale it starts at 20 + 22 +
				// 20 = 62.
				xstart += iconLayout.width + iconLayout.leftMargin;
			}
			canvas.drawText(name, xstart, nameLayout.topMargin
					+ (nameLayout.height - mTextBound.top - mTextBound.bottom)
					/ 2, mNamePaint);
		}
	}

	private void drawSubInfo(Canvas canvas) {
		String info = InfoManager.secToTime(mNode.getDuration());
		if (info != null) {
			mInfoPaint.getTextBounds(info, 0, info.length(), mTextBound);
			int xstart = infoLayout.leftMargin;
			// The info line sits directly below the name row and is centred in its own height the
			// same way the title is. At reference scale its row starts at 52.
			int ystart = nameLayout.topMargin + nameLayout.height
					+ (infoLayout.height - mTextBound.top - mTextBound.bottom)
					/ 2;
			canvas.drawText(info, xstart, ystart, mInfoPaint);
		}
	}

	private void drawLine(Canvas canvas) {
		// The line is drawn at the row bottom minus half its stroke width, so the whole stroke
		// stays inside the row height. It runs from the left margin to the full item width.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height
				- lineLayout.height / 2.0f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2.0f, mLinePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The parent layout must be scaled before its children, which scale from it. At the
		// 480-wide reference the row is 112 tall.
		standardLayout.scaleToBounds(w, h);
		itemLayout.scaleToBounds(standardLayout);
		nameLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(itemLayout);
		infoLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);

		mLinePaint.setStrokeWidth(lineLayout.height);
		// Text heights are set to 80% and 70% of their row heights.
		mNamePaint.setTextSize(nameLayout.height * 0.8f);
		mInfoPaint.setTextSize(infoLayout.height * 0.7f);

		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView iv,
			String picUrl, Bitmap bitmap) {
	}

	@Override
	protected void onQtItemClick(View view) {
		// Clicks before any content has arrived are ignored.
		if (mNode != null) {
			PlayerAgent.getInstance().play(mNode);
			dispatchActionEvent("select_play", view);
		}
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int id, int type) {
		// Redraws only when the finished download is this row's own background picture.
		if (success && mNode != null && mNode.backgroundPic != null
				&& mNode.backgroundPic.equalsIgnoreCase(url)) {
			invalidate();
		}
	}
}
