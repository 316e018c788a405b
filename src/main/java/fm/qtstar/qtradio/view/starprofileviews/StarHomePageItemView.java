/*
 * Renders one recommended-star row: avatar, name, description and a bottom divider, drawn on the
 * canvas and sized in onMeasure from a 480-wide reference layout. The node arrives through
 * update("content"). The avatar falls back to a cached default image until ImageLoader delivers
 * the thumbnail, and loadImageFinish then redraws the row. Clicking the row opens the controller
 * for that node and records a statistic.
 */
package fm.qtstar.qtradio.view.starprofileviews;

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
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.SkinManager;
import fm.qtstar.qtradio.manager.StatisticManager;

public class StarHomePageItemView extends QtListItemView implements ImageLoaderHandler, View.OnClickListener {
	private RecommendStarNode mNode;

	/**
	 * Only itemLayout (480x112 reference) becomes the measured size; standardLayout serves as the
	 * scaling parent.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480, 112, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout avatarLayout = itemLayout.createChildLT(90, 45, 20, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout rankLayout = itemLayout.createChildLT(32, 32, 124, 20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout signInLayout = itemLayout.createChildLT(90, 40, 352, 25, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 130, 20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = itemLayout.createChildLT(400, 30, 130, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = itemLayout.createChildLT(26, 20, 124, 60, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 130, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private Paint mPaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mRedPaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mLinePaint = new Paint();

	private Rect mAvatarRect = new Rect();
	private Rect mTextBound = new Rect();

	public StarHomePageItemView(Context context) {
		super(context);
		mNamePaint.setColor(Color.BLACK);
		mInfoPaint.setColor(0xff888888);
		mLinePaint.setColor(0xffdedde0);
		setOnClickListener(this);
	}

	/**
	 * Passed as the parent key to BitmapResourceCache for the default avatar. The main list view
	 * supplies its own hashCode, so every row it creates shares that key.
	 */
	private int mHash = -25;

	public StarHomePageItemView(Context context, int hash) {
		this(context);
		mHash = hash;
		mRedPaint.setColor(0xfff94b19);
		setOnClickListener(this);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("content"))
		{
			mNode = (RecommendStarNode) param;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mNode == null)
			return;
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();

		drawAvatar(canvas);
		drawName(canvas);
		drawSubInfo(canvas);
		drawLine(canvas);

		canvas.restore();
	}

	private void drawAvatar(Canvas canvas) {
		// A null or empty thumb URL skips loading entirely.
		if (mNode.thumb == null || mNode.thumb.equalsIgnoreCase("")) {
			drawDefaultAvatar(canvas);
			return;
		}

		Bitmap bitmap = ImageLoader.getInstance().getImage(mNode.thumb, avatarLayout.width, avatarLayout.height);
		// On a cache miss, the default avatar is drawn now and an asynchronous load starts with
		// this view as the handler; the result comes back through loadImageFinish.
		if (bitmap == null) {
			drawDefaultAvatar(canvas);
			ImageLoader.getInstance().loadImage(mNode.thumb, null, this, avatarLayout.width, avatarLayout.height, this);
		} else
			canvas.drawBitmap(bitmap, null, mAvatarRect, mPaint);
	}

	private void drawDefaultAvatar(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.star_default_small);
		canvas.drawBitmap(bitmap, null, mAvatarRect, mPaint);
	}

	private void drawName(Canvas canvas) {
		String text = mNode.name;
		if (text == null)
			return;
		mNamePaint.getTextBounds(text, 0, text.length(), mTextBound);
		// The bounds' top is negative, so (height - top - bottom) / 2 places the middle of the
		// glyphs at the middle of the name band.
		canvas.drawText(text, nameLayout.leftMargin, nameLayout.topMargin + (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2, mNamePaint);
	}

	private void drawSubInfo(Canvas canvas) {
		String text = mNode.desc;
		if (text == null)
			return;
		mInfoPaint.getTextBounds(text, 0, text.length(), mTextBound);
		// The description band sits directly under the name band instead of using infoLayout's own
		// top margin; at reference scale its top is 20 + 32 = 52.
		canvas.drawText(text, infoLayout.leftMargin, nameLayout.topMargin + nameLayout.height + (infoLayout.height - mTextBound.top - mTextBound.bottom) / 2,
				mInfoPaint);
	}

	private void drawLine(Canvas canvas) {
		// The line is drawn at the row height minus half the stroke, so the whole 2-unit stroke
		// stays inside the row. It starts at the text column (130) and runs to the right edge.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height - lineLayout.height / 2.0f, itemLayout.width, itemLayout.height - lineLayout.height / 2.0f,
				mLinePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		avatarLayout.scaleToBounds(itemLayout);
		rankLayout.scaleToBounds(itemLayout);
		signInLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(itemLayout);
		infoLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);

		mLinePaint.setStrokeWidth(lineLayout.height);
		// Name text is 80% of its band height and description text 60%, which gives 25.6 and 18 px
		// at reference scale.
		mNamePaint.setTextSize(nameLayout.height * 0.8f);
		mInfoPaint.setTextSize(infoLayout.height * 0.6f);

		generateRect();
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	private void generateRect() {
		mAvatarRect = avatarLayout.getRect(0, (itemLayout.height - avatarLayout.height) / 2);
	}

	@Override
	public void loadImageFinish(boolean loadSuccessful, String url, Bitmap bitmap, int maxWidth, int maxHeight) {
		if (loadSuccessful && mNode != null) {
			// The row may have been given another node while the image loaded, so it redraws only
			// if the finished URL is still the current thumb.
			if (mNode.thumb != null && mNode.thumb.equalsIgnoreCase(url))
				invalidate();
		}
	}

	@Override
	public void updateImageViewFinish(boolean updateSuccessfuliView, ImageView imageView, String url, Bitmap bitmap) {

	}

	@Override
	public void onClick(View v) {
		if (mNode != null) {
			ControllerManager.getInstance().openControllerByRecommendStar(mNode);
			StatisticManager.getInstance().clickStarRecommend();
		}
	}
}
