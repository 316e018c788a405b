/*
 * Draws a fixed-size header card for one CustomCategoryNode and turns a tap on its share button
 * into a "sharechoose" action carrying that node. Nothing is drawn until update("setData")
 * supplies the node. onMeasure scales every ViewLayout from the 480x800 design to the real bounds,
 * sets the text sizes and rebuilds the cached rects. onDraw and the touch handling then read those
 * rects, so they depend on a measure pass having run first. Bitmaps come from BitmapResourceCache
 * keyed to this view, and close() releases them.
 */
package fm.qtstar.qtradio.view.starmyprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class MyBillInfoView extends ViewImpl implements ImageLoaderHandler {
	private CustomCategoryNode mNode;
	
	/**
	 * Design-unit layouts on a 480x800 base; the mask, icon and share layouts are nested under
	 * their parents and are rescaled against them in onMeasure.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout maskLayout = standardLayout.createChildLT(96, 96, 12, 12, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = maskLayout.createChildLT(86, 86, 5, 5, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout = standardLayout.createChildLT(200, 50, 135, 25, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout descLayout = standardLayout.createChildLT(200, 50, 135, 80, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout = standardLayout.createChildLT(63, 60, 395, 25, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout shareLayout = buttonLayout.createChildLT(31, 31, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	
	private Paint mPaint = new Paint();
	private Paint mTitlePaint = new Paint();
	private Paint mDescPaint = new Paint();
	
	private Rect mIconRect = new Rect();
	private Rect mMaskRect = new Rect();
	private Rect mButtonRect = new Rect();
	private Rect mShareRect = new Rect();
	
	private Rect mTextBound = new Rect();
	
	/**
	 * Set only when a gesture starts inside the button; while false, later move, up and cancel
	 * events are ignored.
	 */
	private boolean mInTouchMode = false;
    private float mLastMotionX = 0;
    private float mLastMotionY = 0;
	
	/**
	 * Selects the pressed button bitmap in drawButton, and a release while it is set triggers the
	 * share action.
	 */
	private boolean mPressed = false;
	
	public MyBillInfoView(Context context) {
		super(context);
		
		mPaint.setColor(0xfff94d18);
		mTitlePaint.setColor(0xffffffff);
		mDescPaint.setColor(0xffffffff);
	}
	
	/**
	 * Only the "setData" id is handled; the node is cast without a check and the view repaints
	 * with it.
	 */
	@Override
	public void update(String id, Object object) {
		if (id.equalsIgnoreCase("setData")) {
			mNode = (CustomCategoryNode) object;
			invalidate();
		}
	}
	
	/**
	 * Drops the bitmaps cached under this view before the base close runs.
	 */
	@Override
	public void close(boolean animation){
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Skips all drawing, background included, until a node has been set.
		if (mNode != null) {
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			canvas.save();
			drawBackground(canvas);
			drawIcon(canvas);
			drawTitle(canvas);
			drawDesc(canvas);
			drawButton(canvas);
			canvas.restore();
		}
	}
	
	private void drawBackground(Canvas canvas) {
		canvas.drawColor(0xfff94d18);
	}
	
	private void drawIcon(Canvas canvas) {
		drawDefaultAvatar(canvas);
		Bitmap maskBitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starbill_mask_o);
		canvas.drawBitmap(maskBitmap, null, mMaskRect, mPaint);
	}
	
	private void drawDefaultAvatar(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starmusic_default);
		canvas.drawBitmap(bitmap, null, mIconRect, mPaint);
	}

	private void drawTitle(Canvas canvas) {
		String title= mNode.name;
		mTitlePaint.getTextBounds(title, 0, title.length(), mTextBound);
    	// Baseline = top margin + text bound height. For bounds top -20 and bottom 5 the baseline
    	// lands 25 units below the margin, so the glyph tops sit near the margin.
    	int height = mTextBound.bottom - mTextBound.top;
	    canvas.drawText(title, titleLayout.leftMargin, titleLayout.topMargin + height, mTitlePaint);
	}
	
	private void drawDesc(Canvas canvas) {
		String name = "";
		// Without a schedule node the text stays empty and nothing visible is drawn; otherwise it
		// reads as the node's song count.
		if (mNode.mMusicScheduleNode != null) {
			name = "共" + String.valueOf(mNode.getProgramCnt()) + "首歌";
		}
		mDescPaint.getTextBounds(name, 0, name.length(), mTextBound);
    	int height = mTextBound.bottom - mTextBound.top;
	    canvas.drawText(name, descLayout.leftMargin, titleLayout.topMargin + titleLayout.height + height, mDescPaint);
	}
	
	/**
	 * The pressed or normal button bitmap follows mPressed, and the share icon is drawn on top of
	 * it.
	 */
	private void drawButton(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, mPressed ? R.drawable.starbill_button_s : R.drawable.starbill_button);
		canvas.drawBitmap(bitmap, null, mButtonRect, mPaint);
		
		Bitmap shareBitmap = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starbill_share);
		canvas.drawBitmap(shareBitmap, null, mShareRect, mPaint);
	}
	
	/**
	 * Recomputed on every measure because every rect depends on the scaled layouts.
	 */
	private void generateRect() {
		mIconRect = iconLayout.getRect(maskLayout);
		mMaskRect = maskLayout.getRect();
		
		// The button is centred vertically in the whole view and its own top margin is ignored. At
		// base scale this gives (800-60)/2 = 370 down to 430.
		mButtonRect = new Rect(buttonLayout.leftMargin, (standardLayout.height - buttonLayout.height)/2, buttonLayout.leftMargin + buttonLayout.width, (standardLayout.height + buttonLayout.height)/2);
		// Centres the share icon in the button using integer halves, so an odd width of 31 yields
		// centre ±15, a 30-wide rect.
		mShareRect = new Rect(mButtonRect.centerX() - shareLayout.width/2, mButtonRect.centerY() - shareLayout.height/2, mButtonRect.centerX() + shareLayout.width/2, mButtonRect.centerY() + shareLayout.height/2);
	}

	/**
	 * Always returns true so this view receives the whole gesture. Only a down inside the button
	 * starts tracking, dragging out of the button cancels the press, and releasing while still
	 * pressed fires the action.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mInTouchMode = true;
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mPressed = isButtonPressed();
			if (mPressed){
				invalidate();
			}else {
				mInTouchMode = false;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (!mInTouchMode)
				break;
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			boolean temp = isButtonPressed();
			// Once the finger leaves the button the press ends for good; moving back inside does
			// not restore it.
			if (mPressed && !temp){
				mInTouchMode = false;
				mPressed = false;
				invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (!mInTouchMode)
				break;
			// Clears the pressed look before dispatching so the button repaints unpressed.
			if (mPressed) {
				mPressed = false;
				invalidate();
				EventDispacthManager.getInstance().dispatchAction(
						"sharechoose", mNode);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			if (!mInTouchMode)
				break;
			if (mPressed){
				mPressed = false;
				invalidate();
			}
			break;
		}
		return true;
	}
	
	private boolean isButtonPressed() {
		return mButtonRect.contains((int)mLastMotionX, (int)mLastMotionY);
	}

	/**
	 * Scales parents before children, since each child scales against its parent's already-scaled
	 * size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		maskLayout.scaleToBounds(standardLayout);
		iconLayout.scaleToBounds(maskLayout);
		titleLayout.scaleToBounds(standardLayout);
		descLayout.scaleToBounds(standardLayout);
		buttonLayout.scaleToBounds(standardLayout);
		shareLayout.scaleToBounds(buttonLayout);
		
		// Text sizes follow the scaled boxes, e.g. 50 × 0.5 = 25 at base scale.
		mTitlePaint.setTextSize(titleLayout.height*0.5f);
		mDescPaint.setTextSize(descLayout.height*0.42f);
	    
	    generateRect();
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView, String url,
			Bitmap image) {
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
	}

}
