/*
 * A carousel view that draws a list of PicData images side by side, shifted horizontally by
 * xoffset, with captions, an optional label, page dots and edge shadows. Data arrives through
 * update("setRecommendData"), which starts a 3-second Handler timer that calls switchToNext.
 * Swipes go through onTouchEvent and onFling. Both paths start a FrameTween on "position" towards
 * -1, 0 or 1. onMotionProgress turns each value into xoffset and redraws, and onMotionComplete
 * only raises a flag that drawPics consumes, so currentItem changes inside a draw and listeners
 * then get the new and old index. currentItem is not kept in range and is wrapped modulo the list
 * size wherever it is used.
 */
package fm.qtstar.qtradio.view.switchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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
import fm.qingting.qtradio.model.PicData;
import fm.qtstar.qtradio.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements IMotionHandler for tween callbacks, ImageLoaderHandler for async image results, and
 * OnGestureListener, of which only onFling can report a gesture.
 */
public class SwitchView extends ViewImpl implements IMotionHandler,
		ImageLoaderHandler, GestureDetector.OnGestureListener {
	/**
	 * LEFT moves to the next item (offset towards -1, currentItem incremented), RIGHT to the
	 * previous one (towards +1, decremented), and NONE lets startAnimation decide by drag
	 * distance.
	 */
	private enum DIRECTION {
		LEFT, RIGHT, NONE
	}

	/**
	 * Receives the new index first and the old one second; both are raw currentItem values, which
	 * may be negative or beyond the list size.
	 */
	public interface IPageChangedListener {
		public void onPageIndexChanged(int currentIndex, int formerIndex);
	}

	// 标准尺寸
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(458, 268, 458, 268, 0, 0,
					ViewLayout.FILL);
	// 图像
	private final ViewLayout picLayout = ViewLayout
			.createViewLayoutWithBoundsLT(458, 230, 458, 268, 0, 0,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	// 文字说明
	private final ViewLayout explanationLayout = ViewLayout
			.createViewLayoutWithBoundsLT(458, 10, 458, 268, 0, 190,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	// 底部小点
	private final ViewLayout dotsLayout = ViewLayout
			.createViewLayoutWithBoundsLT(458, 38, 458, 268, 0, 230,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	// 底部小点中每个小点大小
	private final ViewLayout dotSize = ViewLayout
			.createViewLayoutWithBoundsLT(30, 30, 458, 268, 0, 0,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	// 3d效果的阴影宽度
	private final ViewLayout shadowWidth = ViewLayout
			.createViewLayoutWithBoundsLT(10, 10, 458, 268, 0, 0,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	// 陽光普照效果的标签
	private final ViewLayout labelLayout = ViewLayout
			.createViewLayoutWithBoundsLT(124, 35, 458, 268, 39, 0,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	// 画笔
	private Paint paint = new Paint();
	/**
	 * Half-transparent black (alpha 0x7F) behind captions and the label.
	 */
	private Paint explanationBgPaint = new Paint();
	/**
	 * White text for captions and the label; its size is set in onMeasure.
	 */
	private TextPaint textPaint = new TextPaint();
	private Paint dotPaint = new Paint();
	/**
	 * Paint for the picture bitmaps; dotPaint is used for dots and shadows.
	 */
	private Paint mPaint = new Paint();

	// 是否采用陽光普照效果
	private boolean hasLabel = true;
	// 標簽
	private String labelText = "";

	// 触屏滑动用的参数
	private float xStartPosition = 0;
	/**
	 * Pixel shift of the current picture; a positive value exposes the previous item on the left.
	 * drawPics resets it to 0 after each frame, so it lasts only until a drag or tween sets it
	 * again.
	 */
	private float xoffset = 0;
	/**
	 * With this as listener, the detector returns true only when onFling accepts a gesture.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);

	/**
	 * Can become null through update with a null param, so readers check for null or empty first.
	 */
	private List<PicData> picList = new ArrayList<PicData>();
	/**
	 * Grows or shrinks by one per page turn and is wrapped at each use, e.g. -1 with 5 items shows
	 * item 4.
	 */
	private int currentItem = 0;
	// 手指当前状态
	private boolean touchedDown = false;
	// 手指是否有滑动
	private boolean hasMoved = false;
	// 当前滑动方向
	private DIRECTION direction = DIRECTION.NONE;
	// 动画是否结束
	private boolean motionCompleted = false;
	// 页面索引是否改变
	private boolean indexChanged = false;
	// 轮播相关
	private Handler switchHandler = new Handler();
	/**
	 * Reposts itself on every tick, so the timer keeps running while hidden and only the page
	 * switch is skipped. Only "stop", a touch down or close cancels it.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (isShown())
				switchToNext();
			startHandler();
		}
	};
	// 标签文字边界
	private Rect textBound = new Rect();
	/**
	 * While its tween runs, onTouchEvent ignores touches.
	 */
	private MotionController motionController = new MotionController(this);
	/**
	 * Applied in onDraw to add anti-aliasing, bitmap filtering and linear text to every draw.
	 */
	private DrawFilter filter;
	private List<IPageChangedListener> changedListeners;

	public SwitchView(Context context) {
		super(context);

		explanationBgPaint.setColor(0x7F000000);

		textPaint.setColor(Color.WHITE);
		// Dark grey fill for the empty list and for pictures that are missing or still loading.
		paint.setColor(0xff545353);

		filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG | Paint.LINEAR_TEXT_FLAG);
		changedListeners = new ArrayList<IPageChangedListener>();
	}

	/**
	 * Matches the type string case-insensitively; unknown types do nothing.
	 */
	@Override
	public void update(String type, Object param) {
		// The previous list is emptied before the reference moves to param. param is copied, so
		// the caller's list is never changed.
		if (type.equalsIgnoreCase("setRecommendData")) {
			picList.clear();
			picList = param == null ? null : new ArrayList<PicData>((List<PicData>) param);
			this.invalidate(0, 0, standardLayout.width, picLayout.height
					+ dotsLayout.height);
			// Restarts the 3 s timer, or does nothing if the new list is null or empty.
			startHandler();
		} else if (type.equalsIgnoreCase("stop")) {
			if (switchHandler != null)
				switchHandler.removeCallbacks(run);
		} else if (type.equalsIgnoreCase("hasLabel")) {
			// The flag is set whatever param is; a null or empty text still hides the label,
			// because DrawLabel checks the text.
			hasLabel = true;
			labelText = (String) param;
		} else if (type.equalsIgnoreCase("start")) {
			startHandler();
		}
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice per change.
	 */
	public void addPageChangedListener(IPageChangedListener listener) {
		changedListeners.add(listener);
	}

	/**
	 * Calls listeners in registration order and swaps the arguments into the interface's (current,
	 * former) order.
	 */
	private void dispatchPageChangedEvent(int formerIndex, int currentIndex) {
		if (changedListeners != null && changedListeners.size() > 0) {
			Iterator<IPageChangedListener> itr = changedListeners.iterator();
			while (itr.hasNext()) {
				IPageChangedListener listener = itr.next();
				listener.onPageIndexChanged(currentIndex, formerIndex);
			}
		}
	}

	/**
	 * Uses the given sizes whatever the measure mode, scales the 458x268 reference to them and
	 * then every other layout from it. The measured height is picture plus dot strip.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		standardLayout.scaleToBounds(parentWidth, parentHeight);
		picLayout.scaleToBounds(standardLayout);
		explanationLayout.scaleToBounds(standardLayout);
		dotsLayout.scaleToBounds(standardLayout);
		dotSize.scaleToBounds(standardLayout);
		shadowWidth.scaleToBounds(standardLayout);
		labelLayout.scaleToBounds(standardLayout);

		// E.g. a scaled picture width of 458 gives a text size of 20.61.
		textPaint.setTextSize(picLayout.width * 0.045f);

		setMeasuredDimension(standardLayout.width, picLayout.height
				+ dotsLayout.height);
	}

	// 如果动画结束，则更新图片序号
	private void refreshItem() {
		// Runs once per completed tween: the flag is cleared first so later draws do not advance
		// the index again.
		if (motionCompleted) {
			motionCompleted = false;
			// indexChanged is false when a drag snapped back to 0, so the index stays.
			if (indexChanged) {
				switch (direction) {
				case LEFT:
					dispatchPageChangedEvent(currentItem, ++currentItem);
					break;
				case RIGHT:
					dispatchPageChangedEvent(currentItem, --currentItem);
					break;
				}
			}
		}
	}

	/**
	 * Stores the raw index without redrawing or notifying listeners; any int works, since every
	 * use wraps it.
	 */
	public void setCurrentItem(int item) {
		currentItem = item;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Always tweens from 0 to -1, ignoring any current offset; the index moves only once the tween
	 * completes and drawPics runs.
	 */
	public void switchToNext() {
		indexChanged = true;
		direction = DIRECTION.LEFT;
		selfMotion(true);
	}

	public void switchToPre() {
		indexChanged = true;
		direction = DIRECTION.RIGHT;
		selfMotion(false);
	}

	/**
	 * Maps the tween value to pixels: -1 is one full width to the left, e.g. -0.5 at width 458
	 * gives xoffset -229.
	 */
	private void setPosition(float position) {
		xoffset = position * standardLayout.width;
		this.invalidate(0, 0, standardLayout.width, picLayout.height
				+ dotsLayout.height);
	}

	/**
	 * Starts the snap tween from the drag offset as a fraction of the width. A direction already
	 * set, as by onFling, always turns the page; otherwise a drag past half the width turns it and
	 * a shorter one snaps back. E.g. width 458, drag +300 gives start 0.655, end 1, RIGHT.
	 */
	private void startAnimation(boolean downUp) {
		float startValue = xoffset / standardLayout.width;
		float endValue = 0;
		switch (direction) {
		case LEFT:
			indexChanged = true;
			endValue = -1;
			break;
		case RIGHT:
			indexChanged = true;
			endValue = 1;
			break;
		default:
			// 未确定方向时，按滑动距离决定是否翻页
			if (startValue > 0.5f) {
				endValue = 1;
				indexChanged = true;
				direction = DIRECTION.RIGHT;
			} else if (startValue < -0.5f) {
				indexChanged = true;
				endValue = -1;
				direction = DIRECTION.LEFT;
			} else {
				indexChanged = false;
				endValue = 0;
			}
			break;
		}
		// Duration scales with the distance left, 20 per full width: 0.655 to 1 gives
		// (int)(0.345*20) = 6, and a tap with no drag gives 0.
		int duration = Math.abs((int) ((endValue - startValue) * 20));
		List<TweenProperty> pList = new ArrayList<TweenProperty>();
		TweenProperty p = new TweenProperty("position", startValue, endValue,
				duration, new Linear.EaseIn());
		pList.add(p);
		FrameTween.to(motionController, motionController, pList,
				FrameTween.SyncType.ASYNC);
	}

	// 轮播图自转
	private void selfMotion(boolean toLeft) {
		// Tweens a full width from 0 with duration 20: to -1 when toLeft, else to +1.
		float startValue = 0;
		float endValue = toLeft ? -1 : 1;
		List<TweenProperty> pList = new ArrayList<TweenProperty>();
		TweenProperty p = new TweenProperty("position", startValue, endValue,
				20, new Linear.EaseIn());
		pList.add(p);
		FrameTween.to(motionController, motionController, pList,
				FrameTween.SyncType.ASYNC);
	}

	/**
	 * Touches are consumed but ignored while a tween runs. A fling restarts the timer and snaps in
	 * the fling's direction. Otherwise down stops the timer and records the start x, move follows
	 * the finger, and up or cancel snaps.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (!motionController.isRunning()) {
			// The detector sees every event first; when onFling accepts, it has already set
			// direction, so startAnimation turns the page.
			if (gestureDetector.onTouchEvent(event)) {
				startHandler();
				xoffset = event.getX() - xStartPosition;
				startAnimation(true);
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchedDown = true;
					hasMoved = false;
					direction = DIRECTION.NONE;
					xStartPosition = event.getX();
					if (switchHandler != null)
						switchHandler.removeCallbacks(run);
					break;
				case MotionEvent.ACTION_UP:
					// A release that never moved past the threshold counts as a tap and fires
					// "select" with the wrapped index.
					if (!hasMoved)
						dispathEvent(currentItem);
					startHandler();
					float xCurPosition = event.getX();
					xoffset = xCurPosition - xStartPosition;
					// Clearing direction makes startAnimation decide by distance alone.
					direction = DIRECTION.NONE;
					startAnimation(hasMoved);
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves are ignored until a down has been seen.
					if (touchedDown) {
						// The threshold is a twentieth of the width in integer division, e.g. 22
						// px at 458.
						if (Math.abs(event.getX() - xStartPosition) > standardLayout.width / 20)
							hasMoved = true;
						xCurPosition = event.getX();
						xoffset = xCurPosition - xStartPosition;
						this.invalidate(0, 0, standardLayout.width,
								picLayout.height + dotsLayout.height);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					startHandler();
					xCurPosition = event.getX();
					xoffset = xCurPosition - xStartPosition;
					direction = DIRECTION.NONE;
					startAnimation(hasMoved);
					// Cancel and outside also snap or turn the page, but report the event as not
					// handled.
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Wraps the raw index into range, e.g. -7 with 5 items: -7 % 5 = -2, plus 5 gives 3.
	 */
	private void dispathEvent(int index) {
		if (picList != null && picList.size() > 0) {
			index = index % picList.size();
			if (index < 0)
				index += picList.size();
			dispatchActionEvent("select", index);
		}
	}

	// 启动轮播定时器
	private void startHandler() {
		// Without pictures no timer is posted.
		if (picList == null || picList.size() <= 0)
			return;
		if (switchHandler == null)
			switchHandler = new Handler();
		int index = currentItem % picList.size();
		if (index < 0)
			index += picList.size();
		// Removing first keeps a single pending tick, so repeated calls restart the 3 s delay
		// instead of stacking timers.
		switchHandler.removeCallbacks(run);
		switchHandler.postDelayed(run, 3000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving and restoring limits the draw filter to this view's drawing.
		canvas.save();

		canvas.setDrawFilter(filter);
		drawPics(canvas);

		canvas.restore();
	}

	// 绘制所有元素
	private void drawPics(Canvas canvas) {
		// Draws the wrapped current item at xoffset and, one width away, the neighbour on the side
		// the drag exposes. E.g. 5 items, currentItem 4, xoffset -100, width 458: the neighbour 5
		// wraps to 0 and is drawn at x 358.
		if (picList == null || picList.size() == 0) {
			canvas.drawRect(0, 0, picLayout.width, picLayout.height, paint);
		} else {
			// With xoffset 0 the next item is placed at x = width, which drawPicture clips to zero
			// width.
			boolean isRight = xoffset > 0;
			int tempItem = currentItem;
			tempItem = tempItem % picList.size();
			if (tempItem < 0)
				tempItem += picList.size();
			int anotherTempItem;
			if (isRight)
				anotherTempItem = tempItem - 1;
			else
				anotherTempItem = tempItem + 1;
			if (anotherTempItem < 0)
				anotherTempItem += picList.size();
			if (anotherTempItem >= picList.size())
				anotherTempItem -= picList.size();
			drawPicture(canvas, tempItem, xoffset);
			drawPicture(canvas, anotherTempItem,
					xoffset + (isRight ? -picLayout.width : picLayout.width));

			// 绘制标签
			DrawLabel(canvas);

			// The index update runs after the pictures and before the dots, so the dots already
			// mark the new item.
			xoffset = 0;
			refreshItem();
			drawDots(canvas);
		}
		// 图片阴影
		drawShadows(canvas, 0, 0, picLayout.width + 0, picLayout.height);
	}

	/**
	 * Takes the bitmap from ImageLoader's cache. On a miss it requests an async load with this as
	 * handler and paints the grey placeholder; loadImageFinish redraws on success. The destination
	 * is clipped to [0, width].
	 */
	private void drawPicture(Canvas canvas, int ItemIndex, float startX) {
		URL avatarUrl = null;
		try {
			avatarUrl = new URL(picList.get(ItemIndex).image_url);
		} catch (MalformedURLException e) {
			// A malformed URL leaves avatarUrl null and falls through to the placeholder.
			e.printStackTrace();
		}
		if (avatarUrl != null) {
			Bitmap avatar_b = ImageLoader.getInstance().getImage(
					avatarUrl.toString(), picLayout.width, picLayout.height);
			if (avatar_b == null) {
				ImageLoader.getInstance().loadImage(avatarUrl.toString(), null,
						this, picLayout.width, picLayout.height, this);
				float drawLeft = startX, drawRight = startX + picLayout.width;
				if (drawLeft < 0)
					drawLeft = 0;
				if (drawRight > picLayout.width)
					drawRight = picLayout.width;
				canvas.drawRect(drawLeft, 0, drawRight, picLayout.height, paint);
			} else {
				float drawLeft = startX, drawRight = startX + picLayout.width;
				int srcLeft = 0, srcRight = avatar_b.getWidth();
				if (drawLeft < 0) {
					drawLeft = 0;
					// Left edge cut off: skip the matching share of source pixels, e.g. startX
					// -229 at width 458 skips half the bitmap.
					srcLeft = (int) (-startX * avatar_b.getWidth() / picLayout.width);
					srcRight = avatar_b.getWidth();
				}
				if (drawRight > picLayout.width) {
					drawRight = picLayout.width;
					srcLeft = 0;
					// Right edge cut off: keep only the visible share, e.g. startX 229 keeps the
					// left half.
					srcRight = avatar_b.getWidth()
							- (int) (avatar_b.getWidth() * startX / picLayout.width);
				}
				canvas.drawBitmap(
						avatar_b,
						new Rect(srcLeft, 0, srcRight, avatar_b.getHeight()),
						new RectF(drawLeft, 0, drawRight, picLayout.height),
						mPaint);
			}
		} else {
			float drawLeft = startX, drawRight = startX + picLayout.width;
			if (drawLeft < 0)
				drawLeft = 0;
			if (drawRight > picLayout.width)
				drawRight = picLayout.width;
			canvas.drawRect(drawLeft, 0, drawRight, picLayout.height, paint);
		}
		// The caption gets the unclipped span from startX to startX + width.
		drawExplanation(canvas, ItemIndex, startX, startX + picLayout.width);
	}

	/**
	 * Stretches four cached shadow bitmaps over the top, bottom, left and right bands of the
	 * picture, each shadowWidth thick and shifted horizontally by startX.
	 */
	private void drawShadows(Canvas canvas, float startX, float startY,
			float endX, float endY) {
		// 上
		Bitmap upshadow = BitmapResourceCache.getInstance().getResourceCache(
				getResources(), this, R.drawable.shadow_up);
		canvas.drawBitmap(
				upshadow,
				new Rect(0, 0, upshadow.getWidth(), upshadow.getHeight()),
				new RectF(startX, 0, picLayout.width + startX, shadowWidth.height),
				dotPaint);
		// 下
		Bitmap downshadow = BitmapResourceCache.getInstance()
				.getResourceCache(getResources(), this, R.drawable.shadow_bottom);
		canvas.drawBitmap(
				downshadow,
				new Rect(0, 0, downshadow.getWidth(), downshadow.getHeight()),
				new RectF(startX, picLayout.height - shadowWidth.height, picLayout.width + startX,
						picLayout.height), dotPaint);
		// 左
		Bitmap leftshadow = BitmapResourceCache.getInstance().getResourceCache(
				getResources(), this, R.drawable.shadow_left);
		canvas.drawBitmap(
				leftshadow,
				new Rect(0, 0, leftshadow.getWidth(), leftshadow.getHeight()),
				new RectF(startX, 0, shadowWidth.width + startX, picLayout.height),
				dotPaint);
		// 右
		Bitmap rightshadow = BitmapResourceCache.getInstance()
				.getResourceCache(getResources(), this, R.drawable.shadow_right);
		canvas.drawBitmap(
				rightshadow,
				new Rect(0, 0, rightshadow.getWidth(), rightshadow.getHeight()),
				new RectF(picLayout.width + startX - shadowWidth.width, 0, picLayout.width + startX,
						picLayout.height), dotPaint);
	}

	// 绘制图片说明
	private void drawExplanation(Canvas canvas, int index, float left,
			float right) {
		// Returns early for an index past the list or an empty caption. The text is wrapped to the
		// picture width and centred. The dark band spans the text height plus two
		// explanationLayout heights up from the picture bottom, leaving one such height of padding
		// above and below the text.
		if (picList == null || picList.size() <= index)
			return;
		String desc = picList.get(index).text;
		if (desc.equalsIgnoreCase(""))
			return;
		StaticLayout layout = new StaticLayout(desc, textPaint, picLayout.width,
				Layout.Alignment.ALIGN_CENTER, 1.0F, 0.5F, false); // 0.5f设置了说明区高度
		canvas.drawRect(
				new Rect((int) left, picLayout.height - layout.getHeight()
						- explanationLayout.height * 2, (int) right, picLayout.height),
				explanationBgPaint);
		int cnt = canvas.save();
		canvas.translate(left, picLayout.height - layout.getHeight()
				- explanationLayout.height);
		layout.draw(canvas);
		canvas.restoreToCount(cnt);
	}

	// 绘制页面指示点
	private void drawDots(Canvas canvas) {
		// Centres one dot cell per item under the picture with a left margin of (width -
		// cell*count)/2, e.g. width 458, cell 30, 5 items gives 154. The wrapped current item gets
		// the filled dot.
		if (null == picList || picList.size() <= 0) {
			return;
		}
		int dotsNum = picList.size();
		int leftRight = (standardLayout.width - dotSize.width * dotsNum) / 2;
		int curItem = currentItem % dotsNum;
		if (curItem < 0)
			curItem += dotsNum;
		int itemTop = picLayout.height;
		for (int i = 0; i < dotsNum; i++) {
			Bitmap dotBitmap = null;
			int itemLeft = leftRight + i * dotSize.width;
			if (i == curItem)
				dotBitmap = BitmapResourceCache.getInstance().getResourceCache(
						getResources(), this, R.drawable.dot_fill);
			else
				dotBitmap = BitmapResourceCache.getInstance().getResourceCache(
						getResources(), this, R.drawable.dot_stroke);
			if (dotBitmap != null) {
				canvas.drawBitmap(dotBitmap, new Rect(0, 0, dotBitmap.getWidth(), dotBitmap
						.getHeight()), new Rect(itemLeft, itemTop, itemLeft
						+ dotSize.width, itemTop + dotSize.height), dotPaint);
			}
		}
	}

	// 绘制阳光普照标签
	private void DrawLabel(Canvas canvas) {
		// Draws a dark box at labelLayout's left offset along the top edge. The text is centred in
		// it from its measured bounds: the baseline sits half the text height below the box
		// centre.
		if (hasLabel && (labelText != null) && !labelText.equalsIgnoreCase("")) {
			canvas.drawRect(labelLayout.getLeft(), 0, labelLayout.getLeft()
					+ labelLayout.width, labelLayout.height, explanationBgPaint);
			textPaint.getTextBounds(labelText, 0, labelText.length(), textBound);
			float textx = labelLayout.getLeft()
					+ (labelLayout.width - textBound.width()) / 2f;
			float texty = (labelLayout.height + textBound.height()) / 2f;
			canvas.drawText(labelText, textx, texty, textPaint);
		}
	}

	@Override
	public void onMotionCancel(MotionController controller) {
		;
	}

	@Override
	public void onMotionComplete(MotionController controller) {
		// Only flags completion; refreshItem applies the index change during the next drawPics.
		motionCompleted = true;
	}

	@Override
	public void onMotionProgress(MotionController controller, float position,
			float target) {
		// Each tween step moves the pictures and requests a redraw.
		setPosition(position);
	}

	@Override
	public void onMotionStart(MotionController controller) {
		;
	}

	@Override
	public void onTargetChange(MotionController controller, float newTarget) {
		;
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView imageview,
			String url, Bitmap bitmap) {
		;
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
		// The redraw lets drawPicture find the now cached bitmap; a failure leaves the
		// placeholder.
		if (success) {
			this.invalidate(0, 0, standardLayout.width, picLayout.height
					+ dotsLayout.height);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the down to onTouchEvent's own ACTION_DOWN branch.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		;
	}

	/**
	 * Accepts a fling only if its horizontal travel exceeds 4% of the width, e.g. more than 18.32
	 * px at 458, whatever its velocity. A finger moving left means LEFT, the next item.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean hasFiling = false;
		if (e1 != null && e2 != null) {
			float xLength = Math.abs(e1.getX() - e2.getX());
			if (xLength / standardLayout.width > 0.04) {
				if (e1.getX() > e2.getX())
					direction = DIRECTION.LEFT;
				else
					direction = DIRECTION.RIGHT;
				hasFiling = true;
			}
		}
		return hasFiling;
	}

	/**
	 * Stops the tween and the timer, releases this view's image-loader and resource caches, then
	 * calls ViewImpl's close.
	 */
	@Override
	public void close(boolean animation) {
		FrameTween.cancel(motionController);
		if (switchHandler != null)
			switchHandler.removeCallbacks(run);
		ImageLoader.getInstance().releaseCache(this);
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}
}
