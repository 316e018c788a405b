/*
 * Draws a horizontal strip of quick-action buttons and turns a tap on one of them into navigation
 * or an action event. setViewType fills the action list, and onMeasure scales the layouts and
 * builds the icon and background rectangles that onDraw then uses. The strip is split into
 * equal-width columns, one per action, with an icon above a centred label. onTouchEvent maps the
 * touch x position to a column and highlights it. On release the action fires, unless the finger
 * has left that column or moved below the strip.
 */
package fm.qtstar.qtradio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class QuickOperationView extends ViewImpl {
	/**
	 * Base design is 480x78; onMeasure rescales it, and column widths and touch hit-testing are
	 * both derived from its scaled width.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 78, 480, 78, 0, 0, ViewLayout.FILL);
	private final ViewLayout iconLayout = standardLayout.createChildLT(30, 30, 0, 10, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout = standardLayout.createChildLT(100, 25, 0, 45, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Filled only by setViewType; order here is left-to-right column order on screen.
	 */
	private List<TopAction> mActions = new ArrayList<TopAction>();

	private final DrawFilter filter = SkinManager.getInstance().getDrawFilter();

	private Rect mIconRect = new Rect();
	private Rect mTextBound = new Rect();
	private final Paint mPaint = new Paint();
	private final TextPaint mNamePaint = new TextPaint();
	private final TextPaint mNameHighlightPaint = new TextPaint();
	private final Paint mNormalBgPaint = new Paint();
	private final Paint mHighlightBgPaint = new Paint();
	/**
	 * Index of the highlighted column, or -1 when nothing is pressed; read by drawItems and
	 * cleared on release, cancel or drift.
	 */
	private int mSelectedIndex = -1;

	private float mLastMotionX = 0, mLastMotionY = 0;

	private boolean mInTouchMode = false;

	private Rect mBgRect = new Rect();

	public QuickOperationView(Context context) {
		super(context);

		mNamePaint.setColor(0xFF888888);
		mNameHighlightPaint.setColor(0xFFFF7839);

		mNormalBgPaint.setColor(0xFF282A2B);
		mHighlightBgPaint.setColor(0xFF1E2021);
	}

	/**
	 * Appends three actions per known type; an unknown type adds nothing, so onDraw stays blank.
	 * Each call appends again, so calling it twice shows six columns.
	 */
	public void setViewType(String type) {
		if(type.equalsIgnoreCase("program")) {
			mActions.add(TopAction.CACHEPROGRAM);
			mActions.add(TopAction.ADDTO);
			mActions.add(TopAction.PLAYALL);
		} else if(type.equalsIgnoreCase("my")) {
			mActions.add(TopAction.RESERVE);
			mActions.add(TopAction.CACHE);
			mActions.add(TopAction.BILL);
		} else if(type.equalsIgnoreCase("bill")) {
			mActions.add(TopAction.CACHEALL);
			mActions.add(TopAction.ADDTO);
			mActions.add(TopAction.PLAY);
		}else if(type.equalsIgnoreCase("billdetail")) {
			mActions.add(TopAction.CACHEALL);
			mActions.add(TopAction.REPEAT);
			mActions.add(TopAction.RANDOM);
		}
	}

	@Override
	public void update(String type, Object param) {
		// Only repaints; the action list is not changed by this call.
		if (type.equalsIgnoreCase("setData")) {
			this.invalidate();
		}
	}

	@Override
	public void close(boolean animation) {
		// Releases the bitmaps this view loaded through the shared cache before the base close
		// runs.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no actions there is nothing to lay out, and the background is skipped too.
		if(mActions == null || mActions.size() == 0){
			return;
		}
		canvas.setDrawFilter(filter);
		canvas.save();

		drawBg(canvas);
		drawItems(canvas);

		canvas.restore();
	}

	private void drawBg(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.startabbg_three);
		// The background is stretched over mBgRect, which is empty until onMeasure has run
		// generateRect.
		canvas.drawBitmap(bitmap, null, mBgRect, mPaint);
	}

	private void drawItems(Canvas canvas) {
		int itemCnt = mActions.size();
		for (int i = 0; i < itemCnt; ++i) {
			// Integer column width: at width 480 with 3 actions each column is 160, giving columns
			// 0-160, 160-320 and 320-480; any remainder pixels at the right stay empty.
			int left = (standardLayout.width / itemCnt) * i;
			int right = (standardLayout.width / itemCnt) * (i + 1);
			drawItem(canvas, mActions.get(i), left, right, mSelectedIndex == i);
		}
	}

	private void drawItem(Canvas canvas, TopAction action, int left, int right, boolean highlight) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, highlight ? action.getHighlightRes() : action.getNormalRes());
		// mIconRect is built centred on x=0, so shifting it by the column centre (e.g. 240 for
		// 160-320) centres the icon; the shift is undone right after, otherwise the rect would
		// drift further on every draw.
		mIconRect.offset((left + right) / 2, 0);
		canvas.drawBitmap(bitmap, null, mIconRect, mPaint);
		mIconRect.offset(-(left + right) / 2, 0);

		String name = action.getName();
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		// Label x centres the text bounds in the column; the baseline is titleLayout.topMargin
		// minus (bounds.top + bounds.bottom), e.g. top -18 and bottom 2 put it 16 px below that
		// margin.
		canvas.drawText(name, (left + right - mTextBound.width()) / 2, titleLayout.topMargin - mTextBound.top - mTextBound.bottom,
				highlight ? mNameHighlightPaint : mNamePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInTouchMode = true;
			mLastMotionX = event.getX();
			// The column is chosen from x alone; y is not tested on press.
			mSelectedIndex = getSelectedIndex();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The range check rejects indices computed from an x outside the view's width. The
			// index is copied and cleared before handleEvent so the redraw shows no highlight even
			// if the action opens another screen.
			if (mInTouchMode && mSelectedIndex > -1 && mSelectedIndex < mActions.size()) {
				int temp = mSelectedIndex;
				mSelectedIndex = -1;
				invalidate();
				handleEvent(mActions.get(temp));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInTouchMode) {
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				int currentIndex = getSelectedIndex();
				// Sliding into another column or below the strip's height drops both the highlight
				// and touch mode, so the following ACTION_UP fires nothing.
				if ((mSelectedIndex > -1 && mSelectedIndex != currentIndex) || mLastMotionY > standardLayout.height) {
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
		}
		// Every event is consumed so the view keeps receiving the rest of the gesture.
		return true;
	}

	private void handleEvent(TopAction type) {
		// RESERVE, CACHE and BILL open controllers directly; the rest are reported to listeners as
		// events. CACHEPROGRAM shares the event of CACHEALL and PLAYALL shares that of PLAY.
		// RANDOM and REPEAT have no case, so a tap on them only clears the highlight.
		switch (type) {
		case RESERVE:
			ControllerManager.getInstance().openMyReserveController();
			break;
		case CACHE:
			ControllerManager.getInstance().openMyCacheController();
			break;
		case BILL:
			ControllerManager.getInstance().openMyBillController();
			break;
		case CACHEALL:
			dispatchActionEvent("quickcacheall", null);
			break;
		case ADDTO:
			dispatchActionEvent("quickaddto", null);
			break;
		case PLAY:
			dispatchActionEvent("quickplay", null);
			break;
		case CACHEPROGRAM:
			dispatchActionEvent("quickcacheall", null);
			break;
		case PLAYALL:
			dispatchActionEvent("quickplay", null);
			break;
		}
	}

	private int getSelectedIndex() {
		// Scales x into column space: x=350 with 3 actions at width 480 gives 350*3/480 = 2.18,
		// truncated to column 2.
		int index = (int) (mLastMotionX * mActions.size() / standardLayout.width);
		return index;
	}

	private enum TopAction {
		RESERVE, CACHE, BILL
		, CACHEALL, ADDTO, PLAY, CACHEPROGRAM, PLAYALL, RANDOM, REPEAT;

		/**
		 * Starts from the reserve icon, which the switch keeps for RESERVE and replaces for every
		 * other constant.
		 */
		public int getNormalRes() {
			int res = R.drawable.op_myreserve;
			switch (this) {
			case RESERVE:
				break;
			case CACHE:
				res = R.drawable.op_mycache;
				break;
			case BILL:
				res = R.drawable.op_mybill;
				break;
			case CACHEALL:
				res = R.drawable.op_mycache;
				break;
			case CACHEPROGRAM:
				res = R.drawable.op_mycache;
				break;
			case ADDTO:
				res = R.drawable.op_addto;
				break;
			case PLAY:
				res = R.drawable.op_play;
				break;
			case PLAYALL:
				res = R.drawable.starplayall;
				break;
			case RANDOM :
				res = R.drawable.op_random;
				break;
			case REPEAT:
				res = R.drawable.op_repeat;
				break;
			}
			return res;
		}

		/**
		 * Pressed-state counterpart of getNormalRes, with the same default and the same
		 * per-constant mapping.
		 */
		public int getHighlightRes() {
			int res = R.drawable.op_myreserve_s;
			switch (this) {
			case RESERVE:
				break;
			case CACHE:
				res = R.drawable.op_mycache_s;
				break;
			case BILL:
				res = R.drawable.op_mybill_s;
				break;
			case CACHEALL:
				res = R.drawable.op_mycache_s;
				break;
			case CACHEPROGRAM:
				res = R.drawable.op_mycache_s;
				break;
			case ADDTO:
				res = R.drawable.op_addto_s;
				break;
			case PLAY:
				res = R.drawable.op_play_s;
				break;
			case PLAYALL:
				res = R.drawable.starplayall_s;
				break;
			case RANDOM :
				res = R.drawable.op_random_s;
				break;
			case REPEAT:
				res = R.drawable.op_repeat_s;
				break;
			}
			return res;
		}

		/**
		 * Label drawn under the icon; the initial value is the RESERVE label.
		 */
		public String getName() {
			String name = "我的预约";
			switch (this) {
			case RESERVE:
				name = "我的预约";
				break;
			case CACHE:
				name = "我的缓存";
				break;
			case BILL:
				name = "我的歌单";
				break;
			case CACHEALL:
				name = "缓存全部歌曲";
				break;
			case ADDTO:
				name = "添加到";
				break;
			case PLAY:
				name = "收听";
				break;
			case CACHEPROGRAM:
				name = "缓存全部节目";
				break;
			case PLAYALL:
				name = "播放全部节目";
				break;
			case RANDOM:
				name = "随机播放";
				break;
			case REPEAT:
				name = "循环播放";
				break;
			}
			return name;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// All layouts must be scaled before text sizes and rects are derived from them, since both
		// read the scaled sizes.
		standardLayout.scaleToBounds(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));

		iconLayout.scaleToBounds(standardLayout);
		titleLayout.scaleToBounds(standardLayout);

		// Label size is 78% of the scaled title height, e.g. 25 * 0.78 = 19.5 at base size.
		mNamePaint.setTextSize(titleLayout.height * 0.78f);
		mNameHighlightPaint.setTextSize(titleLayout.height * 0.78f);

		generateRect();

		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	private void generateRect() {
		// Built with a negative half-width left offset so the rect is centred on x=0, ready for
		// the per-column offset in drawItem.
		mIconRect = iconLayout.getRect(-iconLayout.width/2, 0);
		mBgRect = standardLayout.getRect();
	}
}
