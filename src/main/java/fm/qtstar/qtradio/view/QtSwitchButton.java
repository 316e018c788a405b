/*
 * Draws a two-state switch as a background bitmap, with a thumb bitmap shifted right by
 * mThumbOffset, which runs from 0 to getMoveLength(). If a press lands on the thumb, it is
 * dragged; otherwise the release counts as a tap. In both cases the thumb then animates to an end
 * and changeState reports the result. Honeycomb and later animate with a ValueAnimator, older
 * levels with a FrameTween on a MotionController, and both feed setPosition. The rects stay empty
 * until onMeasure scales the layouts.
 */
package fm.qtstar.qtradio.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;

import fm.qingting.framework.tween.FrameTween;
import fm.qingting.framework.tween.IEase;
import fm.qingting.framework.tween.IMotionHandler;
import fm.qingting.framework.tween.MotionController;
import fm.qingting.framework.tween.TweenProperty;
import fm.qingting.framework.tween.easing.Linear;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.manager.QtApiLevelManager;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class QtSwitchButton extends ViewImpl implements IMotionHandler {
	public enum SwitchState {
		ON, OFF
	}

	public interface iSwitchChangeListener {
		public void onChanged(SwitchState state);
	};

	/**
	 * The 91x45 base layout is scaled to the measured bounds in onMeasure; with the 45-wide thumb,
	 * the unscaled travel is 91 - 45 = 46.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(91, 45, 91, 45, 0, 0,
					ViewLayout.FILL);

	private final ViewLayout thumbLayout = standardLayout.createChildLT(45,
			45, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private Paint mPaint;

	/**
	 * Pixel shift of the thumb from the left edge: 0 means off, getMoveLength() means on.
	 */
	private int mThumbOffset = 0;

	private Rect mBgRect;

	private Rect mThumbRect;

	private boolean mDragging = false;

	private float mLastMotionX = 0;

	private float mTouchDownX = 0;

	private int mTouchDownOffset = 0;

	private MotionController motionController;

	/**
	 * Holds a ValueAnimator only on Honeycomb and later; otherwise it stays null and
	 * motionController animates instead.
	 */
	private Object mAnimator;

	/**
	 * The animator's default duration, used in autoScrollTo as the time for a full-length slide.
	 */
	private long mBaseDuration;

	/**
	 * 1 for on, 0 for off; kept apart from the offset so changeState can tell a real change.
	 */
	private int mLastState = 0;

	private int mLastIconRes;

	private iSwitchChangeListener mListener;

	public QtSwitchButton(Context context) {
		super(context);
		mPaint = new Paint();
		mBgRect = new Rect();
		mThumbRect = new Rect();
		mLastIconRes = R.drawable.staralarm_switch_bg_on;
		init();
	}

	@TargetApi(11)
	private void init() {
		if (QtApiLevelManager.isApiLevelSupported(Build.VERSION_CODES.HONEYCOMB)) {
			mAnimator = new ValueAnimator();
			mBaseDuration = ((ValueAnimator) mAnimator).getDuration();
			((ValueAnimator) mAnimator)
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setPosition((Integer) animation.getAnimatedValue());
						}
					});
		} else
			motionController = new MotionController(this);
	}

	public void setOnSwitchChangeListener(iSwitchChangeListener listener) {
		mListener = listener;
	}

	public void setInitState(SwitchState state) {
		// Sets the state without calling the listener.
		mLastState = state == SwitchState.ON ? 1 : 0;
		mLastIconRes = state == SwitchState.ON ? R.drawable.staralarm_switch_bg_on
				: R.drawable.staralarm_switch_bg_off;
		// Before the first measure this uses unscaled widths; onMeasure recomputes the offset from
		// mLastState.
		mThumbOffset = mLastState > 0 ? getMoveLength() : 0;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawBg(canvas);
		drawThumb(canvas);
		canvas.restore();
	}

	private void drawBg(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(
				getResources(), this, getBgRes());
		canvas.drawBitmap(bitmap, null, mBgRect, mPaint);
	}

	private int getBgRes() {
		// Chooses the background by the half the thumb is in; with travel 46, an offset of 22
		// shows off and 23 shows on.
		if (mThumbOffset < getMoveLength() / 2)
			mLastIconRes = R.drawable.staralarm_switch_bg_off;
		else
			mLastIconRes = R.drawable.staralarm_switch_bg_on;
			
		return mLastIconRes;
	}

	private void drawThumb(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(
				getResources(), this, R.drawable.staralarm_switch);
		// Shifts the rect only while drawing, then undoes it, so isThumbPressed can keep adding
		// the offset to the unshifted rect.
		mThumbRect.offset(mThumbOffset, 0);
		canvas.drawBitmap(bitmap, null, mThumbRect, mPaint);
		mThumbRect.offset(-mThumbOffset, 0);
	}




	/**
	 * Returns true for every action so the rest of the gesture keeps coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchDownX = mLastMotionX = event.getX();
			mTouchDownOffset = mThumbOffset;
			// A drag starts only when the press lands on the thumb; otherwise ACTION_UP treats the
			// gesture as a tap.
			mDragging = isThumbPressed();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				mLastMotionX = event.getX();
				final float scrolled = mLastMotionX - mTouchDownX;
				// The offset follows the finger relative to its down position and is clamped to
				// 0..getMoveLength().
				mThumbOffset = (int) (mTouchDownOffset + scrolled);
				if (mThumbOffset < 0)
					mThumbOffset = 0;
				else if (mThumbOffset > getMoveLength())
					mThumbOffset = getMoveLength();

				this.invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (mDragging) {
				// Settles to the nearer end as on release; a cancel that was not a drag leaves
				// everything as it is.
				if (mThumbOffset < getMoveLength() / 2) {
					autoScrollTo(0);
					changeState(0);
				} else {
					autoScrollTo(1);
					changeState(1);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				if (mThumbOffset < getMoveLength() / 2) {
					autoScrollTo(0);
					changeState(0);
				} else {
					autoScrollTo(1);
					changeState(1);
				}
			} else {
				// a tap toggles the switch
				autoScrollTo(mThumbOffset > 0 ? 0 : 1);
				changeState(mThumbOffset > 0 ? 0 : 1);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Handles every event here and never calls the superclass, so normal dispatch does not reach
	 * onTouchEvent; the two switch bodies repeat the same logic.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchDownX = mLastMotionX = event.getX();
			mTouchDownOffset = mThumbOffset;
			mDragging = isThumbPressed();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				mLastMotionX = event.getX();
				final float scrolled = mLastMotionX - mTouchDownX;
				mThumbOffset = (int) (mTouchDownOffset + scrolled);
				if (mThumbOffset < 0)
					mThumbOffset = 0;
				else if (mThumbOffset > getMoveLength())
					mThumbOffset = getMoveLength();

				this.invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (mDragging) {
				if (mThumbOffset < getMoveLength() / 2) {
					autoScrollTo(0);
					changeState(0);
				} else {
					autoScrollTo(1);
					changeState(1);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				if (mThumbOffset < getMoveLength() / 2) {
					autoScrollTo(0);
					changeState(0);
				} else {
					autoScrollTo(1);
					changeState(1);
				}
			} else {
				// a tap toggles the switch
				autoScrollTo(mThumbOffset > 0 ? 0 : 1);
				changeState(mThumbOffset > 0 ? 0 : 1);
			}
			break;
		default:
			break;
		}
		return true;
	}
    private int getMoveLength(){
    	// Thumb travel in scaled pixels, valid once onMeasure has run.
    	return standardLayout.width - thumbLayout.width; 
    }
	@TargetApi(11)
	private void autoScrollTo(int dst) {
		int dstPosition;
		if (dst > 0) {
			dstPosition = getMoveLength();
		} else {
			dstPosition = 0;
		}
		if (dstPosition != mThumbOffset) {
			if (QtApiLevelManager
					.isApiLevelSupported(Build.VERSION_CODES.HONEYCOMB)) {
				// Scales the full-slide time by the part of the travel left; with a 300 ms base,
				// going from 10 to 46 gives 300*36/46 = 234. Math.abs drops the sign when sliding
				// left.
				long duration = (mBaseDuration * (dstPosition - mThumbOffset)) / getMoveLength();
				((ValueAnimator) mAnimator).setDuration(Math.abs(duration));
				((ValueAnimator) mAnimator)
						.setIntValues(mThumbOffset, dstPosition);
				((ValueAnimator) mAnimator).start();
			} else {
				List<TweenProperty> properties = new ArrayList<TweenProperty>();
				IEase ease = new Linear.EaseOut();
				// A full slide gets a duration of 15, scaled down by distance: 36 of 46 gives
				// 540/46 = 11. A short slide that rounds to 0 is raised to 1.
				int duration = Math.abs(dstPosition - mThumbOffset) * 15 / getMoveLength();
				if (duration == 0)
					duration = 1;
				TweenProperty p = new TweenProperty("position", mThumbOffset,
						dstPosition, duration, ease);
				properties.add(p);
				FrameTween.to(motionController, motionController, properties,
						FrameTween.SyncType.ASYNC);
			}
		}
	}

	public void onMotionStart(MotionController motionController) {

	}

	/**
	 * Each tween step passes its interpolated value to setPosition.
	 */
	public void onMotionProgress(MotionController motionController,
			float position, float target) {
		setPosition((int) position);
	}

	public void onTargetChange(MotionController motionController, float target) {

	}

	public void onMotionComplete(MotionController motionController) {

	}

	public void onMotionCancel(MotionController motionController) {

	}

	/**
	 * Both animation paths call this on every step; it sets the offset directly without clamping.
	 */
	@SuppressWarnings("unused")
	public void setPosition(int position) {
		mThumbOffset = position;
		this.invalidate();
	}

	/**
	 * Runs at release before the animation finishes, so the listener hears the new state at once.
	 */
	public void changeState(int state) {
		if (state != mLastState) {
			mLastState = state;
			if (mListener != null)
				mListener
						.onChanged(state > 0 ? SwitchState.ON : SwitchState.OFF);
		}
	}

	private boolean isThumbPressed() {
		// Hit-tests along x only, with the thumb edges excluded.
		return mLastMotionX > mThumbRect.left + mThumbOffset
				&& mLastMotionX < mThumbRect.right + mThumbOffset;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(widthSize, heightSize);
		thumbLayout.scaleToBounds(standardLayout);
		generateRect();
		// After a re-measure, the thumb is put at the end that matches mLastState.
		mThumbOffset = mLastState > 0 ? getMoveLength() : 0;
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	private void generateRect() {
		mBgRect = standardLayout.getRect();
		mThumbRect = thumbLayout.getRect();
	}

}
