/*
 * A swipeable banner that shows one image page at a time from a list of star nodes, with a
 * neighbouring page slid in beside it, a blurred strip at the bottom, a caption and a row of page
 * dots. dispatchTouchEvent decides when a horizontal drag begins, and onTouchEvent tracks the
 * finger and, on release, picks a direction. startAnimation then animates a page fraction to -1, 0
 * or 1, using a ValueAnimator on API 11 and above or a MotionController tween below it. Each frame
 * calls setPosition, and after each draw refreshItem moves currentItem once the animation has
 * finished. A Handler runnable auto-advances every 3000 ms and is paused while a finger is down.
 */
package fm.qtstar.qtradio.view.weeklystar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import fm.qingting.framework.tween.FrameTween;
import fm.qingting.framework.tween.IMotionHandler;
import fm.qingting.framework.tween.MotionController;
import fm.qingting.framework.tween.TweenProperty;
import fm.qingting.framework.tween.easing.Linear;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.manager.QtApiLevelManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.BlurManager;
import fm.qtstar.qtradio.manager.SkinManager;
import fm.qtstar.qtradio.manager.StatisticManager;
import fm.qtstar.qtradio.view.switchview.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeeklyStarView extends ViewImpl implements IMotionHandler,
		ImageLoaderHandler {

	/*
	 * fields declared for generating motion
	 */
	private float mInitialMotionX;
	private float mInitialMotionY;
	/**
	 * Set by dispatchTouchEvent once horizontal movement exceeds the touch slop; onTouchEvent
	 * ignores moves until it is true.
	 */
	private boolean mIsBeingDragged;

	/**
	 * Design-space layouts based on a 480x800 reference, rescaled to the real size in onMeasure.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout explanationLayout = standardLayout
			.createChildLT(480, 30, 0, 10, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout dotsLayout = standardLayout.createChildLT(480, 38,
			0, 10, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout dotSize = standardLayout.createChildLT(30, 30, 0,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout shadowWidth = ViewLayout
			.createViewLayoutWithBoundsLT(10, 10, 458, 268, 0, 0,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout maskLayout = standardLayout.createChildLT(480,
			101, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout blurLayout = maskLayout.createChildLT(480, 91, 0,
			0, ViewLayout.SCALE_FLAG_SLTCW);

	private MotionController motionController;

	private Paint paint = new Paint();
	private Paint explanationBgPaint = new Paint();
	private TextPaint textPaint = new TextPaint();
	private Paint dotPaint = new Paint();
	private Paint mPaint = new Paint();

	private float xStartPosition = 0;
	/**
	 * Horizontal shift of the current page in pixels; positive reveals the previous page on the
	 * left, negative the next page on the right. drawPics resets it to 0 after each draw, so touch
	 * moves and animation frames must set it again before each invalidate.
	 */
	private float xoffset = 0;

	private List<Node> mList = new ArrayList<Node>();

	/**
	 * Unbounded page counter that can go negative or past the list size; every reader wraps it
	 * into range with a modulo, e.g. -1 with 5 items becomes 4.
	 */
	private int currentItem = 0;

	private boolean touchedDown = false;

	private boolean hasMoved = false;

	private enum DIRECTION {
		LEFT, RIGHT, NONE;
	}

	/**
	 * LEFT means moving to the next page, RIGHT to the previous one, and NONE lets startAnimation
	 * decide by how far the page was dragged.
	 */
	private DIRECTION direction = DIRECTION.NONE;

	/**
	 * Raised by the animation end callbacks and consumed by refreshItem on the following draw.
	 */
	private boolean motionCompleted = false;

	private boolean indexChanged = false;

	/**
	 * Caption layouts, trim rectangles and mask rectangles are cached by text or image URL; the
	 * trim and mask rectangles are kept across size changes.
	 */
	private Map<String, StaticLayout> mLayoutMap = new HashMap<String, StaticLayout>();

	private Map<String, Rect> mTrimRects = new HashMap<String, Rect>();
	private Map<String, Rect> mMaskRects = new HashMap<String, Rect>();

	/**
	 * Timestamps and distances from the last move events, used by getDirection to estimate fling
	 * speed on release.
	 */
	private long mLastMovementTime = 0;
	private long mLastTwoMoveEventInterval = 0;
	private long mUpEventMoveEventInterval = 0;
	private float mLastTwoMoveEventDistance = 0;
	private float mLastMotionX = 0;

	private Handler switchHandler = new Handler();

	private DrawFilter filter;

	// Periodically advances to the next page while the view is visible
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (isShown()) {
				switchToNext();
			}
			// Reposts itself unconditionally, so the 3000 ms cycle keeps running while hidden
			// until removeCallbacks is called.
			startHandler();
		}
	};

	private List<SwitchView.IPageChangedListener> changedListeners;

	public WeeklyStarView(Context context) {
		super(context);

		explanationBgPaint.setColor(0x7f000000);

		textPaint.setColor(0xffffffff);

		paint.setColor(0xff545353);

		filter = SkinManager.getInstance().getDrawFilter();

		changedListeners = new ArrayList<SwitchView.IPageChangedListener>();

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// Paging slop is used rather than the ordinary touch slop, so a drag must go further
		// before it takes over.
		mTouchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(configuration);
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();

		// Blurred strips are produced asynchronously; redrawing when one finishes lets drawPicture
		// pick it up from the BlurManager cache.
		BlurManager.getInstance().addListener(new BlurManager.IImageBluredListener() {

			@Override
			public void onBlurFinished() {
				invalidate();
			}
		});
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {

		// On API 11 and above a ValueAnimator drives the position; otherwise the tween framework
		// calls back through the IMotionHandler methods below. Only one of mAnimator and
		// motionController is created.
		if (Build.VERSION.SDK_INT >= 11) {
			mAnimator = new ValueAnimator();
			((ValueAnimator) mAnimator)
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setPosition((Float) animation.getAnimatedValue());
						}
					});
			((ValueAnimator) mAnimator).addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Only flags completion; the page index itself advances in refreshItem during
					// the next draw.
					motionCompleted = true;

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		} else {
			motionController = new MotionController(this);
		}
	}

	@Override
	public void update(String id, Object param) {
		// The list is cast without checks, and every element must be a RecommendStarNode because
		// the drawing and click code casts each one.
		if (id.equalsIgnoreCase("setData")) {
			mList = (List<Node>) param;

			invalidate();

			// Requests every thumbnail up front so pages are usually ready before they slide in.
			preLoad();

			startHandler();
		} else if (id.equalsIgnoreCase("stop")) {
			if (switchHandler != null) {
				switchHandler.removeCallbacks(run);

			}
		} else if (id.equalsIgnoreCase("start")) {
			startHandler();

		}
	}

	private void preLoad() {
		for (int i = 0; i < mList.size(); i++) {
			ImageLoader.getInstance().loadImage(
					((RecommendStarNode) mList.get(i)).thumb, null, this,
					standardLayout.width, standardLayout.height);
		}
	}

	public void addPageChangedListener(SwitchView.IPageChangedListener changedListener) {
		changedListeners.add(changedListener);

	}

	private void dispatchPageChangedEvent(int from, int to) {

		if ((changedListeners != null) && (changedListeners.size() > 0)) {
			Iterator<SwitchView.IPageChangedListener> it = changedListeners.iterator();
			while (it.hasNext()) {
				// Listeners receive the new index as the first argument and the previous index as
				// the second.
				it.next().onPageIndexChanged(to, from);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		// Child layouts are scaled from standardLayout, and blurLayout from maskLayout, so
		// standardLayout must be scaled first.
		standardLayout.scaleToBounds(width, height);

		explanationLayout.scaleToBounds(standardLayout);
		dotsLayout.scaleToBounds(standardLayout);
		dotSize.scaleToBounds(standardLayout);
		shadowWidth.scaleToBounds(standardLayout);
		maskLayout.scaleToBounds(standardLayout);
		blurLayout.scaleToBounds(maskLayout);

		// Caption text is 4.8% of the width, e.g. 23.04 px on a 480 px wide view.
		textPaint.setTextSize(standardLayout.width * 0.048f);

		generateRect();

		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	private RectF mPicRect = new RectF();
	private RectF mMaskRect = new RectF();

	private void generateRect() {
		mPicRect = new RectF(0, 0, standardLayout.width, standardLayout.height);
		// Bottom band of the view, maskLayout.height tall, where the blurred strip is drawn.
		mMaskRect = new RectF(0, standardLayout.height - maskLayout.height,
				standardLayout.width, standardLayout.height);
	}

	private void refreshItem() {
		// Runs after each draw; the flag is cleared at once so a finished animation advances the
		// index only one time.
		if (motionCompleted) {
			motionCompleted = false;
			if (indexChanged) {
				switch (direction) {
				case LEFT:
					// Java evaluates arguments left to right, so the first argument is the old
					// index and the second the incremented one.
					dispatchPageChangedEvent(currentItem, ++currentItem);
					break;
				case RIGHT:
					dispatchPageChangedEvent(currentItem, --currentItem);
					break;
				default:
					break;

				}
			}
		}
	}

	public void setCurrentItem(int item) {
		currentItem = item;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void switchToNext() {
		indexChanged = true;
		direction = DIRECTION.LEFT;
		// Animates from 0 to -1, sliding the next page in from the right.
		selfMotion(true);
	}

	public void switchToPre() {
		indexChanged = true;
		direction = DIRECTION.RIGHT;
		selfMotion(false);
	}

	private void setPosition(float mPosition) {
		// Converts a page fraction into pixels, e.g. -0.5 on a 480 px view gives xoffset -240.
		xoffset = standardLayout.width * mPosition;
		invalidate();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startAnimation(boolean hasMoved) {

		// Current drag as a page fraction, e.g. an xoffset of -300 on a 480 px view gives -0.625.
		float from = xoffset / standardLayout.width;
		float to = 0f;

		switch (direction) {
		case LEFT:
			// A leftward fling after dragging right springs back to 0 rather than changing page;
			// the RIGHT case mirrors this.
			if (from > 0) {
				indexChanged = false;
				to = 0;
			} else {
				indexChanged = true;
				to = -1f;
			}
			break;
		case RIGHT:
			if (from > 0) {
				indexChanged = true;
				to = 1f;

			} else {
				indexChanged = false;
				to = 0f;
			}
			break;
		default:
			// Without a fling the page changes only past half a width: -0.625 goes to -1 and
			// becomes LEFT, while 0.3 springs back to 0.
			if (from > 0.5f) {
				to = 1f;
				indexChanged = true;
				direction = DIRECTION.RIGHT;
			} else if (from < -0.5f) {
				indexChanged = true;
				to = -1f;
				direction = DIRECTION.LEFT;
			} else {
				to = 0f;
				indexChanged = false;
			}
			break;
		}

		if (isHighApiAvailable()) {
			// Duration is proportional to the remaining distance, e.g. from -0.625 to -1 gives
			// 0.375 * 350, about 131 ms.
			final long duration = Math
					.abs((long) ((to - from) * springBackDuration));
			((ValueAnimator) mAnimator).setDuration(duration);
			((ValueAnimator) mAnimator).setFloatValues(from, to);
			((ValueAnimator) mAnimator).start();
		} else {
			// The tween duration uses the same proportion with 20 units per full page, truncated,
			// e.g. 0.375 * 20 gives 7.
			final int duration = Math.abs((int) ((to - from) * 20));
			List<TweenProperty> tweenProperties = new ArrayList<TweenProperty>();
			TweenProperty t = new TweenProperty("position", from, to, duration,
					new Linear.EaseIn());
			tweenProperties.add(t);

			FrameTween.to(motionController, motionController, tweenProperties,
					FrameTween.SyncType.ASYNC);
		}
	}

	private boolean isHighApiAvailable() {
		// Both the platform level and the presence of the animator are checked, so the cast
		// ValueAnimator calls never run when init took the MotionController branch.
		return QtApiLevelManager.isApiLevelSupported(11) && mAnimator != null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void selfMotion(boolean autoMotion) {

		// Always covers a full page in defaultDuration, starting from 0 regardless of any current
		// offset.
		float to = autoMotion ? -1 : 1;
		float from = 0;

		if (isHighApiAvailable()) {
			final long duration = defaultDuration;
			((ValueAnimator) mAnimator).setDuration(duration);
			((ValueAnimator) mAnimator).setFloatValues(from, to);
			((ValueAnimator) mAnimator).start();
		} else {
			final float duration = 20;
			List<TweenProperty> tweenProperties = new ArrayList<TweenProperty>();
			TweenProperty t = new TweenProperty("position", from, to, duration,
					new Linear.EaseIn());
			tweenProperties.add(t);

			FrameTween.to(motionController, motionController, tweenProperties,
					FrameTween.SyncType.ASYNC);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean handled = false;

		// Decides drag start before the view's own onTouchEvent sees each event, so onTouchEvent
		// can rely on mIsBeingDragged.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// A cancelled gesture restarts auto-advance here because onTouchEvent may not receive
			// it.
			startHandler();
			handled = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			mIsBeingDragged = false;
			handled = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mInitialMotionX = ev.getX();
			mIsBeingDragged = false;
			handled = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				handled = super.dispatchTouchEvent(ev);
				break;
			}
			final float x = ev.getX();
			final float dx = x - mLastMotionX;
			final float xDiff = Math.abs(dx);

			if (xDiff > mTouchSlop) {
				mIsBeingDragged = true;
				// Measures later movement from the slop boundary instead of the raw start point,
				// so the slop distance does not count as a jump in the move distance.
				mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop
						: mInitialMotionX - mTouchSlop;
			}

			handled = super.dispatchTouchEvent(ev);

			break;
		default:
			if (mIsBeingDragged) {
				handled = super.dispatchTouchEvent(ev);
				break;
			}
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored while a page animation runs, so a drag cannot interrupt
		// it.
		if (isAnimationRunning()) {
			return true;
		}

		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (event.getEdgeFlags() != 0)) {
			return false;
		}
		float v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchedDown = true;
			hasMoved = false;
			direction = DIRECTION.NONE;
			xStartPosition = event.getX();
			mLastMovementTime = event.getEventTime();
			mLastMotionX = event.getX();
			if (switchHandler != null) {
				// Auto-advance pauses as soon as a finger is down and is rescheduled on release or
				// cancel.
				switchHandler.removeCallbacks(run);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release without enough movement counts as a tap on the current page.
			if (hasMoved) {
				long time = event.getEventTime();

				mUpEventMoveEventInterval = time - mLastMovementTime;
				// Must run before xoffset is updated, as startAnimation reads both the direction
				// and the offset.
				getDirection();

				startHandler();
				v = event.getX();

				xoffset = v - xStartPosition;
				startAnimation(hasMoved);
			} else {
				dispathEvent(currentItem);
				startHandler();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged || !touchedDown) {
				break;
			}

			if (!hasMoved) {
				// Movement beyond one twentieth of the width counts as a swipe, e.g. 24 px on a
				// 480 px view.
				if (Math.abs(event.getX() - xStartPosition) > standardLayout.width / 20) {
					hasMoved = true;
				}
			}
			long curTime = event.getEventTime();
			mLastTwoMoveEventInterval = curTime - mLastMovementTime;
			mLastMovementTime = curTime;

			v = event.getX();
			xoffset = v - xStartPosition;
			mLastTwoMoveEventDistance = v - mLastMotionX;
			mLastMotionX = v;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			startHandler();

			v = event.getX();
			xoffset = v - xStartPosition;
			direction = DIRECTION.NONE;
			// Direction was forced to NONE above, so the page settles by the half-width rule.
			startAnimation(hasMoved);
			return false;
		default:
			break;
		}
		return true;
	}

	private void getDirection() {
		// If the finger rested longer than the tap timeout before lifting, the release is not a
		// fling.
		if (mUpEventMoveEventInterval > ViewConfiguration.getTapTimeout()) {
			direction = DIRECTION.NONE;
		} else {
			if (mLastTwoMoveEventInterval <= 0) {
				direction = DIRECTION.NONE;
			} else {
				// Speed in pixels per second from the last two move events, e.g. -30 px over 10 ms
				// gives -3000, which is LEFT when above the minimum fling velocity.
				float speed = 1000 * mLastTwoMoveEventDistance
						/ mLastTwoMoveEventInterval;
				if (Math.abs(speed) > mMinimumFlingVelocity) {
					if (speed > 0) {
						direction = DIRECTION.RIGHT;
					} else {
						direction = DIRECTION.LEFT;
					}
				}
			}
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean isAnimationRunning() {
		return isHighApiAvailable() ? ((ValueAnimator) mAnimator).isRunning()
				: motionController.isRunning();
	}

	private void dispathEvent(int position) {
		if ((mList != null) && (mList.size() > 0)) {
			// Wraps the unbounded index into the list, e.g. position 7 with 5 items selects index
			// 2.
			int index = position % mList.size();
			if (index < 0) {
				index = index + mList.size();
			}

			String id = ((RecommendStarNode) mList.get(index)).id;
			StatisticManager.getInstance().clickWeeklyStar(id);
			dispatchActionEvent("select", mList.get(index));
		}

	}

	private void startHandler() {
		if ((mList != null) && (mList.size() > 0)) {
			if (switchHandler == null) {

				switchHandler = new Handler();
			}

			int index = currentItem % mList.size();
			if (index < 0) {
				index = index + mList.size();
			}

			// Removing first keeps at most one pending run, so repeated calls restart the 3000 ms
			// wait instead of stacking callbacks.
			switchHandler.removeCallbacks(run);
			switchHandler.postDelayed(run, 3000);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(filter);

		drawPics(canvas);

		canvas.restore();
	}

	/**
	 * With no data a plain grey rectangle fills the view.
	 */
	private void drawPics(Canvas canvas) {
		if ((mList == null) || (mList.size() == 0)) {
			canvas.drawRect(0, 0, standardLayout.width, standardLayout.height,
					paint);
		} else {
			if (xoffset > 0) {
				// previous page is drawn on the left
				drawPic(canvas, currentItem, -1, xoffset, true);
			} else {
				// next page is drawn on the right
				drawPic(canvas, currentItem, 1, xoffset, false);
			}
			// Clearing the offset after drawing means a frame without a new setPosition or move
			// shows the page at rest.
			xoffset = 0;
			refreshItem();

			drawDots(canvas);
		}
	}

	/**
	 * flag chooses the previous neighbour (true) or the next one (false); toward places it one
	 * width to the left (-1) or right (1).
	 */
	private void drawPic(Canvas canvas, int currentIndex, int toward,
			float Xoffset, boolean flag) {
		int temp = currentIndex % mList.size();
		if (temp < 0) {
			temp = temp + mList.size();
		}
		int anotherIndex = 0;
		if (flag) {
			anotherIndex = temp - 1;
		} else {
			anotherIndex = temp + 1;
		}
		// Wraps the neighbour index, e.g. with 5 items the previous neighbour of 0 is 4 and the
		// next of 4 is 0.
		if (anotherIndex < 0) {
			anotherIndex = anotherIndex + mList.size();
		}
		if (anotherIndex >= mList.size()) {
			anotherIndex = anotherIndex - mList.size();
		}

		drawPicture(canvas, temp, Xoffset);
		// The neighbour sits one width away from the current page, e.g. with xoffset 100 on a 480
		// px view the previous page starts at -380.
		drawPicture(canvas, anotherIndex, toward * standardLayout.width
				+ Xoffset);

	}

	private void drawPicture(Canvas canvas, int currentIndex, float left) {

		final int savCnt = canvas.save();
		// Clipping happens before mPicRect is shifted, so all drawing for this page stays inside
		// the view bounds.
		canvas.clipRect(mPicRect);

		String avatarUrl = ((RecommendStarNode) mList.get(currentIndex)).thumb;
		if ((avatarUrl == null) || (avatarUrl.equalsIgnoreCase(""))) {
			float dstLeft = left;
			float dstRight = left + standardLayout.width;

			// The placeholder rectangle is clamped to the visible part of the view.
			if (dstLeft < 0) {
				dstLeft = 0;
			}
			if (dstRight > standardLayout.width) {
				dstRight = standardLayout.width;
			}
			canvas.drawRect(dstLeft, 0, dstRight, standardLayout.height, paint);

		} else {

			Bitmap avatarBitmp = ImageLoader.getInstance().getImage(
					avatarUrl.toString(), standardLayout.width,
					standardLayout.height);

			if (avatarBitmp == null) {
				// A missing bitmap triggers a load, and loadImageFinish invalidates when it
				// arrives.
				ImageLoader.getInstance().loadImage(avatarUrl.toString(), null,
						this, standardLayout.width, standardLayout.height,
						this);

				float dstLeft = left;
				float dstRight = left + standardLayout.width;

				if (dstLeft < 0) {
					dstLeft = 0;
				}
				if (dstRight > standardLayout.width) {
					dstRight = standardLayout.width;
				}
				canvas.drawRect(dstLeft, 0, dstRight, standardLayout.height,
						paint);
			} else {

				// The shared rectangles are shifted to this page's position and shifted back
				// below; skipping the restore would make them drift on every draw.
				mPicRect.offset(left, 0);
				mMaskRect.offset(left, 0);
				Rect originRect = getTrimRect(avatarUrl, avatarBitmp);

				Bitmap bluredBitmap = BlurManager.getInstance()
						.getBluredBitmap(avatarUrl);
				if (bluredBitmap == null) {
					// The blur is requested on first use and drawn on a later frame; the final
					// argument converts the gap between mask and blur heights into bitmap pixels
					// with integer division, e.g. 10 * 400 / 800 gives 5.
					BlurManager.getInstance().blurBitmap(
							avatarBitmp,
							BitmapResourceCache.getInstance()
									.getResourceCache(
											getResources(),
											this,
											R.drawable.starweekly_glass),
							getMaskRect(avatarUrl, originRect),
							avatarUrl,
							(maskLayout.height - blurLayout.height)
									* originRect.height()
									/ standardLayout.height);
				}
				canvas.drawBitmap(avatarBitmp, originRect, mPicRect, mPaint);
				if (bluredBitmap != null) {
					canvas.drawBitmap(bluredBitmap, null, mMaskRect, mPaint);
				}
				mPicRect.offset(-left, 0);
				mMaskRect.offset(-left, 0);
			}
		}
		drawExplanation(canvas, currentIndex, left,
				left + standardLayout.width);

		canvas.restoreToCount(savCnt);
	}

	private Rect getTrimRect(String url, Bitmap bitmap) {
		Rect originRect;
		// Computed once per URL using the view size at that moment.
		if (mTrimRects.containsKey(url)) {
			originRect = mTrimRects.get(url);
		} else {
			originRect = SkinManager.getTrimedBitmapRect(bitmap,
					standardLayout.width, standardLayout.height);
			mTrimRects.put(url, originRect);
		}
		return originRect;
	}

	private Rect getMaskRect(String url, Rect originRect) {
		Rect rect;
		if (mMaskRects.containsKey(url)) {
			rect = mMaskRects.get(url);
		} else {
			// Bottom strip of the trimmed area, scaled from blurLayout into bitmap pixels, e.g. 91
			// * 400 / 800 gives 45 rows.
			rect = new Rect(originRect.left, originRect.bottom
					- blurLayout.height * originRect.height()
					/ standardLayout.height, originRect.right, originRect.bottom);
			mMaskRects.put(url, rect);
		}
		return rect;
	}

	private void drawExplanation(Canvas canvas, int index, float left,
			float right) {
		if ((mList == null) || (mList.size() <= index)) {
			return;
		}
		String explanation = ((RecommendStarNode) mList.get(index)).name;
		// Nodes with an empty name get no caption.
		if (explanation.equalsIgnoreCase("")) {
			return;
		}
		StaticLayout layout = getLayout(explanation);

		int cnt = canvas.save();

		// Places the caption so its bottom edge sits explanationLayout.height above the bottom of
		// the view, following the page's horizontal offset.
		canvas.translate(left, standardLayout.height - layout.getHeight()
				- explanationLayout.height);

		layout.draw(canvas);
		canvas.restoreToCount(cnt);
	}

	private StaticLayout getLayout(String nick) {
		StaticLayout layout;
		// A cached layout is reused only if it was built for the current width.
		if (mLayoutMap.containsKey(nick) && mLayoutMap.get(nick).getWidth() == standardLayout.width) {
			layout = mLayoutMap.get(nick);
		} else {
			String[] splited = TextUtils.split(nick, "-");
			// Text without a dash is shown as is; otherwise the first piece is highlighted and
			// only the first two pieces are shown.
			if (splited.length == 1) {
				layout = new StaticLayout(nick, textPaint, standardLayout.width, Layout.Alignment.ALIGN_CENTER,
						1.0F, 0.5f, false);
			} else {
				// Layouts are cached by text and built again when the width, and with it the text
				// size, changes.
				layout = new StaticLayout(Html.fromHtml(String.format(
						"<html><font color=\"#ff944e\">%s</font> - %s",
						splited[0], splited[1])), textPaint,
						standardLayout.width, Layout.Alignment.ALIGN_CENTER,
						1.0F, 0.5f, false);
			}
			mLayoutMap.put(nick, layout);
		}
		return layout;
	}

	private void drawDots(Canvas canvas) {
		if ((mList == null) || (mList.size() <= 0)) {
			return;
		}
		final int dotsNum = mList.size();

		int temp = currentItem % dotsNum;
		int currentIndex = 0;
		if (temp < 0) {
			currentIndex = temp + dotsNum;
		} else {
			currentIndex = temp;
		}

		// Centres the row of dots, e.g. five 30 px dots on a 480 px view start at 165.
		int leftOffset = (standardLayout.width - dotSize.width * dotsNum) / 2;
		// Dots sit dotsLayout.topMargin above the bottom edge, e.g. 800 - 10 - 30 gives a top of
		// 760.
		final int top = standardLayout.height - dotsLayout.topMargin
				- dotSize.height;

		for (int i = 0; i < dotsNum; i++) {
			int left = leftOffset + dotSize.width * i;
			Bitmap dot;
			// The dot for the wrapped current index uses the selected drawable.
			if (i == currentIndex) {
				dot = BitmapResourceCache.getInstance().getResourceCache(
						getResources(), this, R.drawable.starweekly_control_s);
			} else {
				dot = BitmapResourceCache.getInstance().getResourceCache(
						getResources(), this, R.drawable.starweekly_control);
			}

			if (dot != null) {
				canvas.drawBitmap(dot, null, new Rect(left, top, left
						+ dotSize.width, top + dotSize.height), dotPaint);
			}
		}

	}

	/*
	 * fields and methods declares to suit standard motion generator
	 */
	private int mTouchSlop;
	private float mMinimumFlingVelocity;

	/**
	 * Both durations are in milliseconds for the ValueAnimator path; springBackDuration is scaled
	 * by the remaining distance.
	 */
	private final int springBackDuration = 350;
	private final int defaultDuration = 350;
	private Object mAnimator;

	@Override
	public void onMotionCancel(MotionController controller) {

	}

	@Override
	public void onMotionComplete(MotionController controller) {
		// Tween-path counterpart of onAnimationEnd; refreshItem advances the index on the next
		// draw.
		motionCompleted = true;
	}

	@Override
	public void onMotionProgress(MotionController controller, float position,
			float duration) {
		// The tween's position property is a page fraction, applied the same way as ValueAnimator
		// updates.
		setPosition(position);

	}

	@Override
	public void onMotionStart(MotionController controller) {

	}

	@Override
	public void onTargetChange(MotionController controller,
			float newTargetValue) {

	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView,
			String url, Bitmap image) {
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
		if (success) {
			// Redraws so a page that showed the grey placeholder can show its newly loaded image.
			invalidate();
		}
	}

	@Override
	public void close(boolean animation) {
		if (switchHandler != null) {
			// Stops auto-advance, any running tween and this view's cached images before the base
			// class closes the view.
			switchHandler.removeCallbacks(run);
		}
		FrameTween.cancel(motionController);
		ImageLoader.getInstance().releaseCache(this);
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}
}
