/*
 * Draws one activity row directly on a canvas: an avatar, the node name, a detail line under it
 * and a bottom divider, all sized from a 480 by 800 design scaled in onMeasure. update stores the
 * node and asks for a redraw. onDraw then paints from that node and from the scaled layouts and
 * rects, so measuring must come first. A missing thumbnail draws a default bitmap and starts an
 * asynchronous load, whose callback redraws the row. A click opens the detail controller for the
 * current node.
 */
package fm.qtstar.qtradio.view.staractivityview;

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
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarActivityAssembleItemView extends QtListItemView implements
		ImageLoaderHandler, View.OnClickListener {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);

	/**
	 * The row is 112 design units high; the layouts below are positioned inside it.
	 */
	private final ViewLayout itemLayout = standardLayout.createChildLT(480,
			112, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout avatarLayout = itemLayout.createChildLT(90, 45,
			20, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout rankLayout = itemLayout.createChildLT(32, 32, 124,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout signInLayout = itemLayout.createChildLT(90, 40,
			352, 25, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32,
			130, 20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = itemLayout.createChildLT(400, 30,
			130, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = itemLayout.createChildLT(26, 20, 124,
			60, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 130,
			0, ViewLayout.SCALE_FLAG_SLTCW);

	private StarActivityNode mNode;

	/**
	 * Key used to look up the default avatar in BitmapResourceCache; the one-argument constructor
	 * leaves this default in place.
	 */
	private int mHash = -25;

	private Paint mPaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mRedPaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mLinePaint = new Paint();

	private Rect mAvatarRect = new Rect();
	private Rect mTextBound = new Rect();

	public StarActivityAssembleItemView(Context context) {
		super(context);
		mNamePaint.setColor(0xff000000);
		mInfoPaint.setColor(0xff888888);
		mLinePaint.setColor(0xffdedde0);
		setOnClickListener(this);
	}

	/**
	 * Adds the cache key and the red paint colour on top of what the one-argument constructor
	 * sets.
	 */
	public StarActivityAssembleItemView(Context context, int hash) {
		this(context);
		mHash = hash;
		mRedPaint.setColor(0xfff94b19);
		setOnClickListener(this);
	}

	@Override
	public void update(String id, Object object) {
		// Other ids are ignored; the object is cast without a check, so content must carry a
		// StarActivityNode or null, and null makes onDraw paint nothing.
		if (id.equalsIgnoreCase("content")) {
			mNode = (StarActivityNode) object;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing, not even the divider, is drawn until a node is set.
		if (mNode == null) {
			return;
		}
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawAvatar(canvas);
		drawName(canvas);
		drawSubInfo(canvas);
		drawLine(canvas);
		canvas.restore();
	}

	private void drawAvatar(Canvas canvas) {
		// A null or empty thumb URL goes straight to the default avatar without starting a load.
		if (mNode.thumb != null && !mNode.thumb.equalsIgnoreCase("")) {
			Bitmap thumbnail = ImageLoader.getInstance().getImage(mNode.thumb,
					avatarLayout.width, avatarLayout.height);
			// On a cache miss the default avatar fills the slot until loadImageFinish triggers
			// another draw, which calls getImage again.
			if (thumbnail == null) {
				drawDefaultAvatar(canvas);
				ImageLoader.getInstance().loadImage(mNode.thumb, null, this,
						avatarLayout.width, avatarLayout.height, this);
			} else {
				canvas.drawBitmap(thumbnail, null, mAvatarRect, mPaint);
			}
		} else {
			drawDefaultAvatar(canvas);
		}
	}

	private void drawDefaultAvatar(Canvas canvas) {
		Bitmap defaultimage = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						R.drawable.starmusic_default);
		canvas.drawBitmap(defaultimage, null, mAvatarRect, mPaint);
	}

	private void drawName(Canvas canvas) {
		String text = mNode.name;
		if (text == null) {
			return;
		}

		mNamePaint.getTextBounds(text, 0, text.length(), mTextBound);
		// The baseline centres the text bounds in the name slot: top + (height - bounds.top -
		// bounds.bottom) / 2. For example, height 32 with bounds top -19 and bottom 5 gives (32 +
		// 19 - 5) / 2 = 23; with top margin 20 the baseline is 43, and the glyphs span 24 to 48,
		// centred on 36.
		canvas.drawText(text, nameLayout.leftMargin, nameLayout.topMargin
				+ (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2,
				mNamePaint);
	}

	private void drawSubInfo(Canvas canvas) {
		String text = mNode.detail;
		if (text == null) {
			return;
		}
		mInfoPaint.getTextBounds(text, 0, text.length(), mTextBound);
		// Uses the same centring, in the slot directly below the name row: infoLayout's height is
		// used but its top margin is not.
		canvas.drawText(text, infoLayout.leftMargin, nameLayout.topMargin
				+ nameLayout.height
				+ (infoLayout.height - mTextBound.top - mTextBound.bottom) / 2,
				mInfoPaint);
	}

	private void drawLine(Canvas canvas) {
		// The line is drawn half a stroke above the bottom so the whole stroke stays inside the
		// row; at base size, height 112 and stroke 2 put it at y = 111, running from x = 130 to
		// the right edge.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height
				- lineLayout.height / 2f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2f, mLinePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		// Every child is scaled from itemLayout, which is scaled from standardLayout, so this
		// order must hold.
		standardLayout.scaleToBounds(w, h);
		itemLayout.scaleToBounds(standardLayout);
		avatarLayout.scaleToBounds(itemLayout);
		rankLayout.scaleToBounds(itemLayout);
		signInLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(itemLayout);
		infoLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		// Paint sizes follow the scaled slots: at base size the name text is 32 × 0.8 = 25.6 px
		// and the detail text is 30 × 0.6 = 18 px.
		mLinePaint.setStrokeWidth(lineLayout.height);
		mNamePaint.setTextSize(nameLayout.height * 0.8f);
		mInfoPaint.setTextSize(infoLayout.height * 0.6f);

		generateRect();
		// The row always takes itemLayout's size, whatever height it was offered.
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	private void generateRect() {
		// Centres the avatar vertically in the row: at base size (112 - 45) / 2 = 33.
		mAvatarRect = avatarLayout.getRect(0,
				(itemLayout.height - avatarLayout.height) / 2);
	}

	@Override
	public void updateImageViewFinish(boolean result, ImageView container,
			String url, Bitmap bitmap) {

	}

	@Override
	public void onClick(View arg0) {
		// A click before any content arrives does nothing.
		if (mNode != null) {
			ControllerManager.getInstance()
					.openStarActivityDetailController(mNode);
		}
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bmp,
			int width, int height) {
		// Redraws only when the finished URL still matches this row's thumb, so a load for a node
		// the row no longer shows is ignored.
		if (success && mNode != null && mNode.thumb != null
				&& mNode.thumb.equalsIgnoreCase(url)) {
			invalidate();
		}
	}
}
