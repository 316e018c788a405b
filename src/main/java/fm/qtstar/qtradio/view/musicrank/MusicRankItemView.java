/*
 * Canvas-drawn list row for one BillboardNode: a thumbnail framed by a mask image, a title line, a
 * name-and-period line, the description, an arrow icon and a bottom rule. update("content") binds
 * the node and redraws, and onDraw reads everything straight from it. onMeasure scales the 480x800
 * design layouts and rebuilds the picture, mask and icon rects that drawing uses. Thumbnails
 * missing from ImageLoader are fetched asynchronously with this view as handler, and a click
 * reports the node upward as an "itemSelect" action event.
 */
package fm.qtstar.qtradio.view.musicrank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class MusicRankItemView extends QtListItemView implements
		ImageLoaderHandler, View.OnClickListener {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480,
			120, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * The mask frame is 96 units square at (12,12); the picture sits 5 units inside it at 86
	 * units, leaving a 5-unit border.
	 */
	private final ViewLayout maskLayout = itemLayout.createChildLT(96, 96, 12,
			12, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout picLayout = maskLayout.createChildLT(86, 86, 5, 5,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout = itemLayout.createChildLT(300, 32,
			135, 14, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 28,
			135, 60, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout rankLayout = itemLayout.createChildLT(300, 28,
			135, 90, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(345, 2, 135,
			117, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = itemLayout.createChildLT(15, 27, 445,
			50, ViewLayout.SCALE_FLAG_SLTCW);

	/**
	 * Owner key for the BitmapResourceCache lookups of placeholder, mask and arrow;
	 * MusicRankListView passes its own hashCode here.
	 */
	private int mHash = -25;
	private Paint mPaint = new Paint();
	private Paint mTitlePaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Rect mPicRect = new Rect();
	private Rect mMaskRect = new Rect();
	private Rect mIconRect = new Rect();
	private Rect mTextBound = new Rect();
	private BillboardNode mNode;

	public MusicRankItemView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	/**
	 * Only this constructor colors the name and line paints; the title paint keeps its default
	 * color.
	 */
	public MusicRankItemView(Context context, final int hash) {
		this(context);
		this.mHash = hash;
		mNamePaint.setColor(0xff888888);
		mLinePaint.setColor(0xffdedde0);
		setOnClickListener(this);
	}

	@Override
	public void update(String type, Object parameter) {
		if (type.equalsIgnoreCase("content")) {
			// The cast assumes "content" always carries a BillboardNode; other update types are
			// ignored.
			mNode = (BillboardNode) parameter;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mNode == null)
			return;
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawBackground(canvas);
		drawPic(canvas);
		drawTitle(canvas);
		drawName(canvas);
		drawRank(canvas);
		drawIcon(canvas);
		drawLine(canvas);
		canvas.restore();

	}

	private void drawBackground(Canvas canvas) {

	}

	private void drawPic(Canvas canvas) {
		// With a thumb URL the cached image or the placeholder plus an async load is drawn and
		// then the mask; without one only the placeholder is drawn, with no mask.
		if (mNode.thumb != null && !mNode.thumb.equalsIgnoreCase("")) {
			Bitmap avatarBitmap = ImageLoader.getInstance().getImage(
					mNode.thumb, picLayout.width, picLayout.height);
			if (avatarBitmap == null) {
				drawDefaultAvatar(canvas);
				ImageLoader.getInstance().loadImage(mNode.thumb, null, this,
						picLayout.width, picLayout.height, this);
			} else {
				canvas.drawBitmap(avatarBitmap, null, mPicRect, mPaint);
			}
			// Drawn after the picture so the mask sits on top of whichever image was painted.
			avatarBitmap = BitmapResourceCache.getInstance()
					.getResourceCacheByParent(getResources(), mHash,
							R.drawable.starbill_mask);
			canvas.drawBitmap(avatarBitmap, null, mMaskRect, mPaint);
		} else {
			drawDefaultAvatar(canvas);
		}
	}

	private void drawDefaultAvatar(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						R.drawable.starmusic_default);
		canvas.drawBitmap(bitmap, null, mPicRect, mPaint);
	}

	private void drawTitle(Canvas canvas) {
		// Fixed fallback text used when the node name is null or empty.
		String title = "未知专辑";
		if (mNode.name != null && !mNode.name.equalsIgnoreCase("")) {
			title = mNode.name;
		}
		mTitlePaint.getTextBounds(title, 0, title.length(), mTextBound);
		int titleHeight = mTextBound.bottom - mTextBound.top;
		canvas.drawText(title, titleLayout.leftMargin, titleLayout.topMargin
				+ titleHeight, mTitlePaint);
	}

	private void drawName(Canvas canvas) {
		String name = "";
		if (mNode.name != null && !mNode.name.equalsIgnoreCase("")) {
			name = mNode.name;
		}
		// The separating space is always added, so an empty name gives a leading space and a null
		// latestperiod a trailing one; "A" and "5" give "A 5".
		name += " ";
		if (mNode.latestperiod != null) {
			name += mNode.latestperiod;
		}
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		int nameHeight = mTextBound.bottom - mTextBound.top;
		canvas.drawText(name, nameLayout.leftMargin, nameLayout.topMargin
				+ nameHeight, mNamePaint);
	}

	private void drawLine(Canvas canvas) {
		// Runs from x 135 design units to the right edge, centered at height minus half the
		// stroke, e.g. 119 on a 120-unit row.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height - lineLayout.height
				/ 2f, itemLayout.width, itemLayout.height - lineLayout.height/ 2f, mLinePaint);
	}

	private void drawIcon(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						R.drawable.star_arrow);
		canvas.drawBitmap(bitmap, null, mIconRect, mPaint);
	}

	private void drawRank(Canvas canvas) {
		// Reuses mNamePaint, so this line matches the name line's size and color; a null desc
		// draws nothing.
		String name = mNode.desc;
		if (name != null) {
			mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
			int rankHeight = mTextBound.bottom - mTextBound.top;
			canvas.drawText(name, rankLayout.leftMargin, rankLayout.topMargin
					+ rankHeight, mNamePaint);
		}

	}

	private void generateRect() {
		// The picture rect is resolved against maskLayout because its margins are relative to the
		// mask, not the item.
		mPicRect = picLayout.getRect(maskLayout);
		mIconRect = iconLayout.getRect();
		mMaskRect = maskLayout.getRect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// Each child is scaled against its already scaled parent, so maskLayout must precede
		// picLayout.
		standardLayout.scaleToBounds(widthSpecSize, heightSpecSize);
		itemLayout.scaleToBounds(standardLayout);
		maskLayout.scaleToBounds(itemLayout);
		picLayout.scaleToBounds(maskLayout);
		titleLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		rankLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(itemLayout);

		// At design scale the title text is 25.6 units (32 x 0.8) and the name text 19.6 (28 x
		// 0.7).
		mTitlePaint.setTextSize(titleLayout.height * .8f);
		mNamePaint.setTextSize(nameLayout.height * .7f);
		mLinePaint.setStrokeWidth(lineLayout.height);

		generateRect();
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView iv,
			String url, Bitmap bitmap) {
		invalidate();
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
		if (success == true) {
			if (mNode != null && mNode.thumb != null) {
				// Redraws only when the finished URL matches the current node's thumb, ignoring
				// case, so loads for a previously bound node are dropped.
				if (mNode.thumb.equalsIgnoreCase(url)) {
					invalidate();
				}
			}
		}
	}

	@Override
	protected void onQtItemClick(View v) {
		if (mNode != null) {
			// MusicRankListView handles this as an "itemCallback" whose ItemParam type is
			// "itemSelect".
			dispatchActionEvent("itemSelect", mNode);
		}
	}

}
