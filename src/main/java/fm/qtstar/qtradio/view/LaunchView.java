package fm.qtstar.qtradio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.logger.QTLogger;
import fm.qtstar.qtradio.manager.SkinManager;

public class LaunchView extends ViewImpl {

	/**
	 * Placement per release type. Only SHOUFA has an icon resource and a market label; NORMAL
	 * centres the version text and has neither.
	 */
	private enum publish {
		NORMAL, SHOUFA;
		public ViewLayout getVersionLayout() {
			switch (this) {
			case NORMAL:
				return ViewLayout.createViewLayoutWithBoundsLT(160, 40, 480,
						800, 160, 70, ViewLayout.SCALE_FLAG_SLTCW);
			case SHOUFA:
				return ViewLayout.createViewLayoutWithBoundsLT(160, 40, 480,
						800, 0, 70, ViewLayout.SCALE_FLAG_SLTCW);
			}
			return null;
		}

		public ViewLayout getMarketLayout() {
			switch (this) {
			case NORMAL:
			case SHOUFA:
				return ViewLayout.createViewLayoutWithBoundsLT(160, 40, 480,
						800, 320, 70, ViewLayout.SCALE_FLAG_SLTCW);
			}
			return null;
		}

		public ViewLayout getIconLayout() {
			switch (this) {
			case NORMAL:
			case SHOUFA:
				return ViewLayout.createViewLayoutWithBoundsLT(151, 106, 480,
						800, 165, 60, ViewLayout.SCALE_FLAG_SLTCW);
			}
			return null;
		}

		public int getIconRes() {
			switch (this) {
			case SHOUFA:
				return R.drawable.s_logo_91_android_market;
			default:
				// -1 means no icon; drawMarketIcon checks for a value of at least 0 before loading
				// anything.
				return -1;
			}
		}

		public String getMarket() {
			switch (this) {
			case SHOUFA:
				return "独家首发";
			default:
				return null;
			}
		}
	}

	private final LaunchView.publish mPublish = publish.NORMAL;

	public final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout copyrightLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 40, 480, 800, 0, 10,
					ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * These three come from the enum, so their values depend on mPublish being set first in field
	 * order.
	 */
	private final ViewLayout iconLayout = mPublish.getIconLayout();
	private final ViewLayout versionLayout = mPublish.getVersionLayout();
	private final ViewLayout marketLayout = mPublish.getMarketLayout();

	private final Paint mPaint = new Paint();
	private final Paint mTitlePaint = new Paint();

	public LaunchView(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
		mTitlePaint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is drawn first so the text and icon that follow are painted over it.
		canvas.save();
		drawBg(canvas);
		drawCopyright(canvas);
		drawMarketIcon(canvas);
		drawVersion(canvas);
		drawMarket(canvas);
		canvas.restore();
	}

	private void drawBg(Canvas canvas) {
		// Loads the splash bitmap from the shared cache under the "launch" hash key. SkinManager
		// picks the source region, which is stretched over the whole view.
		Bitmap bmp = BitmapResourceCache.getInstance().getResourceCacheByParent(
				getResources(), "launch".hashCode(), R.drawable.splash);
		canvas.drawBitmap(bmp, SkinManager.getTrimedBitmapRect(bmp,
				standardLayout.width, standardLayout.height, true),
				standardLayout.getRect(), new Paint());
	}

	private void drawCopyright(Canvas canvas) {
		final String copy = getContext().getString(R.string.copyright);
		Rect tmpRect = new Rect();
		mPaint.getTextBounds(copy, 0, copy.length(), tmpRect);
		// Subtracting the bounds' left and right from the width centres the text. For width 480
		// and bounds 0 to 200, the text starts at x = 140.
		final int offset = (standardLayout.width - tmpRect.left - tmpRect.right) / 2;
		// The baseline sits topMargin above the bottom edge, measured upward from the view's
		// height.
		canvas.drawText(copy, offset, standardLayout.height
				- copyrightLayout.topMargin, mPaint);
	}

	private void drawMarketIcon(Canvas canvas) {
		if (mPublish.getIconRes() >= 0) {
			final Bitmap icon = BitmapResourceCache.getInstance().getResourceCache(
					getResources(), this, mPublish.getIconRes());
			// The icon box is measured up from the bottom: its bottom is height minus topMargin,
			// and its top is a further iconLayout.height higher.
			canvas.drawBitmap(icon, null, new Rect(iconLayout.leftMargin,
					standardLayout.height - iconLayout.topMargin
							- iconLayout.height, iconLayout.leftMargin
							+ iconLayout.width, standardLayout.height
							- iconLayout.topMargin), mPaint);
		}
	}

	private void drawVersion(Canvas canvas) {
		String version = "Version: "
				+ QTLogger.getInstance().getVersionName(getContext());
		final Rect tmpRect = new Rect();
		mTitlePaint.getTextBounds(version, 0, version.length(), tmpRect);
		final int offsetx = versionLayout.leftMargin
				+ (versionLayout.width - tmpRect.left - tmpRect.right) / 2;
		// Centres the text vertically in a box whose bottom is topMargin above the view's bottom.
		// At reference scale, with height 40 and bounds top -15 and bottom 3, the result is 800 -
		// 70 - 14 = 716, which puts the text's middle at the box's middle, 710.
		final int offsety = standardLayout.height - versionLayout.topMargin
				- (versionLayout.height + tmpRect.top + tmpRect.bottom) / 2;
		canvas.drawText(version, offsetx, offsety, mTitlePaint);
	}

	private void drawMarket(Canvas canvas) {
		String market = mPublish.getMarket();
		final String chanelname = QTLogger.getInstance().getChannelName(getContext());
		// With no market label for this release, only one specific channel name is drawn in its
		// place; otherwise nothing is drawn.
		if (market == null) {
			if (chanelname != null && chanelname.equals("测试版")) {
				market = chanelname;
			} else {
				return;
			}
		}
		final Rect tmpRect = new Rect();
		mTitlePaint.getTextBounds(market, 0, market.length(), tmpRect);
		// Same centring as drawVersion, in the market slot, which starts at reference x = 320.
		final int offsetx = marketLayout.leftMargin
				+ (marketLayout.width - tmpRect.left - tmpRect.right) / 2;
		final int offsety = standardLayout.height - marketLayout.topMargin
				- (marketLayout.height + tmpRect.top + tmpRect.bottom) / 2;
		canvas.drawText(market, offsetx, offsety, mTitlePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size becomes the base, and every other layout scales against it, so
		// standardLayout must be scaled first.
		standardLayout.scaleToBounds(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec));
		copyrightLayout.scaleToBounds(standardLayout);
		iconLayout.scaleToBounds(standardLayout);
		versionLayout.scaleToBounds(standardLayout);
		marketLayout.scaleToBounds(standardLayout);

		mTitlePaint.setTextSize(0.5f * versionLayout.height);
		mPaint.setTextSize(0.45f * copyrightLayout.height);

		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

}
