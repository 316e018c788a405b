/*
 * Shows a horizontally swiping carousel of StarActivityNode items. Each page draws the node's
 * thumb image clipped to a picture band, its name centered below, and a row of dots marking the
 * current page. Pages advance on their own every 3000 ms through a Handler-posted Runnable, and a
 * horizontal drag or fling moves them by hand. Both paths animate a position from 0 toward -1 or
 * 1, which setPosition turns into the pixel offset xoffset. Each onDraw paints the current page
 * and its neighbor at that offset, clears it, and once the animation has reported completion steps
 * currentItem and notifies page listeners. Data arrives through update("setData"), and close
 * releases the timer, the tween and the caches.
 */
package fm.qtstar.qtradio.view.starswitchview;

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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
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
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.BlurManager;
import fm.qtstar.qtradio.manager.SkinManager;
import fm.qtstar.qtradio.view.switchview.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StarSwitchView extends ViewImpl implements IMotionHandler, ImageLoaderHandler {
	/**
	 * Design space of 464 by 330 units; onMeasure scales it and its children to the measured size,
	 * so the sizes below are design units until then.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(464, 330, 464, 330, 0, 0, ViewLayout.FILL);
	private final ViewLayout explanationLayout = standardLayout.createChildLT(464, 30, 0, 10, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout picLayout = standardLayout.createChildLT(464, 232, 0, 5, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout dotsLayout = standardLayout.createChildLT(480, 38, 0, 10, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Each dot cell is 22 by 22 design units, and dots sit side by side with no gap.
	 */
	private final ViewLayout dotSize = standardLayout.createChildLT(22, 22, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private Paint paint = new Paint();
	private TextPaint textPaint = new TextPaint();
	private Paint dotPaint = new Paint();
	private Paint mPaint = new Paint();
	
	private MotionController motionController;
	private float xStartPosition = 0;
	/**
	 * Horizontal shift in pixels of the current page for the next draw. drawPics resets it to 0
	 * after every draw, so the animation or touch code must set it again before each frame.
	 */
	private float xoffset = 0;
	private List<Node> mList = new ArrayList<Node>();
	/**
	 * Unbounded page counter that can go negative or past the list size; every reader wraps it
	 * modulo the list size.
	 */
	private int currentItem = 0;
	private boolean touchedDown = false;
	private boolean hasMoved = false;
	private DIRECTION direction = DIRECTION.NONE;
	/**
	 * Set when an animation ends and consumed by refreshItem on the following draw, which is when
	 * currentItem actually changes.
	 */
	private boolean motionCompleted = false;
	/**
	 * Whether the running animation lands on a neighboring page (end of 1 or -1) rather than
	 * springing back to 0.
	 */
	private boolean indexChanged = false;
	/**
	 * Holds a ValueAnimator on API 11 and up, typed as Object and cast at each use; otherwise it
	 * stays null and motionController is used instead.
	 */
	private Object mAnimator;
	/**
	 * StaticLayout cache keyed by name text; entries are rebuilt when the view width changes.
	 */
	private Map<String, StaticLayout> mLayoutMap = new HashMap<String, StaticLayout>();
	private long mLastMovementTime = 0;
	/**
	 * Time between the last two drag moves; together with the distance below, getDirection turns
	 * it into the release velocity.
	 */
	private long mLastTwoMoveEventInterval = 0;
	private long mUpEventMoveEventInterval = 0;
	private float mLastTwoMoveEventDistance = 0;
	private float mLastMotionX = 0;
	
	private Handler switchHandler = new Handler();
	/**
	 * Moves to the next page only while the view is shown, then reposts itself so the 3000 ms
	 * cycle keeps running even while hidden.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			if (isShown()) {
				switchToNext();
			}
			startHandler();
		};
	};
	
	private RectF mPicRect = new RectF();
	private Rect mDotRect = new Rect();
	
	private DrawFilter filter;
	private List<SwitchView.IPageChangedListener> changedListeners;
	
	private int mTouchSlop;
	private float mMinimumFlingVelocity;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;

	private enum DIRECTION {
		LEFT, RIGHT, NONE
	};

	public StarSwitchView(Context context) {
		super(context);
		textPaint.setColor(0xff000000);
		paint.setColor(0xff545353);
		filter = SkinManager.getInstance().getDrawFilter();
		changedListeners = new ArrayList<SwitchView.IPageChangedListener>();
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// Uses the paging touch slop, the distance dispatchTouchEvent requires before a drag
		// starts.
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		// Repaints whenever BlurManager reports a finished blur.
		BlurManager.getInstance().addListener(new BlurManager.IImageBluredListener() {
			@Override
			public void onBlurFinished() {
				StarSwitchView.this.invalidate();
			}
		});
		init();

	}
	
	@TargetApi(11)
	private void init() {
		// Both branches feed the same state: updates go to setPosition and the end sets
		// motionCompleted, matching onMotionProgress and onMotionComplete on the MotionController
		// path.
		if (Build.VERSION.SDK_INT >= 11) {
			mAnimator = new ValueAnimator();
			((ValueAnimator) mAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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

	/**
	 * Commands match ignoring case, and unknown types are ignored. setData replaces the list
	 * without resetting currentItem, requests every thumb and restarts the timer; stop cancels the
	 * pending tick; start reposts it.
	 */
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setData")) {
			mList = ((List<Node>) param);
			invalidate();
			preLoad();
			startHandler();
		} else if (type.equalsIgnoreCase("stop")) {
			if (switchHandler != null) {
				switchHandler.removeCallbacks(run);
			}
		} else if (type.equalsIgnoreCase("start")) {
			startHandler();
		}
	}

	private void preLoad() {
		// Each element is cast to StarActivityNode, so the list must hold only those; loads are
		// requested at the picture band size.
		for (int i = 0; i < mList.size(); i++) {
			ImageLoader.getInstance().loadImage(((StarActivityNode) mList.get(i)).thumb, null, this, picLayout.width, picLayout.height);
		}
	}

	public void addPageChangedListener(SwitchView.IPageChangedListener listener) {
		changedListeners.add(listener);
	}

	/**
	 * Listeners receive the new index first and the former one second.
	 */
	private void dispatchPageChangedEvent(int former, int current) {
		if (changedListeners != null && changedListeners.size() > 0) {
			Iterator<SwitchView.IPageChangedListener> iterator = changedListeners.iterator();
			while (iterator.hasNext()) {
				iterator.next().onPageIndexChanged(current, former);
			}
		}
	}

	//设置布局
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Scales the design layout to the measured size, then derives each child from it;
		// generateRect must come after so the rectangles use the scaled values.
		standardLayout.scaleToBounds(width, height);
		explanationLayout.scaleToBounds(standardLayout);
		picLayout.scaleToBounds(standardLayout);
		dotsLayout.scaleToBounds(standardLayout);
		dotSize.scaleToBounds(standardLayout);

		// Text size is 4.8% of the width, e.g. about 22 px at a 464 px width.
		textPaint.setTextSize(standardLayout.width * 0.048f);
		generateRect();
		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	private void generateRect() {
		mPicRect = new RectF(0, picLayout.topMargin, standardLayout.width, picLayout.topMargin + picLayout.height);
		// Anchors the dot row to the bottom: with height 330, margin 10 and dot 22 (design units),
		// the dots' top is 298.
		int top = standardLayout.height - dotsLayout.topMargin - dotSize.height;
		mDotRect = new Rect(0, top, dotSize.width, top + dotSize.height);
	}

	//更新当前显示内容
	private void refreshItem() {
		// Runs once per completed animation. Java evaluates the first argument before the
		// increment, so listeners get the old index as former and the new one as current. A
		// springback leaves indexChanged false and the index unchanged.
		if (motionCompleted) {
			motionCompleted = false;
			if (indexChanged) {
				switch (direction) {
				case LEFT:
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

	//设置当前显示内容的位置
	public void setCurrentItem(int item) {
		// No wrapping or notification happens here; readers wrap the value when they use it.
		currentItem = item;
	}

	//得到当前显示内容的位置
	public int getCurrentItem() {
		return currentItem;
	}

	//跳转到下一个
	public void switchToNext() {
		indexChanged = true;
		// LEFT makes refreshItem increment currentItem once the animation to -1 finishes.
		direction = DIRECTION.LEFT;
		selfMotion(true);
	}

	//跳转到上一个
	public void switchToPre() {
		indexChanged = true;
		// RIGHT makes refreshItem decrement currentItem once the animation to 1 finishes.
		direction = DIRECTION.RIGHT;
		selfMotion(false);
	}

	private void setPosition(float position) {
		// Position is measured in page widths, so -1 shifts the current page one full width to the
		// left.
		xoffset = standardLayout.width * position;
		invalidate();
	}

	@TargetApi(11)
	private void startAnimation(boolean move) {
		// Normalizes the drag to page widths, e.g. a 250 px drag left on a 464 px view gives about
		// -0.54.
		float start = xoffset / standardLayout.width;
		float end = 0;
		
		switch (direction) {
		// A fling left completes the swipe only if the page was also dragged left; otherwise it
		// springs back.
		case LEFT:
			if (start <= 0) {
				indexChanged = true;
				end = -1;
			} else {
				end = 0;
				indexChanged = false;
			}
			break;
		case RIGHT:
			if (start <= 0) {
				end = 0;
				indexChanged = false;
			} else {
				end = 1;
				indexChanged = true;
			}
			break;
		// Without a fling the page must pass half the width: -0.54 settles at -1 with direction
		// LEFT, while -0.4 springs back to 0.
		default:
			if (start > 0.5f) {
				direction = DIRECTION.RIGHT;
				end = 1;
				indexChanged = true;
			} else if (start < -0.5f) {
				direction = DIRECTION.LEFT;
				end = -1;
				indexChanged = true;
			} else {
				end = 0;
				indexChanged = false;
			}
			break;
		}
		
		if (isHighApiAvailable()) {
			// Duration scales with the remaining distance at 350 ms per page width, so going from
			// -0.54 to -1 takes about 161 ms.
			long time = Math.abs((long) ((end - start) * 350));
			((ValueAnimator) mAnimator).setDuration(time);
			((ValueAnimator) mAnimator).setFloatValues(start, end);
			((ValueAnimator) mAnimator).start();
		} else {
			// The fallback tween takes 20 units of time per page width, in the tween library's own
			// time units.
			int time = Math.abs((int) ((end - start) * 20));
			List<TweenProperty> properties = new ArrayList<TweenProperty>();
			TweenProperty tp = new TweenProperty("position", start, end, time, new Linear.EaseIn());
			properties.add(tp);
			FrameTween.to(motionController, motionController, properties, FrameTween.SyncType.ASYNC);
		}

	}
	
	private boolean isHighApiAvailable() {
		// Requires both the API level and an animator created by init.
		return QtApiLevelManager.isApiLevelSupported(Build.VERSION_CODES.HONEYCOMB) && mAnimator != null;
	}

	@TargetApi(11)
	private void selfMotion(boolean toRight) {
		float start = 0;
		// Always starts from 0, so it assumes no drag is in progress. toRight true goes to -1
		// (next page) and false goes to 1.
		float end = (toRight) ? -1 : 1;
		
		if (isHighApiAvailable()) {
			long time = 350;
			((ValueAnimator) mAnimator).setDuration(time);
			((ValueAnimator) mAnimator).setFloatValues(start, end);
			((ValueAnimator) mAnimator).start();
		} else {
			List<TweenProperty> properties = new ArrayList<TweenProperty>();
			float time = 20;
			TweenProperty tp = new TweenProperty("position", start, end, time, new Linear.EaseIn());
			properties.add(tp);
			FrameTween.to(motionController, motionController, properties, FrameTween.SyncType.ASYNC);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Decides whether a drag has started before onTouchEvent sees the event; onTouchEvent only
		// moves the page while mIsBeingDragged is true.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        boolean result = false;
        if (action == MotionEvent.ACTION_CANCEL) {
            mIsBeingDragged = false;
            startHandler();
            result = super.dispatchTouchEvent(ev);
        } else if (action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            result = super.dispatchTouchEvent(ev);
        } else if (action == MotionEvent.ACTION_DOWN || !mIsBeingDragged) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mLastMotionX = mInitialMotionX = ev.getX();
                    mIsBeingDragged = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                	float x = ev.getX();
            		float dx = x - mLastMotionX;
                    float xDiff = Math.abs(dx);

                    // Once the horizontal travel passes the slop, the drag begins. The reference
                    // point is moved slop pixels toward the finger, so the first distance recorded
                    // for velocity excludes the slop.
                    if (xDiff > mTouchSlop) {
                        mIsBeingDragged = true;
                        mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop :
                            mInitialMotionX - mTouchSlop;
                    }
                    break;
                }
            }
            result = super.dispatchTouchEvent(ev);
        } else {
        	result = super.dispatchTouchEvent(ev);
        }
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches during an animation are swallowed so the offset is not overwritten mid-slide.
		if (isAnimationRunning()) {
			return true;
		}
		
		// A down that starts on a screen edge is declined, so the rest of that gesture is not
		// delivered here.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchedDown = true;
			hasMoved = false;
			direction = DIRECTION.NONE;
			xStartPosition = event.getX();

			mLastMovementTime = event.getEventTime();
			mLastMotionX = event.getX();
			
			// Pauses auto-advance while the finger is down; up or cancel restarts it.
			if (switchHandler != null) {
				switchHandler.removeCallbacks(run);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
            if(mIsBeingDragged && touchedDown) {
            	// A swipe counts only after travel beyond a twentieth of the width (integer
            	// division), e.g. more than 23 px at 464 px; shorter gestures end as taps.
            	if (!hasMoved && Math.abs(event.getX() - xStartPosition) > standardLayout.width / 20) {
            		hasMoved = true;
            	}
            	
            	long currentTime = event.getEventTime();
        		mLastTwoMoveEventInterval = currentTime - mLastMovementTime;
        		mLastMovementTime = currentTime;

            	float x = event.getX();
            	// The offset is measured from the down position, not from the drag start, so the
            	// page follows the finger.
            	xoffset = x - xStartPosition;
            	
            	mLastTwoMoveEventDistance = x - mLastMotionX;
        		mLastMotionX = x;
    			
    			invalidate();	
            }
			break;
		case MotionEvent.ACTION_UP:
		{
	        // A gesture that never moved far enough is a tap: it selects the current item and
	        // restarts the timer without animating.
	        if (!hasMoved) {
	        	dispathEvent(currentItem);
	        	startHandler();
	        	
				break;
	        }
	        
			long currentTime = event.getEventTime();
			mUpEventMoveEventInterval = currentTime - mLastMovementTime;
			
			getDirection();
			
			startHandler();
			
			float x = event.getX();
			// Takes the final finger position; startAnimation then decides from this offset and
			// the fling direction where the page settles.
			xoffset = x - xStartPosition;
			startAnimation(hasMoved);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		{
			
			// Cancel or outside settles by the half-width rule only, ignoring any fling, and
			// returns false.
			startHandler();
			
			float x = event.getX();
			xoffset = x - xStartPosition;
			direction = DIRECTION.NONE;
			startAnimation(hasMoved);
			return false;
		}
		default:
			break;
		}
		return true;
	}
	
	private void getDirection() {
		// A pause longer than the tap timeout between the last move and the release means no
		// fling.
		if (mUpEventMoveEventInterval > ViewConfiguration.getTapTimeout()) {
			direction = DIRECTION.NONE;
		} else {
			if (mLastTwoMoveEventInterval > 0) {
				// Velocity in px/s from the last two moves: -30 px over 16 ms gives -1875 px/s, a
				// fling LEFT if above the minimum. Below the minimum, the direction keeps the NONE
				// set on down.
				float velocity = 1000.f * mLastTwoMoveEventDistance / mLastTwoMoveEventInterval;
				if (Math.abs(velocity) > mMinimumFlingVelocity) { 
					if (velocity > 0) {
						direction = DIRECTION.RIGHT;
					} else {
						direction = DIRECTION.LEFT;
					}
				}
			} else {
				direction = DIRECTION.NONE;
			}
		}
	}
	
	@TargetApi(11)
	private boolean isAnimationRunning() {
		return isHighApiAvailable() ? ((ValueAnimator) mAnimator).isRunning() : motionController.isRunning();
	}

	private void dispathEvent(int item) {
		if (mList != null && mList.size() > 0) {
			// Wraps the unbounded index, e.g. -1 with 5 items gives -1 % 5 = -1, then 4.
			int tempItem = item % mList.size();
			if (tempItem < 0) {
				tempItem += mList.size();
			}

			this.dispatchActionEvent("select", mList.get(tempItem));
		}
	}

	private void startHandler() {
		if (mList != null && mList.size() > 0) {
			if (switchHandler == null) {
				switchHandler = new Handler();
			}
			// Removing first keeps at most one tick pending; nothing is scheduled for an empty
			// list.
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
	
	private void drawPics(Canvas canvas) {
		// With no data, a solid rectangle in the gray paint fills the view.
		if (mList == null || mList.size() == 0) {
			canvas.drawRect(0, 0, standardLayout.width, standardLayout.height, paint);
		} else {
			// The neighbor drawn is the one being revealed: the previous page when shifted right,
			// the next one otherwise, including at zero offset where it sits just off the right
			// edge.
			boolean toRight = (xoffset > 0) ? true : false;
			
			// e.g. currentItem -4 with 3 items gives -1, wrapped to 2; shifted right, the rear
			// page is 1.
			int front = currentItem % mList.size();
			if (front < 0) {
				front += mList.size();
			}

			int rear = 0;
			if (toRight) {
				rear = front - 1;
			} else {
				rear = front + 1;
			}
			if (rear < 0) {
				rear += mList.size();
			} else if (rear >= mList.size()) {
				rear -= mList.size();
			}
			drawPicture(canvas, front, xoffset);
			// The neighbor sits exactly one width away, so the two pages stay edge to edge.
			drawPicture(canvas, rear, (toRight) ? xoffset - standardLayout.width : xoffset + standardLayout.width);
			// After clearing, a frame without a fresh setPosition or touch move shows the page at
			// rest; refreshItem then applies any finished index change.
			xoffset = 0;
			refreshItem();
			drawDots(canvas);
		}
	}

	private void drawPicture(Canvas canvas, int index, float leftOffset) {
		int savCnt = canvas.save();
		
		// The clip uses the unshifted band, so sliding pictures are cut at the picture area.
		canvas.clipRect(mPicRect);
		
		//直接读取
		String avatarUrl = ((StarActivityNode) mList.get(index)).thumb;
		// The shared rectangle is shifted for drawing and shifted back below, so later draws see
		// the original position.
		mPicRect.offset(leftOffset, 0);
		if (avatarUrl == null || avatarUrl.equalsIgnoreCase("")) {
			drawDefaultBg(canvas);
		} else {
			Bitmap b = ImageLoader.getInstance().getImage(avatarUrl.toString(), standardLayout.width, standardLayout.height);
			if (b == null) {
				// When the bitmap is missing, it is requested with this view as callback, and the
				// default image is drawn meanwhile.
				ImageLoader.getInstance().loadImage(avatarUrl.toString(), null, this, standardLayout.width, standardLayout.height, this);
				drawDefaultBg(canvas);
			} else {
				canvas.drawBitmap(b, null, mPicRect, mPaint);
			}
		}
		mPicRect.offset(-leftOffset, 0);
		canvas.restoreToCount(savCnt);
		
		// The name is drawn outside the clip, at the same horizontal offset as its picture.
		drawExplanation(canvas, index, leftOffset, standardLayout.width + leftOffset);
	}
	
	private void drawDefaultBg(Canvas canvas) {
		Bitmap defaultBitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.star_default_large);
		canvas.drawBitmap(defaultBitmap, null, mPicRect, mPaint);
	}

	
	private void drawExplanation(Canvas canvas, int item, float leftOffset, float RightOffset) {
		if (mList != null && mList.size() > item) {
			String nick = ((StarActivityNode) mList.get(item)).name;

			// An empty name draws nothing.
			if (!nick.equalsIgnoreCase("")) {
				StaticLayout s = getLayout(nick);
				int savCnt = canvas.save();
				// Places the text below the picture height plus one text band height.
				canvas.translate(leftOffset, picLayout.height + explanationLayout.height);
				s.draw(canvas);
				canvas.restoreToCount(savCnt);
			}
		}
	}
	
	private StaticLayout getLayout(String nick) {
		StaticLayout s = null;
		// A cached layout is reused only while its width still matches; otherwise a new one
		// replaces it under the same name.
		if (mLayoutMap.containsKey(nick) && mLayoutMap.get(nick).getWidth() == standardLayout.width) {
			s = mLayoutMap.get(nick);
		} else {
			s = new StaticLayout(nick, textPaint, standardLayout.width, Layout.Alignment.ALIGN_CENTER, 1.5f, 0.5f, false);
			mLayoutMap.put(nick, s);
		}
		return s;
	}

	private void drawDots(Canvas canvas) {
		if (mList != null && mList.size() > 0) {
			int size = mList.size();
			int currentindex = currentItem % size;
			if (currentindex < 0) {
				currentindex += size;
			}
			// Centers the row: with width 464, dot 22 and 5 items, (464 - 110) / 2 = 177, so dots
			// start at 177, 199, 221 and so on.
			int offset = (standardLayout.width - dotSize.width * size) / 2;
			
			for (int i = 0; i < size; i++) {
				int extraOffset = offset + dotSize.width * i;
				// mDotRect is shifted for each dot and shifted back, so it always holds the
				// position at x 0.
				mDotRect.offset(extraOffset, 0);
				canvas.drawBitmap((i == currentindex) ? BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starswitch_dot_s) : BitmapResourceCache
						.getInstance().getResourceCache(getResources(), this, R.drawable.starswitch_dot), null, mDotRect, dotPaint);
				mDotRect.offset(-extraOffset, 0);
			}
		}
	}

	@Override
	public void onMotionCancel(MotionController controller) {

	}

	@Override
	public void onMotionComplete(MotionController controller) {
		// Plays the same role as onAnimationEnd on the ValueAnimator path.
		motionCompleted = true;
	}

	@Override
	public void onMotionProgress(MotionController controller, float position, float speed) {
		// The tween reports position in page widths, the same units the ValueAnimator uses.
		setPosition(position);
	}

	@Override
	public void onMotionStart(MotionController controller) {

	}

	@Override
	public void onTargetChange(MotionController controller, float target) {

	}

	@Override
	public void updateImageViewFinish(boolean state, ImageView view, String url, Bitmap bm) {
	}

	@Override
	public void loadImageFinish(boolean state, String url, Bitmap bm, int width, int height) {
		// A finished load only triggers a redraw; drawPicture then takes the bitmap from the
		// loader.
		if (state) {
			invalidate();
		}
	}

	@Override
	public void close(boolean animation) {
		// Stops the tween and the auto-advance timer and releases both caches held for this view
		// before the base close.
		FrameTween.cancel(motionController);
		if (switchHandler != null) {
			switchHandler.removeCallbacks(run);
		}
		ImageLoader.getInstance().releaseCache(this);
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

}
