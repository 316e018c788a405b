/*
 * Renders one ranked song row entirely on a canvas: a rounded avatar, a rank badge, a bracketed
 * title, performer names and a bottom rule. update("content") stores a ProgramNode and resolves
 * which image URL to show, while update("position") sets the displayed rank; onDraw then paints
 * from that state. onMeasure scales the 480x800 design layouts to the real size and rebuilds the
 * avatar and badge rects, so drawing relies on a prior measure pass. Avatars missing from
 * ImageLoader are fetched with this view as handler, and a finished load redraws only if it
 * matches the URL currently shown. A click hands the bound node to PlayerAgent.
 */
package fm.qtstar.qtradio.view.musicrank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.Locale;

public class MusicItemView extends QtListItemView implements ImageLoaderHandler,
		View.OnClickListener {

	/**
	 * Design-space layouts in units of a 480x800 screen; every child is placed relative to
	 * itemLayout and only gets real pixel values once onMeasure scales the chain.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480,
			115, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = itemLayout.createChildLT(84, 84, 20,
			15, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout rankLayout = itemLayout.createChildLT(32, 32, 124,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout = itemLayout.createChildLT(50, 50,
			160, 20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout descLayout = itemLayout.createChildLT(50, 50, 160,
			60, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout downloadLayout = itemLayout.createChildLT(80, 30,
			180, 88, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 124,
			0, ViewLayout.SCALE_FLAG_SLTCW);

	/**
	 * Owner key for the BitmapResourceCache lookup of the placeholder avatar; the two-argument
	 * constructor replaces it.
	 */
	private int mHash = -25;
	private Paint mPaint = new Paint();
	private Paint mTitlePaint = new Paint();
	private Paint mDescPaint = new Paint();
	private Paint mRankPaint = new Paint();
	private Paint mRedPaint = new Paint();
	private Paint mYellowPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Rect mPicRect = new Rect();
	private Rect mRankRect = new Rect();
	private Rect mTextBound = new Rect();
	private ProgramNode mNode;
	/**
	 * One-based rank shown in the badge; stays 0 until a "position" update arrives.
	 */
	private int mRank = 0;
	/**
	 * Starts as an empty string; update() may leave it null when no avatar URL resolves.
	 */
	private String mAvatarUrl = "";

	public MusicItemView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets the paint colors and registers the view as its own click
	 * listener; the one-argument form leaves default paints.
	 */
	public MusicItemView(Context context, final int hash) {
		this(context);
		this.mHash = hash;
		mRedPaint.setColor(0xfff94b19);
		mYellowPaint.setColor(0xfff9b719);
		mRankPaint.setColor(Color.WHITE);
		mLinePaint.setColor(0xffdedde0);
		mDescPaint.setColor(0xff888888);
		setOnClickListener(this);
	}

	@Override
	public void update(String type, Object parameter) {
		if (type.equalsIgnoreCase("content")) {
			// The cast assumes "content" always carries a ProgramNode; nodes whose nodeName is not
			// "program" are stored but skip URL resolution, keeping the previous URL.
			mNode = (ProgramNode) parameter;
			if (mNode.nodeName.equalsIgnoreCase("program")) {
				String lastAvatarUrlString = mAvatarUrl;
				mAvatarUrl = mNode.pic;
				// Fallback order when the node has no picture of its own: for contentType 2 the
				// parent's star avatar or billboard thumb, otherwise the parent background picture
				// and then a billboard parent's thumb.
				if (mAvatarUrl == null || mAvatarUrl.equalsIgnoreCase("")) {
					if (mNode.contentType == 2) {
						Node parentNode = mNode.parent;
						if (parentNode == null) {
							// Without a parent the method returns here, so the empty or null URL
							// stays set and this update requests no redraw.
							return;
						}
						if (parentNode.nodeName.equalsIgnoreCase("star")) {
							mAvatarUrl = ((StarNode) parentNode).avatar;// 歌手
						} else if (parentNode.nodeName
								.equalsIgnoreCase("billboard")) {
							mAvatarUrl = ((BillboardNode) parentNode).thumb;// 榜单
						}
					} else {
						mAvatarUrl = mNode.parentbackgroundpic;
						if ((mAvatarUrl == null || mAvatarUrl
								.equalsIgnoreCase(""))
								&& (mNode.parent != null && mNode.parent.nodeName
										.equalsIgnoreCase("billboard"))) {
							mAvatarUrl = ((BillboardNode) mNode.parent).thumb;// 榜单
						}
					}
				}
				// Null-aware comparison: a redraw is requested only when the resolved URL differs
				// from the previous one; null to null or equal strings count as unchanged.
				if (lastAvatarUrlString == null ? mAvatarUrl != null
						: !lastAvatarUrlString.equals(mAvatarUrl)) {
					invalidate();
				}
			}
		} else if (type.equalsIgnoreCase("position")) {
			// Adapter positions are zero-based, so position 0 becomes rank 1 and is printed as
			// "01".
			mRank = (Integer) parameter + 1;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is painted until a node has been bound.
		if (mNode == null)
			return;
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawBackground(canvas);
		drawPic(canvas);
		drawTitle(canvas);
		drawDesc(canvas);
		drawRank(canvas);
		drawLine(canvas);
		canvas.restore();

	}

	private void drawRank(Canvas canvas) {
		// Ranks 1 to 3, and the initial 0, use the first paint; every higher rank uses the other.
		canvas.drawRect(mRankRect, mRank <= 3 ? mRedPaint : mYellowPaint);
		// Two digits with a leading zero under Locale.US, e.g. 7 gives "07"; ranks of 100 or more
		// print all their digits.
		String rank = String.format(Locale.US, "%02d", mRank);
		mRankPaint.getTextBounds(rank, 0, rank.length(), mTextBound);
		// Centers the text's ink box in the badge: with badge height 32 and bounds top -20, bottom
		// 0, the baseline lands at topMargin + 26, so the glyphs span topMargin + 6 to + 26 around
		// the center at + 16.
		canvas.drawText(rank,
				rankLayout.leftMargin
						+ (rankLayout.width - mTextBound.left - mTextBound.right)
						/ 2,
				rankLayout.topMargin
						+ (rankLayout.height - mTextBound.top - mTextBound.bottom)
						/ 2, mRankPaint);
	}

	private void drawBackground(Canvas canvas) {

	}

	private void drawPic(Canvas canvas) {
		if (mAvatarUrl != null && !mAvatarUrl.equalsIgnoreCase("")) {
			// Cache lookup at the icon size; on a miss the placeholder is painted now and an async
			// load starts, whose callback redraws the row when it matches.
			Bitmap avatarBitmap = ImageLoader.getInstance().getImage(
					mAvatarUrl, iconLayout.width, iconLayout.height);
			if (avatarBitmap == null) {
				drawDefaultAvatar(canvas);
				ImageLoader.getInstance().loadImage(mAvatarUrl, null, this,
						iconLayout.width, iconLayout.height, this);
			} else {
				// Loaded images go through getRoundBitmap before being stretched into mPicRect.
				canvas.drawBitmap(SkinManager.getRoundBitmap(avatarBitmap),
						null, mPicRect, mPaint);
			}
		} else {
			drawDefaultAvatar(canvas);
		}
	}

	private void drawDefaultAvatar(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						R.drawable.starmusic_default);
		bitmap = SkinManager.getRoundBitmap(bitmap);
		canvas.drawBitmap(bitmap, null, mPicRect, mPaint);
	}

	private void drawTitle(Canvas canvas) {
		// The title is always wrapped in the bracket pair; a null or empty title leaves just the
		// two brackets.
		String title = "《";
		if (mNode.title != null && !mNode.title.equalsIgnoreCase("")) {
			title += mNode.title;
		}
		title += "》";
		mTitlePaint.getTextBounds(title, 0, title.length(), mTextBound);
		// Baseline is topMargin plus the ink height, so the tallest glyph's top sits about at the
		// layout's top margin.
		int titleHeight = mTextBound.bottom - mTextBound.top;
		canvas.drawText(title, titleLayout.leftMargin, titleLayout.topMargin
				+ titleHeight, mTitlePaint);
	}

	private void drawDesc(Canvas canvas) {
		// Nothing is drawn when the node reports no broadcaster names.
		String name = mNode.getBroadCasterNames();
		if (name != null) {
			mDescPaint.getTextBounds(name, 0, name.length(), mTextBound);
			int titleHeight = mTextBound.bottom - mTextBound.top;
			canvas.drawText(name, descLayout.leftMargin, descLayout.topMargin
					+ titleHeight, mDescPaint);
		}

	}

	private void drawLine(Canvas canvas) {
		// Runs from the line layout's left margin to the right edge at height minus half the
		// stroke, so a 2-unit stroke on a 115-unit row is centered at 114 and stays inside the
		// view.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height - lineLayout.height
				/ 2f, itemLayout.width, itemLayout.height - lineLayout.height/ 2f, mLinePaint);
	}

	private void generateRect() {
		// drawPic and drawRank read these rects, so they must be rebuilt after the layouts are
		// scaled.
		mPicRect = iconLayout.getRect();
		mRankRect = rankLayout.getRect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// Each child is scaled against its already scaled parent, so the parent must come first.
		standardLayout.scaleToBounds(widthSpecSize, heightSpecSize);
		itemLayout.scaleToBounds(standardLayout);
		iconLayout.scaleToBounds(itemLayout);
		rankLayout.scaleToBounds(itemLayout);
		titleLayout.scaleToBounds(itemLayout);
		descLayout.scaleToBounds(itemLayout);
		downloadLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);

		// Text sizes are fractions of the scaled layout heights, e.g. a 50-unit title layout gives
		// 22.5 at design scale.
		mTitlePaint.setTextSize(titleLayout.height * .45f);
		mDescPaint.setTextSize(descLayout.height * .42f);
		mRankPaint.setTextSize(rankLayout.height * .6f);
		mLinePaint.setStrokeWidth(lineLayout.height);

		generateRect();
		// The row reports the scaled item size regardless of the height its parent offered.
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView iv,
			String url, Bitmap bitmap) {
		// Any finished ImageView update redraws without checking the URL.
		invalidate();
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
		if (success == true) {
			if (mNode != null && mAvatarUrl != null) {
				// Case-insensitive match against the URL shown now, so a load requested for an
				// earlier node after the row was reused causes no redraw.
				if (mAvatarUrl.equalsIgnoreCase(url)) {
					invalidate();
				}
			}
		}
	}

	@Override
	protected void onQtItemClick(View v) {
		if (mNode != null) {
			PlayerAgent.getInstance().play(mNode);
		}
	}
}
