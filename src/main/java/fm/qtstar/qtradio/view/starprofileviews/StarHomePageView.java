/*
 * Draws a star's profile header: the node's background photo, with a blurred copy of its lower
 * strip laid over the bottom, and a row of four equal-width action buttons (icon plus label)
 * across that strip. update("setData") supplies the node, and onDraw paints the background first,
 * then the buttons. A missing photo starts asynchronous loads whose success callback invalidates,
 * and a blur-finished listener added in the constructor also invalidates until close removes it.
 * onMeasure must run before drawing or touch handling, because it scales the layouts and builds
 * the rects both of them use. A press highlights the button under the finger and, on release,
 * dispatches that button's type string unless the finger left the slot first.
 */
package fm.qtstar.qtradio.view.starprofileviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.BlurManager;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星主页视图：背景图及底部操作项
 */
public class StarHomePageView extends ViewImpl implements ImageLoaderHandler {
	private StarNode mNode;
	/**
	 * Reference layout of 480x375 that onMeasure scales to the measured size; each child below is
	 * scaled from its parent in the same nesting order.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 375, 480, 375, 0, 0, ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480, 375, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout maskLayout = itemLayout.createChildLT(480, 101, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout blurLayout = maskLayout.createChildLT(480, 91, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout = blurLayout.createChildLT(200, 30, 0, 10,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = blurLayout.createChildLT(55, 58, 0, 3,
			ViewLayout.SCALE_FLAG_SLTCW);

	private Paint mPaint = new Paint();
	private Rect mBgRect = new Rect();
	private Rect mBlurRect = new Rect();
	private Rect mMaskRect = new Rect();

	/**
	 * Each action maps to a normal and a highlighted drawable, a label, and the type string
	 * dispatched on tap; an unmatched constant falls back to the PROGRAM values.
	 */
	private enum StarAction {
		PROGRAM, MUSIC, RINGTONE, FRESH;

		public int getNormalRes() {
			int res = R.drawable.starhome_program;
			switch (this) {
			case PROGRAM:
				break;
			case MUSIC:
				res = R.drawable.starhome_music;
				break;
			case RINGTONE:
				res = R.drawable.starhome_alarm;
				break;
			case FRESH:
				res = R.drawable.starhome_fresh;
				break;
			default:
				break;
			}
			return res;
		}

		public int getHighlightRes() {
			int res = R.drawable.starhome_program_s;
			switch (this) {
			case PROGRAM:
				break;
			case MUSIC:
				res = R.drawable.starhome_music_s;
				break;
			case RINGTONE:
				res = R.drawable.starhome_alarm_s;
				break;
			case FRESH:
				res = R.drawable.starhome_fresh_s;
				break;
			default:
				break;
			}
			return res;
		}

		public String getName(boolean faved) {
			String name = "节目";
			switch (this) {
			case PROGRAM:
				name = "节目";
				break;
			case MUSIC:
				name = "音乐";
				break;
			case RINGTONE:
				name = "铃声";
				break;
			case FRESH:
				name = "动态";
				break;
			default:
				break;
			}
			return name;
		}

		public String getType() {
			String name = "program";
			switch (this) {
			case PROGRAM:
				break;
			case MUSIC:
				name = "music";
				break;
			case RINGTONE:
				name = "ringtone";
				break;
			case FRESH:
				name = "fresh";
				break;
			default:
				break;
			}
			return name;
		}
	}

	private List<StarAction> mActions = new ArrayList<StarAction>();
	private Rect mIconRect = new Rect();
	private Rect mTextBound = new Rect();
	private final TextPaint mNamePaint = new TextPaint();
	private final TextPaint mNameHighlightPaint = new TextPaint();
	/**
	 * -1 means no button is pressed; otherwise it is an index into mActions.
	 */
	private int mSelectedIndex = -1;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private boolean mInTouchMode = false;
	private boolean mFaved = true;

	public StarHomePageView(Context context) {
		super(context);
		mNamePaint.setColor(Color.WHITE);
		mNameHighlightPaint.setColor(Color.WHITE);
		init();
		// Paired with the removeListener call in close, so a closed view stops receiving blur
		// callbacks.
		BlurManager.getInstance().addListener(mBluredListener);
	}

	private final BlurManager.IImageBluredListener mBluredListener = new BlurManager.IImageBluredListener() {

		@Override
		public void onBlurFinished() {
			invalidate();
		}
	};

	@Override
	public void close(boolean animation) {
		BlurManager.getInstance().removeListener(mBluredListener);
		super.close(animation);
	}

	@Override
	public void update(String type, Object param) {
		// Only "setData" is handled, and param is cast to StarNode, so any other non-null type
		// throws ClassCastException.
		if (type.equalsIgnoreCase("setData")) {
			mNode = (StarNode) param;
			invalidate();
		}
	}

	@Override
	public Object getValue(String type, Object param) {
		Object obj = null;
		// Returns the cached avatar at item size, or null if it is not loaded yet; mNode must
		// already be set.
		if (type.equalsIgnoreCase("avatar")) {
			obj = ImageLoader.getInstance().getImage(mNode.avatar, itemLayout.width,
					itemLayout.height);
		}
		return obj;
	}

	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawAvatar(canvas);
		drawItems(canvas);
		canvas.restore();
	}

	/**
	 * Paints a solid grey when there is no node or the photo is not cached yet, and requests both
	 * the background photo and the avatar in that case.
	 */
	private void drawAvatar(Canvas canvas) {
		if (mNode == null) {
			canvas.drawColor(0xff545353);
			return;
		}
		String avatarUrl = mNode.bgphoto;
		// With no bgphoto URL nothing is painted, not even the grey fill.
		if (avatarUrl == null)
			return;
		Bitmap bitmp = ImageLoader.getInstance().getImage(avatarUrl, itemLayout.width,
				itemLayout.height);
		if (bitmp == null) {
			ImageLoader.getInstance().loadImage(avatarUrl.toString(), null, this,
					itemLayout.width, itemLayout.height, this);
			ImageLoader.getInstance().loadImage(mNode.avatar, null, this,
					itemLayout.width, itemLayout.height, this);
			canvas.drawColor(0xff545353);
			return;
		}
		Bitmap blurredBitmp = BlurManager.getInstance().getBluredBitmap(avatarUrl);
		// Starts an asynchronous blur of the photo's bottom band, keyed by URL; the last argument
		// converts the mask-minus-blur height gap into bitmap pixels, for example (101 - 91) * 750
		// / 375 = 20 for a 750-pixel-tall photo at reference size.
		if (blurredBitmp == null) {
			// blur the lower part of the background; drawn once it is ready
			BlurManager.getInstance().blurBitmap(
					bitmp,
					BitmapResourceCache.getInstance().getResourceCache(getResources(),
							this, R.drawable.starweekly_glass),
					getBlurRect(bitmp),
					avatarUrl,
					(maskLayout.height - blurLayout.height) * bitmp.getHeight()
							/ itemLayout.height);
		}
		canvas.drawBitmap(bitmp, null, mBgRect, mPaint);
		// Until the blur exists only the sharp photo is shown; the blurred copy covers the bottom
		// mask band of the view.
		if (blurredBitmp != null)
			canvas.drawBitmap(blurredBitmp, null, mMaskRect, mPaint);
	}

	/**
	 * Source band in bitmap pixels matching the view's bottom blur band, for example a
	 * 750-pixel-tall bitmap gives top 750 * (375 - 91) / 375 = 568.
	 */
	private Rect getBlurRect(Bitmap bitmap) {
		return new Rect(0, bitmap.getHeight() * (itemLayout.height - blurLayout.height)
				/ itemLayout.height, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Scales parent before child, because each scaleToBounds call reads the bounds of the layout
	 * just scaled.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		maskLayout.scaleToBounds(itemLayout);
		blurLayout.scaleToBounds(maskLayout);
		titleLayout.scaleToBounds(blurLayout);
		iconLayout.scaleToBounds(blurLayout);
		// Label text is 60% of the title height, so a 30-unit title gives 18-unit text.
		mNamePaint.setTextSize(titleLayout.height * 0.6f);
		mNameHighlightPaint.setTextSize(titleLayout.height * 0.6f);
		generateRect();
		// Reports the item size, which may differ from the size the parent offered.
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	private void generateRect() {
		mBgRect = itemLayout.getRect();
		mBlurRect = new Rect(0, itemLayout.height - blurLayout.height, itemLayout.width,
				itemLayout.height);
		mMaskRect = new Rect(0, itemLayout.height - maskLayout.height, itemLayout.width,
				itemLayout.height);
		// The icon rect is centred on x = 0 so drawItem can shift it to each slot's centre; its
		// top sits iconLayout.topMargin below the top of the blur band.
		mIconRect = new Rect(-iconLayout.width / 2, itemLayout.height - blurLayout.height
				+ iconLayout.topMargin, iconLayout.width / 2, itemLayout.height
				- blurLayout.height + iconLayout.topMargin + iconLayout.height);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView view, String url,
			Bitmap newBitmap) {
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap, int w, int h) {
		// On failure the grey fill stays, and the next onDraw asks the loader again because the
		// bitmap is still missing.
		if (success) {
			this.invalidate();
		}
	}

	private void init() {
		mActions.add(StarAction.PROGRAM);
		mActions.add(StarAction.MUSIC);
		mActions.add(StarAction.RINGTONE);
		mActions.add(StarAction.FRESH);
	}

	private void drawItems(Canvas canvas) {
		int itemCnt = mActions.size();
		for (int i = 0; i < itemCnt; i++) {
			// Integer division fixes the slot width, so 480 / 4 gives slots of 120 starting at 120
			// * i; any remainder pixels at the right belong to no slot.
			int left = standardLayout.width / itemCnt * i;
			int right = standardLayout.width / itemCnt * (i + 1);
			drawItem(canvas, mActions.get(i), left, right, mSelectedIndex == i);
		}
	}

	private void drawItem(Canvas canvas, StarAction action, int left, int right,
			boolean highlight) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(),
				this, highlight ? action.getHighlightRes() : action.getNormalRes());
		// Shifts the shared rect to the slot centre and back afterwards, so it stays centred on 0
		// for the next item.
		mIconRect.offset((left + right) / 2, 0);
		canvas.drawBitmap(bitmap, null, mIconRect, mPaint);
		mIconRect.offset(0 - (left + right) / 2, 0);
		String name = action.getName(mFaved);
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		// The label's baseline sits titleLayout.topMargin above the bottom, and its x is centred
		// from bounds measured with mNamePaint, which has the same size as the highlight paint.
		canvas.drawText(name, (left + right - mTextBound.width()) / 2, itemLayout.height
				- titleLayout.topMargin, highlight ? mNameHighlightPaint : mNamePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true so the view keeps receiving the rest of each gesture after
		// ACTION_DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInTouchMode = true;
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			mSelectedIndex = getSelectedIndex();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Dispatch happens only if the press was not cancelled by a move, a cancel or an
			// outside event.
			if (mInTouchMode && mSelectedIndex > -1) {
				if (mSelectedIndex < mActions.size())
					dispatchActionEvent(mActions.get(mSelectedIndex).getType(), null);
				mSelectedIndex = -1;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInTouchMode) {
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				int currentIndex = getSelectedIndex();
				// Moving into another slot or below the view drops the selection and ends touch
				// mode, so the later ACTION_UP dispatches nothing.
				if ((mSelectedIndex > -1 && mSelectedIndex != currentIndex)
						|| mLastMotionY > itemLayout.height) {
					mSelectedIndex = -1;
					mInTouchMode = false;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			mInTouchMode = false;
			if (mSelectedIndex > -1) {
				mSelectedIndex = -1;
				invalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Only touches inside the bottom blur band hit a button, and x maps linearly to a slot, for
	 * example x = 250 at width 480 gives (int)(250 * 4 / 480) = 2, RINGTONE; x at or past the
	 * width yields an index that ACTION_UP range-checks.
	 */
	private int getSelectedIndex() {
		int index = -1;
		if (mLastMotionY >= itemLayout.height - blurLayout.height)
			index = (int) (mLastMotionX * mActions.size() / standardLayout.width);
		return index;
	}

}
