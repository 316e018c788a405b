package fm.qtstar.qtradio.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Side menu container: the menu lies behind, the content above it. Opening slides the content to
 * the right until only the behind offset (a fraction of the width) of it still shows, the part
 * the menu leaves free. The content can be dragged open or shut where the touch mode allows it,
 * and the uncovered menu is darkened by the fade degree while the content covers it.
 */
public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/**
	 * Width of the left strip that starts a drag in margin mode, in dp.
	 */
	private static final int MARGIN_DP = 48;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private View mMenu;
	private View mContent;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private float mBehindOffset = 0f;
	private boolean mFadeEnabled = false;
	private float mFadeDegree = 0f;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing = false;
	private OnOpenedListener mOpenedListener;
	private OnCloseListener mCloseListener;

	private final int mTouchSlop;
	private float mDownX;
	private float mStartOffset;
	private boolean mDragging = false;
	private boolean mTracking = false;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/**
	 * The part of the content left showing while the menu is open, as a fraction of the width.
	 */
	public void setBehindOffset(float offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setMenu(View menu) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = menu;
		addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View content) {
		if (mContent != null)
			removeView(mContent);
		mContent = content;
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		setShowing(true);
	}

	public void showContent() {
		setShowing(false);
	}

	/**
	 * How far the content moves when the menu is fully open: the width less the behind offset.
	 */
	private int getMenuWidth() {
		return (int) (getWidth() * (1 - mBehindOffset));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		if (mMenu != null)
			mMenu.measure(MeasureSpec.makeMeasureSpec((int) (w * (1 - mBehindOffset)), MeasureSpec.EXACTLY), hs);
		if (mContent != null)
			mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mMenu != null)
			mMenu.layout(0, 0, mMenu.getMeasuredWidth(), b - t);
		if (mContent != null) {
			mContent.layout(0, 0, r - l, b - t);
			mContent.setTranslationX(mMenuShowing ? getMenuWidth() : 0);
		}
	}

	private void setShowing(boolean show) {
		boolean changed = mMenuShowing != show;
		mMenuShowing = show;
		if (mContent != null)
			mContent.setTranslationX(show ? getMenuWidth() : 0);
		invalidate();
		if (changed) {
			if (show && mOpenedListener != null)
				mOpenedListener.onOpened();
			else if (!show && mCloseListener != null)
				mCloseListener.onClose();
		}
	}

	/**
	 * Draws the menu's shade over it, strongest while the content still covers most of it.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mMenu && mFadeEnabled && mContent != null && getMenuWidth() > 0) {
			float open = Math.min(1f, mContent.getTranslationX() / getMenuWidth());
			int alpha = (int) (255 * mFadeDegree * (1 - open));
			if (alpha > 0)
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
		}
		return result;
	}

	/**
	 * A drag may start where the touch mode allows: anywhere on the content in full-screen mode,
	 * its left strip in margin mode, and always on the uncovered content while the menu is open.
	 */
	private boolean canStartDrag(float x) {
		if (!mSlidingEnabled || mContent == null)
			return false;
		float left = mContent.getTranslationX();
		if (mMenuShowing)
			return x >= left;
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN)
			return true;
		return x <= MARGIN_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			mTracking = canStartDrag(ev.getX());
			mStartOffset = mContent == null ? 0 : mContent.getTranslationX();
			// A tap on the uncovered content of an open menu closes it.
			return mTracking && mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop)
				mDragging = true;
			if (mDragging) {
				float offset = Math.max(0, Math.min(getMenuWidth(), mStartOffset + ev.getX() - mDownX));
				mContent.setTranslationX(offset);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mDragging)
				setShowing(mContent.getTranslationX() > getMenuWidth() / 2f);
			else if (mMenuShowing)
				showContent();
			mDragging = false;
			return true;
		default:
			return true;
		}
	}
}
