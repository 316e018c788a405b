/*
 * Draws a two-tab header: a stretched background bitmap, two fixed labels splitting the width in
 * halves, and a sliding indicator bitmap under the selected half. A selection change arrives
 * either from the parent through update("setIndex") or from a tap, which reports "selectIndex"
 * through dispatchActionEvent. Both paths call doScrollAnimation, which moves mIndicatorCenter and
 * redraws. onMeasure must run before drawing, since it sets the text sizes and builds mBgRect and
 * mIndicatorRect from the scaled layouts.
 */
package fm.qtstar.qtradio.view.starrankviews;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.QtCustomView;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarRankTabView extends QtCustomView {

	/**
	 * Child sizes are in standardLayout's design units and become pixels only after scaleToBounds
	 * in onMeasure.
	 */
	private final ViewLayout textLayout = standardLayout.createChildLT(240 , 40  , 0   , 0  , ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout indicatorLayout = standardLayout.createChildLT(111 , 8  , 0   , 0  , ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = standardLayout.createChildLT(2 , 40  , 0   , 0  , ViewLayout.SCALE_FLAG_SLTCW);
	
	private final Paint mPaint = new Paint();
	private final Paint mNormalTextPaint = new Paint();
	private final Paint mHighlightTextPaint = new Paint();
	private final Paint mLinePaint = new Paint();
	
	private int mSeletedIndex = 0;
	/**
	 * -1 means no tab is pressed; otherwise it is the half under the finger, which drawItems
	 * highlights even before it is selected.
	 */
	private int mTouchedIndex = -1;
	/**
	 * True from ACTION_DOWN until the finger drifts into the other half, so a drag across halves
	 * never selects anything.
	 */
	private boolean mInTouchMode = false;
	
	/**
	 * Pixel x of the indicator's centre: width/4 for tab 0 and 3*width/4 for tab 1, e.g. 120 or
	 * 360 when the width is 480.
	 */
	private int mIndicatorCenter = 0;
	
	private Rect mTextBound = new Rect();
	private Rect mIndicatorRect = new Rect();
	private Rect mBgRect = new Rect();
	
	public StarRankTabView(Context context) {
		super(context);
		
		mNormalTextPaint.setColor(0xff888888);
		mHighlightTextPaint.setColor(0xffff8f46);
		mLinePaint.setColor(0xffdedde0);
	}
	
	@Override
	public void update(String id, Object para){
		if(id.equalsIgnoreCase("setIndex")){
			mSeletedIndex = (Integer)para;
			doScrollAnimation();
		}
	}
	
	@Override
	public void close(boolean animation) {
		// Drops the cached bitmaps that drawBg and drawIndicator loaded under this view as owner.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();

		drawBg(canvas);
		drawItems(canvas);
		drawIndicator(canvas);
		
		canvas.restore();
	}
	
	private void drawBg(Canvas canvas){
		Bitmap bm = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starranktab_bg);
		canvas.drawBitmap(bm, null, mBgRect, mPaint);
	}
	
	private void drawItems(Canvas canvas){
		// A label is orange when it is selected or currently pressed, so a pressed tab lights up
		// before release.
		drawItem(canvas, "港台明星", 0, standardLayout.width/2,
										(mSeletedIndex == 0) || (mTouchedIndex == 0),
										(mTouchedIndex == 0));
		
		drawItem(canvas, "内地明星", standardLayout.width/2, standardLayout.width,
										(mSeletedIndex == 1) || (mTouchedIndex == 1),
										(mTouchedIndex == 1));
	}
	
	private void drawItem(Canvas canvas, String text, int left, int right, boolean highlight, boolean bgHighlight){
		mNormalTextPaint.getTextBounds(text, 0, text.length(), mTextBound);
		// x centres the text bounds in [left, right]. y = (height - top - bottom)/2 puts the
		// middle of the text bounds at mid-height, because top is negative from the baseline; e.g.
		// height 62, top -20, bottom 4 gives a baseline of 39.
		canvas.drawText(text,
						(left+right-mTextBound.width())/2,
						(standardLayout.height-mTextBound.top-mTextBound.bottom)/2,
						(highlight) ? mHighlightTextPaint : mNormalTextPaint);
	}
	
	private void drawIndicator(Canvas canvas){
		Bitmap bm = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.startab_indicator);
		// mIndicatorRect is built centred on x = 0, so it is shifted to the centre for this draw
		// and shifted back, leaving it zero-based for the next frame.
		mIndicatorRect.offset(mIndicatorCenter, 0);
		canvas.drawBitmap(bm, null, mIndicatorRect, mNormalTextPaint);
		mIndicatorRect.offset(-mIndicatorCenter, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		textLayout.scaleToBounds(standardLayout);
		lineLayout.scaleToBounds(standardLayout);
		indicatorLayout.scaleToBounds(standardLayout);
		mLinePaint.setStrokeWidth(lineLayout.width);
		// Both paints use half the scaled label height so the text measures the same in either
		// state.
		mNormalTextPaint.setTextSize(textLayout.height*0.5f);
		mHighlightTextPaint.setTextSize(textLayout.height*0.5f);
		// Recomputed from the selection so a resize places the indicator at the new pixel centre.
		mIndicatorCenter = mSeletedIndex*standardLayout.width/2 + standardLayout.width/4;
		
		generateRect();
	}
	
	private void generateRect(){
		// A strip along the bottom edge, indicatorLayout.width wide, centred on x = 0 for the
		// offset in drawIndicator.
		mBgRect = standardLayout.getRect();
		mIndicatorRect = new Rect(-indicatorLayout.width/2, standardLayout.height - indicatorLayout.height,
												indicatorLayout.width/2, standardLayout.height);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int seleted;
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mInTouchMode = true;
			mTouchedIndex = getTouchedIndex(event.getX());
			invalidate();
			
			break;
			
		case MotionEvent.ACTION_UP:
			if(mInTouchMode){
				seleted = mSeletedIndex;
				// If the press was cancelled by a move (index -1), the previous selection is kept.
				if(mTouchedIndex > -1) mSeletedIndex = mTouchedIndex;	
				
				// Only a real change is animated and reported upward.
				if(seleted != mSeletedIndex){
					doScrollAnimation();
					dispatchActionEvent("selectIndex", mSeletedIndex);
				}
				
				mTouchedIndex = -1;
				invalidate();
			}
				
			break;
			
		case MotionEvent.ACTION_MOVE:
			if(mInTouchMode){
				// Sliding into the other half cancels the press and clears the highlight.
				if(mTouchedIndex != getTouchedIndex(event.getX())){
					mInTouchMode = false;
					mTouchedIndex = -1;
					invalidate();
				}
			}
			
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if(mInTouchMode){
				if(mTouchedIndex > -1){
					mTouchedIndex = -1;
					invalidate();
				}
			}
			
			break;
		}
		
		// Always consumes the event so later events of the gesture keep coming here.
		return true;
	}
	
	@TargetApi(11)
	private void doScrollAnimation(){
		
		if(Build.VERSION.SDK_INT >= 11){
			// (index+1)%2 is the other tab, so it animates from that tab's centre to the selected
			// one; with width 480, selecting 1 runs 120 to 360.
			ValueAnimator animator = ValueAnimator.ofInt(
					((mSeletedIndex+1)%2)*standardLayout.width/2+standardLayout.width/4,
					mSeletedIndex*standardLayout.width/2+standardLayout.width/4);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mIndicatorCenter = (Integer) animation.getAnimatedValue();
					invalidate();
				}
			});
	
			animator.start();
		}else{
			
			// Without ValueAnimator the indicator jumps straight to the target centre.
			mIndicatorCenter = mSeletedIndex*standardLayout.width/2+standardLayout.width/4;
			invalidate();
		}
	}
	
	private int getTouchedIndex(float x){
		// Divides x by the half width; with width 480, x = 300 gives 300/240 = 1, the right tab.
		return (int) (x/(standardLayout.width/2));
	}

	public int getmIndicatorCenter() { return mIndicatorCenter; }
	public void setmIndicatorCenter(int mIndicatorCenter) {
		this.mIndicatorCenter = mIndicatorCenter;
		invalidate();
	}
}
