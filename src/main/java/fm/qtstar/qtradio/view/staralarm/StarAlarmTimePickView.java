/*
 * Draws a two-wheel hour and minute picker on a white background and lets the user drag or fling
 * either wheel, then snaps it to a whole value. A touch in the left half of the view drives the
 * hour wheel and one in the right half drives the minute wheel. onTouchEvent turns vertical drag
 * into a fractional center index through setIndex_hour or setIndex_minute, and onDraw paints both
 * wheels from those indices. On release or fling, startAnimationTo tweens the center index to the
 * rounded value, using a ValueAnimator where API level 11 is supported and a FrameTween through
 * the MotionController otherwise; both feed the same setIndex methods. The host sets the time in
 * seconds through update("setTime") and reads it back through getValue, which wraps the integer
 * selections into 0-23 and 0-59.
 */
package fm.qtstar.qtradio.view.staralarm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.tween.FrameTween;
import fm.qingting.framework.tween.IMotionHandler;
import fm.qingting.framework.tween.MotionController;
import fm.qingting.framework.tween.TweenProperty;
import fm.qingting.framework.tween.easing.Quad;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.manager.QtApiLevelManager;
import fm.qtstar.qtradio.manager.SkinManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * IMotionHandler receives tween progress on the pre-API-11 path, and of the gesture callbacks only
 * onFling does any work.
 */
public class StarAlarmTimePickView extends ViewImpl implements IMotionHandler, GestureDetector.OnGestureListener {
	/**
	 * Every layout is declared against a 480 by 323 reference; onMeasure scales this one to the
	 * view's measured size and the others relative to it.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 323, 480, 323, 0, 0,
			ViewLayout.FILL);

	private final ViewLayout rulerLayout = ViewLayout.createViewLayoutWithBoundsLT(55, 2, 480, 323, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	/**
	 * Only the width is used: hour digits start at a quarter of it and minute digits at half, and
	 * each digit bitmap is a quarter wide.
	 */
	private final ViewLayout glassLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 50, 480, 323, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout rightGlassLayout = ViewLayout.createViewLayoutWithBoundsLT(100, 109, 480, 323, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout glasslineLayout = ViewLayout.createViewLayoutWithBoundsLT(405, 20, 480, 323, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	/**
	 * Its height is the row pitch of both wheels and also the height of the highlighted center
	 * band.
	 */
	private final ViewLayout itemLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 50, 480, 323, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	/**
	 * Its height sets the digit bitmap height and the digit text size.
	 */
	private final ViewLayout channelLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 40, 480, 323, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout maskUpLayout = ViewLayout.createViewLayoutWithBoundsLT(466, 144, 480, 323, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout maskDownLayout = ViewLayout.createViewLayoutWithBoundsLT(466, 148, 480, 323, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	/**
	 * Its height becomes the stroke width of the two band lines.
	 */
	private final ViewLayout lineLayout = standardLayout.createChildLT(480, 2, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private MotionController motionController;

	/**
	 * Fed every touch event before onTouchEvent's own handling, so that flings are detected.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	private enum AnimationState {
        RUNNING, STOP
    }

	/**
	 * Null until the first animation, which counts as not running, so touches are accepted from
	 * the start.
	 */
	private AnimationState animationState;

	/**
	 * Held as Object and cast at each use; it holds a ValueAnimator only when API level 11 is
	 * supported, otherwise it stays null and motionController is used.
	 */
	private Object mAnimator;

	private final int ARC = 5;
	private final int STANDARD_WIDTH = 480;
	/**
	 * Horizontal inset, in pixels, applied at full narrowing when a row is drawn as a trapezoid;
	 * resize rescales ARC by the measured width.
	 */
	private int arc = 5;

	private Map<String, SoftReference<Bitmap>> rulers = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Digit bitmaps keyed by their two-digit text and shared by both wheels; soft references let
	 * the VM reclaim them, after which they are rebuilt on demand.
	 */
	private Map<String, SoftReference<Bitmap>> textCaches = new HashMap<String, SoftReference<Bitmap>>();

	private final int grayColor = 0xffa0a0a0;
	private DrawFilter filter = SkinManager.getInstance().getDrawFilter();
	private Paint rulerPaint = new Paint();
	private Paint framePaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint tipPaint = new Paint();
	private Paint backTipPaint = new Paint();
	private Paint mLinePaint = new Paint();

	/**
	 * Per-wheel offset recomputed by setIndex; ACTION_DOWN copies the active wheel's value into
	 * yStartPosition.
	 */
	private float scrollPosition_hour = 7;
	private float scrollPosition_minute = 0;
	/**
	 * Fractional index drawn at the vertical center; setIndex keeps it in [0,24) or [0,60).
	 */
	private float centerIndex_hour = 7;
	private float centerIndex_minute = 0;
	/**
	 * Snapshots of the center indices taken at ACTION_DOWN, from which drags are measured.
	 */
	private float touchedIndex_hour = 7;
	private float touchedIndex_minute = 0;
	private boolean onTouchedDown = false;
	/**
	 * Also picks which wheel animation frames update, so an animation always moves the wheel
	 * touched last.
	 */
	private boolean intouch_hour = true;
	private float yStartPosition = 0;
	private float ontouchedDownPositionY = 0;
	/**
	 * Rounded selections that are not wrapped and can be -1 or 24; getValue wraps them.
	 */
	private int selectedIndex_hour = 7;
	private int selectedIndex_minute = 0;
	private Paint infoPaint = new Paint();
	private Rect textBound = new Rect();
	private Paint mSelectedTextPaint = new Paint();

	public StarAlarmTimePickView(Context context) {
		super(context);

		textPaint.setColor(0xffffffff);
		tipPaint.setColor(0xffffffff);
		backTipPaint.setColor(0xffb3fffc);
		infoPaint.setColor(0xffa0a0a0);
		rulerPaint.setColor(0xff444444);
		mLinePaint.setColor(0xffdedde0);
		// Draws the selected text black, keeping only its alpha
        float[] array = { 0,0,0,0,0,
        				  0,0,0,0,0,
        				  0,0,0,0,0,
        				  0,0,0,1,0 };
        ColorMatrixColorFilter mColorFilter = new ColorMatrixColorFilter(array);
        mSelectedTextPaint.setColorFilter(mColorFilter);
		// Must run after the paints are set up; it creates the animation backend for this API
		// level.
		init();
	}

	@TargetApi(11)
	private void init() {
		if (QtApiLevelManager.isApiLevelSupported(11)) {
			mAnimator = new ValueAnimator();
			((ValueAnimator) mAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// intouch_hour is read on every frame, not fixed at start.
					if (intouch_hour) {
						setIndex_hour((Float) animation.getAnimatedValue());
					} else {
						setIndex_minute((Float) animation.getAnimatedValue());
					}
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
					// Ending or cancelling unlocks touch handling, which onTouchEvent refuses
					// while RUNNING.
					animationState = AnimationState.STOP;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					animationState = AnimationState.STOP;
				}
			});
		} else {
			motionController = new MotionController(this);
		}
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setTime")) {
			// Seconds since midnight, e.g. 27000 gives hour 7 and minute 30 by integer division.
			long alarmTime = (Long) param;
			centerIndex_hour = alarmTime / 3600;
			centerIndex_minute = alarmTime / 60 % 60;
			selectedIndex_hour = (int) centerIndex_hour;
			selectedIndex_minute = (int) centerIndex_minute;
			invalidate();
		}
	}

	@Override
	public Object getValue(String type, Object param) {
		if (type.equalsIgnoreCase("selectedIndex_hour")) {
			int index = selectedIndex_hour;
			// Java's % keeps the sign, so -1 % 24 is -1 and adding 24 yields 23.
			index %= 24;
			if (index < 0) {
				index += 24;
			}
			return Integer.valueOf(index);
		} else if (type.equalsIgnoreCase("selectedIndex_minute")) {
			int index = selectedIndex_minute;
			index %= 60;
			if (index < 0) {
				index += 60;
			}
			return Integer.valueOf(index);
		} else if (type.equalsIgnoreCase("time")) {
			int hour = selectedIndex_hour;
			hour %= 24;
			if (hour < 0) {
				hour += 24;
			}
			int min = selectedIndex_minute;
			min %= 60;
			if (min < 0) {
				min += 60;
			}
			// Inverse of update("setTime"): hour 7 and minute 30 give 27000.
			int seconds = hour * 60 * 60 + min * 60;
			return seconds;
		} else {
			return null;
		}
	}

	private void setIndex_hour(float index) {
		// Wraps the center into [0,24) so drawing can run indefinitely; e.g. -0.4 becomes 23.6.
		scrollPosition_hour = yStartPosition + (touchedIndex_hour - index) * itemLayout.height;
		centerIndex_hour = index;
		centerIndex_hour %= 24;
		if (centerIndex_hour < 0) {
			centerIndex_hour += 24;
		}
		invalidate();
	}

	private void setIndex_minute(float index) {
		scrollPosition_minute = yStartPosition + (touchedIndex_minute - index) * itemLayout.height;
		centerIndex_minute = index;
		centerIndex_minute %= 60;
		if (centerIndex_minute < 0) {
			centerIndex_minute += 60;
		}
		invalidate();
	}

	private float getIndex() {
		// Re-wraps the active wheel's center and returns it for snapping or flinging.
		if (intouch_hour) {
			centerIndex_hour %= 24;
			if (centerIndex_hour < 0) {
				centerIndex_hour += 24;
			}
			return centerIndex_hour;
		} else {
			centerIndex_minute %= 60;
			if (centerIndex_minute < 0) {
				centerIndex_minute += 60;
			}
			return centerIndex_minute;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees ACTION_UP first, so a fling that starts an animation sets RUNNING and
		// the check below then skips the normal snapping.
		gestureDetector.onTouchEvent(event);
		if (animationState == AnimationState.RUNNING) {
			return false;
		}
		// Moves and ups are only handled after a down was seen in this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN || onTouchedDown) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchedDown = true;
				// Left half selects the hour wheel, right half the minute wheel.
				intouch_hour = event.getX() < standardLayout.width / 2;
				yStartPosition = intouch_hour ? scrollPosition_hour : scrollPosition_minute;
				touchedIndex_hour = centerIndex_hour;
				touchedIndex_minute = centerIndex_minute;
				ontouchedDownPositionY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (onTouchedDown) {
					float tmp = intouch_hour ? touchedIndex_hour : touchedIndex_minute;
					// Dragging down lowers the index: with a 50 px row, touched index 7 and a 120
					// px drag down, 7 - 2.4 = 4.6, and the selection becomes 5.
					float scrollhour = tmp
							- (event.getY() - ontouchedDownPositionY) / itemLayout.height;
					if (intouch_hour) {
						setIndex_hour(scrollhour);
						selectedIndex_hour = Math.round(scrollhour);
					} else {
						setIndex_minute(scrollhour);
						selectedIndex_minute = Math.round(scrollhour);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (onTouchedDown) {
					float index = getIndex();
					// Already on a whole value: nothing to animate.
					float rounded = Math.round(index);
					if (index == rounded) {
						animationState = AnimationState.STOP;
						break;
					}
					rounded = Math.round(index);
					if (intouch_hour) {
						selectedIndex_hour = (int) rounded;
						// Snaps to the nearest value, e.g. 4.6 to 5; 23.6 rounds to 24, which
						// setIndex wraps to 0 and getValue reports as 0.
						startAnimationTo(rounded, true);
					} else {
						selectedIndex_minute = (int) rounded;
						startAnimationTo(rounded, false);
					}
					onTouchedDown = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Unlike ACTION_UP, the selection is recorded even when no animation is needed.
				if (onTouchedDown) {
					float index = getIndex();
					float rounded = Math.round(index);
					if (intouch_hour) {
						selectedIndex_hour = (int) rounded;
					} else {
						selectedIndex_minute = (int) rounded;
					}
					if (index != rounded) {
						startAnimationTo(rounded, intouch_hour);
					}
					onTouchedDown = false;
				}
				invalidate();
				break;
			}
			return true;
		}
		return false;
	}

	@TargetApi(11)
	private void startAnimationTo(float index, boolean hour) {
		// Set before starting so that touches are ignored until the end, cancel or complete
		// callback sets STOP.
		animationState = AnimationState.RUNNING;
		if (QtApiLevelManager.isApiLevelSupported(11)) {
			((ValueAnimator) mAnimator).setFloatValues(
					hour ? centerIndex_hour : centerIndex_minute, index);
			((ValueAnimator) mAnimator).setDuration(200);
			((ValueAnimator) mAnimator).start();
		} else {
			List<TweenProperty> properties = new ArrayList<TweenProperty>();
			// Older-API path: the "position" property eases out with Quad and reaches the view
			// through onMotionProgress.
			properties.add(new TweenProperty("position", hour ? centerIndex_hour : centerIndex_minute, index, 10f,
					new Quad.EaseOut()));
			FrameTween.to(motionController, motionController, properties, FrameTween.SyncType.ASYNC);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(filter);

		// Order matters: background first, both wheels next, band lines last so they lie over the
		// digits.
		drawBackground(canvas);
		drawHour(canvas);
		drawMinute(canvas);
		drawLine(canvas);
		canvas.restore();
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawColor(0xffffffff);
	}

	private void drawLine(Canvas canvas) {
		// Band edges use integer division: with height 323 and row 50 they fall at 136 and 186,
		// while the drawing code uses 136.5 and 186.5.
		canvas.drawLine(0, (standardLayout.height - itemLayout.height) / 2,
				standardLayout.width, (standardLayout.height - itemLayout.height) / 2,
				mLinePaint);
		canvas.drawLine(0, (standardLayout.height + itemLayout.height) / 2,
				standardLayout.width, (standardLayout.height + itemLayout.height) / 2,
				mLinePaint);
	}

	private void drawHour(Canvas canvas) {
		// The row nearest the center is drawn first; e.g. center 6.7 gives row 7 at y = 161.5 +
		// 0.3 * 50 = 176.5.
		int index = Math.round(centerIndex_hour);
		float centeryoffset = standardLayout.height / 2f;
		float yoffset = centeryoffset - (centerIndex_hour - index) * itemLayout.height;
		float scale = 0;
		int tmp = index;
		while (yoffset > 0) {
			float offset = yoffset - centeryoffset;
			// Rows shrink away from the center. At offset -100 with height 323, 2.5 * (100/323)^2
			// is about 0.24, so scale is 0.76; since the loop keeps |offset| below half the
			// height, scale stays above 0.375.
			scale = (float) (1 - 2.5 * Math.pow(offset / (standardLayout.height), 2));
			// The digit is drawn at scale squared while the step to the next row is the row height
			// times scale, so rows both shrink and crowd toward the edges.
			yoffset -= drawItemBitmapBottom(canvas, tmp, scale * scale, yoffset, true)
					* scale;
			tmp--;
		}
		// The second loop starts one row below the center row and walks downward.
		tmp = index + 1;
		yoffset = centeryoffset - (centerIndex_hour - index) * itemLayout.height
				+ itemLayout.height;
		scale = 0;
		while (yoffset < standardLayout.height) {
			float offset = yoffset - centeryoffset;
			scale = (float) (1 - 2.5 * Math.pow(offset / (standardLayout.height), 2));
			yoffset += drawItemBitmapTop(canvas, tmp, scale * scale, yoffset, true)
					* scale;
			tmp++;
		}
	}

	private void drawMinute(Canvas canvas) {
		// Same geometry as drawHour, with period 60 and the right-hand column.
		int index = Math.round(centerIndex_minute);
		float centeryoffset = standardLayout.height / 2f;
		float yoffset = centeryoffset - (centerIndex_minute - index) * itemLayout.height;
		float scale = 0;
		int tmp = index;
		while (yoffset > 0) {
			float offset = yoffset - centeryoffset;
			scale = (float) (1 - 2.5 * Math.pow(offset / (standardLayout.height), 2));
			yoffset -= drawItemBitmapBottom(canvas, tmp, scale * scale, yoffset, false)
					* scale;
			tmp--;
		}
		tmp = index + 1;
		yoffset = centeryoffset - (centerIndex_minute - index) * itemLayout.height
				+ itemLayout.height;
		scale = 0;
		while (yoffset < standardLayout.height) {
			float offset = yoffset - centeryoffset;
			scale = (float) (1 - 2.5 * Math.pow(offset / (standardLayout.height), 2));
			yoffset += drawItemBitmapTop(canvas, tmp, scale * scale, yoffset, false)
					* scale;
			tmp++;
		}
	}

	private float drawItemBitmapBottom(Canvas canvas, int index, float scale,
			float middle, boolean isHour) {
		float height = itemLayout.height;
		if (isHour) {
			// A single add or subtract wraps the small overshoots the drawing loops produce around
			// the 0 and 23 or 0 and 59 boundaries.
			if (index > 23) {
				index -= 24;
			} else if (index < 0) {
				index += 24;
			}
		} else {
			if (index > 59) {
				index -= 60;
			} else if (index < 0) {
				index += 60;
			}
		}
		Bitmap bitmap = getTextCache(index);
		Matrix matrix = new Matrix();
		float yoffset = middle;
		float glasstopMarginLine = standardLayout.height / 2f - itemLayout.height / 2f;
		float glassbottomMarginLine = standardLayout.height / 2f + itemLayout.height / 2f;
		// Four cases: the row crosses the band's bottom edge, crosses its top edge, lies inside
		// the band, or lies outside it.
		if ((yoffset + (bitmap.getHeight() * scale / 2)) > glassbottomMarginLine
				&& (yoffset - (bitmap.getHeight() * scale / 2)) < glassbottomMarginLine) {
			// The part of the digit inside the band is drawn black and the rest gray.
			drawReflectionTextBottom(canvas, bitmap, glassbottomMarginLine
					- yoffset + (bitmap.getHeight() * scale / 2), bitmap.getHeight()
					* scale, yoffset, isHour ? glassLayout.width / 4 : glassLayout.width / 2);
		} else if ((yoffset + (bitmap.getHeight() * scale / 2)) > glasstopMarginLine
				&& (yoffset - (bitmap.getHeight() * scale / 2)) < glasstopMarginLine) {
			drawReflectionTextTop(canvas, bitmap, glasstopMarginLine - yoffset
					+ (bitmap.getHeight() * scale / 2), bitmap.getHeight() * scale,
					yoffset, isHour ? glassLayout.width / 4 : glassLayout.width / 2);
		} else if (((yoffset - (bitmap.getHeight() * scale / 2)) > glasstopMarginLine)
				&& ((yoffset + (bitmap.getHeight() * scale / 2)) < glassbottomMarginLine)) {
			// A row wholly inside the band is drawn black at full bitmap size, whatever its scale.
			drawSelectedText(canvas, bitmap, itemLayout.height * scale, yoffset,
					isHour ? glassLayout.width / 4 : glassLayout.width / 2);
		} else {
			// Outside the band the row becomes a trapezoid whose top corners move in by
			// arc*(1-scale); with arc 5 and scale 0.578 that is about 2.1 px each side.
			float left = isHour ? glassLayout.width / 4 : glassLayout.width / 2;
			float[] src = {
			0, 0,
					(float) bitmap.getWidth(), 0,
					(float) bitmap.getWidth(), (float) bitmap.getHeight(),
					0, (float) bitmap.getHeight(),
			};

			float[] dst = {
			arc * (1 - scale) + left, yoffset - bitmap.getHeight() * scale / 2,
					bitmap.getWidth() + left - arc * (1 - scale), yoffset
							- bitmap.getHeight() * scale / 2,
					bitmap.getWidth() + left, (bitmap.getHeight() * scale / 2) + yoffset,
					left, (bitmap.getHeight() * scale / 2) + yoffset,
			};
			// Maps the four bitmap corners onto the four destination points.
			matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
			canvas.drawBitmap(bitmap, matrix, framePaint);
		}
		return height;
	}

	/**
	 * upperOffset is the distance from the drawn row's top to the band's top edge; the source
	 * bitmap is cut at the same fraction, with the part above the edge gray and the part below
	 * black.
	 */
	private float drawReflectionTextTop(Canvas canvas, Bitmap bitmap,
			float upperOffset, float totalHeight, float absoluteOffset, float left) {
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), (int) (bitmap.getHeight()
				* upperOffset / totalHeight));
		RectF dstRectF = new RectF(left, absoluteOffset - totalHeight / 2, bitmap.getWidth()
				+ left, absoluteOffset - totalHeight / 2 + upperOffset);
		canvas.drawBitmap(bitmap, srcRect, dstRectF, framePaint);

		Rect srcRect1 = new Rect(0, (int) (bitmap.getHeight() * upperOffset
				/ totalHeight), bitmap.getWidth(), bitmap.getHeight());
		RectF dstRectF1 = new RectF(left, absoluteOffset - totalHeight / 2
				+ upperOffset, bitmap.getWidth() + left, totalHeight / 2 + absoluteOffset);
		canvas.drawBitmap(bitmap, srcRect1, dstRectF1, mSelectedTextPaint);
		return totalHeight;
	}

	/**
	 * Same split as the top case with the colours swapped. Example: bitmap 40 high at scale 1,
	 * centered at 170, bottom edge 186.5: upperOffset is 36.5, so source rows 0-36 go black into
	 * 150-186.5 and the rest gray into 186.5-190.
	 */
	private float drawReflectionTextBottom(Canvas canvas, Bitmap bitmap,
			float upperOffset, float totalHeight, float absoluteOffset, float left) {
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), (int) (bitmap.getHeight()
				* upperOffset / totalHeight));
		RectF dstRectF = new RectF(left, absoluteOffset - totalHeight / 2, bitmap.getWidth()
				+ left, absoluteOffset - totalHeight / 2 + upperOffset);
		canvas.drawBitmap(bitmap, srcRect, dstRectF, mSelectedTextPaint);

		Rect srcRect1 = new Rect(0, (int) (bitmap.getHeight() * upperOffset
				/ totalHeight), bitmap.getWidth(), bitmap.getHeight());
		RectF dstRectF1 = new RectF(left, absoluteOffset - totalHeight / 2
				+ upperOffset, bitmap.getWidth() + left, totalHeight / 2 + absoluteOffset);
		canvas.drawBitmap(bitmap, srcRect1, dstRectF1, framePaint);
		return totalHeight;
	}

	private float drawSelectedText(Canvas canvas, Bitmap bitmap, float totalHeight,
			float absoluteOffset, float left) {
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF dstRectF = new RectF(left, absoluteOffset - bitmap.getHeight() / 2f, bitmap.getWidth()
				+ left, bitmap.getHeight() / 2f + absoluteOffset);
		canvas.drawBitmap(bitmap, srcRect, dstRectF, mSelectedTextPaint);
		return totalHeight;
	}

	private float drawItemBitmapTop(Canvas canvas, int index, float scale,
			float middle, boolean isHour) {
		float height = itemLayout.height;
		if (isHour) {
			if (index > 23) {
				index -= 24;
			} else if (index < 0) {
				index += 24;
			}
		} else {
			if (index > 59) {
				index -= 60;
			} else if (index < 0) {
				index += 60;
			}
		}
		Bitmap bitmap = getTextCache(index);
		Matrix matrix = new Matrix();
		float yoffset = middle;
		float glassbottomMarginLine = standardLayout.height / 2f + itemLayout.height / 2f;
		if ((yoffset + (bitmap.getHeight() * scale / 2)) > glassbottomMarginLine
				&& (yoffset - (bitmap.getHeight() * scale / 2)) < glassbottomMarginLine) {
			drawReflectionTextBottom(canvas, bitmap, glassbottomMarginLine
					- yoffset + (bitmap.getHeight() * scale / 2), bitmap.getHeight()
					* scale, yoffset, isHour ? glassLayout.width / 4 : glassLayout.width / 2);

		} else {
			float left = isHour ? glassLayout.width / 4 : glassLayout.width / 2;
			float[] src = {
			0, 0,
					(float) bitmap.getWidth(), 0,
					(float) bitmap.getWidth(), (float) bitmap.getHeight(),
					0, (float) bitmap.getHeight(),
			};

			// Mirror of the upper trapezoid: here the bottom corners are pulled in.
			float[] dst = {
			left, yoffset - bitmap.getHeight() * scale / 2,
					bitmap.getWidth() + left, yoffset - bitmap.getHeight() * scale / 2,
					bitmap.getWidth() + left - arc * (1 - scale), (bitmap.getHeight() * scale / 2)
							+ yoffset,
					arc * (1 - scale) + left, (bitmap.getHeight() * scale / 2) + yoffset,
			};
			matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
			canvas.drawBitmap(bitmap, matrix, framePaint);
		}
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// The other layouts are scaled from standardLayout, so it must be scaled first.
		standardLayout.scaleToBounds(viewWidth, viewHeight);

		rulerLayout.scaleToBounds(standardLayout);
		glassLayout.scaleToBounds(standardLayout);
		glasslineLayout.scaleToBounds(standardLayout);
		itemLayout.scaleToBounds(standardLayout);
		rightGlassLayout.scaleToBounds(standardLayout);
		channelLayout.scaleToBounds(standardLayout);
		maskUpLayout.scaleToBounds(standardLayout);
		maskDownLayout.scaleToBounds(standardLayout);
		lineLayout.scaleToBounds(standardLayout);

		rulerPaint.setStrokeWidth(rulerLayout.height);
		infoPaint.setTextSize(channelLayout.height * 0.7f);
		tipPaint.setTextSize(standardLayout.height * 0.06f);
		mLinePaint.setStrokeWidth(lineLayout.height);
		// arc depends on the measured width, so it is recomputed on every measure.
		resize();
		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	private void resize() {
		// Integer arithmetic: width 1080 gives 5400 / 480 = 11.
		arc = standardLayout.width * ARC / STANDARD_WIDTH;
	}

	private Bitmap getTextCache(int _index) {
		// Two-digit key, e.g. 5 becomes "05"; Locale.US keeps the digits ASCII.
		String name = String.format(Locale.US, "%02d", _index);
		// A cleared soft reference falls through and the bitmap is rebuilt.
		if (textCaches.get(name) != null && textCaches.get(name).get() != null) {
			return textCaches.get(name).get();
		}
		int width = glassLayout.width / 4;
		TextPaint infoPaint = new TextPaint();
		infoPaint.setTextSize(channelLayout.height * 0.85f);
		infoPaint.setColor(0xffa0a0a0);
		infoPaint.setAntiAlias(true);

		if (name != null) {
			infoPaint.getTextBounds(name, 0, name.length(), textBound);
		}

		// Text with empty bounds yields null rather than an image.
		if (textBound.width() <= 0 || textBound.height() <= 0) {
			return null;
		}
		Bitmap bitmap;
		try {
			// If the full-size bitmap cannot be allocated, a 1x1 bitmap is used instead.
			bitmap = Bitmap.createBitmap(width, channelLayout.height, Bitmap.Config.ARGB_4444);
		} catch (OutOfMemoryError error) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		}
		Canvas canvas = new Canvas(bitmap);
		float x = (width - textBound.width()) / 2f;
		// Baseline that centers the glyph bounds: with height 40, top -22 and bottom 0, y is 31
		// and the glyphs span 9 to 31.
		float y = (channelLayout.height - textBound.top - textBound.bottom) / 2f;
		canvas.drawText(name, x, y, infoPaint);
		textCaches.put(name, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	@Override
	public void onMotionStart(MotionController controller) {

	}

	@Override
	public void onMotionProgress(MotionController controller, float position, float target) {
		// Older-API counterpart of the ValueAnimator update listener.
		if (intouch_hour) {
			setIndex_hour(position);
		} else {
			setIndex_minute(position);
		}
	}

	@Override
	public void onTargetChange(MotionController controller, float target) {
	}

	@Override
	public void onMotionComplete(MotionController controller) {
		// Completion and cancellation both unlock touch handling.
		animationState = AnimationState.STOP;
	}

	@Override
	public void onMotionCancel(MotionController controller) {
		animationState = AnimationState.STOP;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Rows to skip, from vertical speed per view height: 1300 px/s at height 323 gives 4.
		int scrollnum = (int) (Math.abs(velocityY / (standardLayout.height)));
		// A swipe down of more than a tenth of the height, 32.3 px at 323, lowers the index (7
		// becomes 3); a swipe up of the same size raises it, and shorter swipes do nothing.
		if ((e2.getY() - e1.getY()) > (standardLayout.height * 0.1f)) {
			float index = getIndex() - scrollnum;
			float rounded = Math.round(index);
			if (intouch_hour) {
				selectedIndex_hour = (int) rounded;
				startAnimationTo(rounded, true);
			} else {
				selectedIndex_minute = (int) rounded;
				startAnimationTo(rounded, false);
			}
		} else if ((e2.getY() - e1.getY()) < -(standardLayout.height * 0.1f)) {
			float index = getIndex() + scrollnum;
			float rounded = Math.round(index);
			if (intouch_hour) {
				selectedIndex_hour = (int) rounded;
				startAnimationTo(rounded, true);
			} else {
				selectedIndex_minute = (int) rounded;
				startAnimationTo(rounded, false);
			}
		}
		return true;
	}

	@Override
	public void close(boolean animation) {
		// Stops any frame tween, drops both bitmap caches and clears this view's resource-cache
		// entry before the base close.
		FrameTween.cancel(motionController);
		rulers.clear();
		textCaches.clear();
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}
}
