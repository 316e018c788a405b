/*
 * Renders one row of a playlist list and, in manage mode, a delete button on the row. The row at
 * position FIXCNT also carries a section header strip above its content. update() receives the
 * node, the position and the manage-mode toggles. Position decides whether the header is shown, so
 * onMeasure uses it to set the row height and generateRect uses it to shift the rects.
 * dispatchTouchEvent tracks presses on the delete button and then lets the base click handling
 * run, where onQtItemClick dispatches "itemClick" or "delete".
 */
package fm.qtstar.qtradio.view.starmyprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class MyBillItemView extends QtListItemView implements ImageLoaderHandler {
	private CustomCategoryNode mNode;
	
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * One row is 120 design units tall; the 46-unit tag layout is added above it only for the
	 * header row.
	 */
	private final ViewLayout itemLayout = standardLayout.createChildLT(480, 120, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout maskLayout = itemLayout.createChildLT(96, 96, 12, 12, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout picLayout = maskLayout.createChildLT(86, 86, 5, 5, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout = itemLayout.createChildLT(300, 32, 135, 30, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 28, 135, 70, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout rankLayout = itemLayout.createChildLT(300, 28, 135, 90, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(345, 2, 135, 117, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = itemLayout.createChildLT(15, 27, 445, 50, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout tagLayout = itemLayout.createChildLT(480, 46, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout tagNameLayout = standardLayout.createChildLT(480, 30, 20, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout labelLayout = standardLayout.createChildLT(8, 24, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout = itemLayout.createChildLT(112, 60, 330, 30, ViewLayout.SCALE_FLAG_SLTCW);
	
	/**
	 * Parent key used for every bitmap lookup in the shared cache; rows built with the
	 * one-argument constructor keep this default.
	 */
	private int mHash = -25;
	
	private Paint mPaint = new Paint();
	private Paint mTitlePaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Paint mButtonPaint = new Paint();
	private Paint mTagNamePaint = new Paint();
	private Paint mLabelPaint = new Paint();
	private Paint mTagPaint = new Paint();
	
	private Rect mPicRect = new Rect();
	private Rect mMaskRect = new Rect();
	private Rect mIconRect = new Rect();
	private Rect mLabelRect = new Rect();
	private Rect mTagRect = new Rect();
	private Rect mButtonRect = new Rect();
	
	private Rect mTextBound = new Rect();
	
	/**
	 * Position of the first row that gets the section header; rows before it cannot enter manage
	 * mode and row FIXCNT-1 has no bottom divider.
	 */
	private final int FIXCNT = 2;
	/**
	 * -1 until a "position" update arrives, so the header is not shown before then.
	 */
	private int mIndex = -1;
	
	private boolean mInManageMode = false;
	private boolean mInTouchMode = false;
    private float mLastMotionX = 0;
    private float mLastMotionY = 0;
	private boolean mButtonPressed = false;
	
	public MyBillItemView(Context context) {
		super(context);
	}
	
	/**
	 * Paint colours and the click listener are set only here, not in the one-argument constructor.
	 */
	public MyBillItemView(Context context, int hash) {
		this(context);
		mHash = hash;
		
		mNamePaint.setColor(0xff888888);
		mLinePaint.setColor(0xffdedde0);
		mLabelPaint.setColor(0xfffa5916);
		mTagNamePaint.setColor(0xff888888);
		mLabelPaint.setStyle(Paint.Style.FILL);
		mTagPaint.setColor(0xffe6e6e6);
		mTagPaint.setStyle(Paint.Style.FILL);
		mButtonPaint.setColor(0xffffffff);
		
		setOnClickListener(this);
	}
	
	/**
	 * A null "content" keeps the previous node. The manage toggles only set the flag and do not
	 * repaint by themselves.
	 */
	@Override
	public void update(String id, Object object) {
		if (id.equalsIgnoreCase("content")) {
			if (object != null) {
				mNode = (CustomCategoryNode) object;
			}
		} else if (id.equalsIgnoreCase("position")) {
			int temp = (Integer) object;
			// Entering or leaving position FIXCNT changes the row height, so a full layout pass is
			// needed; any other move only needs a repaint.
			if (needReLayout(temp)) {
				mIndex = temp;
				// Positions 0 and 1 always leave manage mode, even after a "showManage".
				if (mIndex < FIXCNT) {
					mInManageMode = false;
				}
				requestLayout();
			} else {
				mIndex = temp;
				if (mIndex < FIXCNT) {
					mInManageMode = false;
				}
				invalidate();
			}
		} else if (id.equalsIgnoreCase("showManage")) {
			mInManageMode = true;
	    } else if (id.equalsIgnoreCase("hideManage")) {
	    	mInManageMode = false;
	    }
	}
	
	/**
	 * True when either the new or the old position is FIXCNT. For example, moving from 2 to 3
	 * removes the header, so the row must be measured again.
	 */
	private boolean needReLayout(int position) {
		return position == FIXCNT || mIndex == FIXCNT;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawBackground(canvas);
		drawPic(canvas);
		drawTitle(canvas);
		drawName(canvas);
		drawIcon(canvas);
		drawLine(canvas);
		drawTag(canvas);
		// The delete button exists only in manage mode, which is also what enables the touch
		// tracking below.
		if (mInManageMode){
			drawButton(canvas);
		}
		canvas.restore();
	}
	
	private void drawBackground(Canvas canvas) {
	}
	
	private void drawPic(Canvas canvas) {
		drawDefaultAvatar(canvas);
		Bitmap maskBitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starbill_mask);
		canvas.drawBitmap(maskBitmap, null, mMaskRect, mPaint);
	}
	
	private void drawDefaultAvatar(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starmusic_default);
		// The default avatar is rounded on every draw and then covered by the mask bitmap in
		// drawPic.
		bitmap = SkinManager.getRoundBitmap(bitmap);
		canvas.drawBitmap(bitmap, null, mPicRect, mPaint);
	}

	private void drawTitle(Canvas canvas) {
		if (mNode != null) {
			String title= mNode.name;
			if (title != null){
				mTitlePaint.getTextBounds(title, 0, title.length(), mTextBound);
				// Centres the text in its box: baseline = top + (height - top - bottom)/2. For a
				// height of 32 and bounds -22/4 that is top + 25, so the glyphs span 3..29. The
				// header row adds the tag height on top.
				canvas.drawText(title, titleLayout.leftMargin, mIndex == FIXCNT ? tagLayout.height + titleLayout.topMargin + (titleLayout.height - mTextBound.top - mTextBound.bottom)/2 : titleLayout.topMargin + (titleLayout.height - mTextBound.top - mTextBound.bottom)/2, mTitlePaint);
			}
		}
	}
	
	private void drawName(Canvas canvas) {
		if (mNode != null){
			String temp = "共" + String.valueOf(mNode.getProgramCnt()) + "首";
			mNamePaint.getTextBounds(temp, 0, temp.length(), mTextBound);
			canvas.drawText(temp, nameLayout.leftMargin, mIndex == FIXCNT ? tagLayout.height + nameLayout.topMargin + (nameLayout.height - mTextBound.top - mTextBound.bottom)/2 : nameLayout.topMargin + (nameLayout.height - mTextBound.top - mTextBound.bottom)/2, mNamePaint);
		}
	}
	
	private void drawLine(Canvas canvas) {
		// Row FIXCNT-1 has no divider, since the next row's header draws its own lines.
		if (mIndex != FIXCNT-1) {
			float y;
			// The stroke is centred on y, so the line is raised by half its width to stay inside
			// the row; in the header row it also moves down by the tag height.
			if (mIndex == FIXCNT){
				y = itemLayout.height - (float)lineLayout.height/2 + tagLayout.height;
			}else {
				y = itemLayout.height - (float)lineLayout.height/2;
			}
			canvas.drawLine(lineLayout.leftMargin, y, itemLayout.width, y, mLinePaint);
		}
	}
	
	private void drawIcon(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.star_arrow);
		canvas.drawBitmap(bitmap, null, mIconRect, mPaint);
	}
	
	/**
	 * Only the header row draws the grey strip, a divider at its top and bottom edges, the orange
	 * label bar and the section title for the user's own playlists.
	 */
	private void drawTag(Canvas canvas) {
		if ((mIndex == FIXCNT)) {
			canvas.drawRect(mTagRect, mTagPaint);
			canvas.drawLine(0, (float)lineLayout.height/2, standardLayout.width, (float)lineLayout.height/2, mLinePaint);
			canvas.drawLine(0, tagLayout.height - (float)lineLayout.height/2, standardLayout.width, tagLayout.height - (float)lineLayout.height/2, mLinePaint);
			canvas.drawRect(mLabelRect, mLabelPaint);
			String title="我创建的歌单";
			mTagNamePaint.getTextBounds(title, 0, title.length(), mTextBound);
			canvas.drawText(title, tagNameLayout.leftMargin, (tagLayout.height - mTextBound.top - mTextBound.bottom)/2, mTagNamePaint);
		}
	}
	
	private void drawButton(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, mButtonPressed ? R.drawable.delete_button_s : R.drawable.delete_button);
		canvas.drawBitmap(bitmap, null, mButtonRect, mPaint);
		
		String text = "删除";
		mButtonPaint.getTextBounds(text, 0, text.length(), mTextBound);
		canvas.drawText(text, mButtonRect.centerX() - (mTextBound.left+mTextBound.right)/2, mButtonRect.centerY() - (mTextBound.top+mTextBound.bottom)/2, mButtonPaint);
	}
	
	private void generateRect() {
		// Reads mIndex at measure time, which is why a change into or out of FIXCNT must go
		// through requestLayout.
		boolean hasTag = mIndex==FIXCNT?true:false;
		
		mPicRect = picLayout.getRect(maskLayout);
		mIconRect = iconLayout.getRect();
		mMaskRect = maskLayout.getRect();
		
		// Moves the picture, mask and arrow below the header strip so they keep their place within
		// the row.
		if (hasTag) {
			mPicRect.offset(0, tagLayout.height);
			mIconRect.offset(0, tagLayout.height);
			mMaskRect.offset(0, tagLayout.height);
		}
		
		//Tag部分
		mTagRect = tagLayout.getRect();
		// Label bar at the left edge, centred in the strip: at base scale (46-24)/2 = 11 down to
		// 35.
		mLabelRect = new Rect(0, (tagLayout.height - labelLayout.height)/2, labelLayout.width, (tagLayout.height + labelLayout.height)/2);
		
		//Button
		mButtonRect = buttonLayout.getRect(0, hasTag ? tagLayout.height : 0);
	}
	
	/**
	 * Scales every layout against its parent, sets text sizes and stroke width, and rebuilds the
	 * rects before reporting the size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		itemLayout.scaleToBounds(standardLayout);
		maskLayout.scaleToBounds(itemLayout);
		picLayout.scaleToBounds(maskLayout);
		titleLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		rankLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(itemLayout);
		tagLayout.scaleToBounds(itemLayout);
		tagNameLayout.scaleToBounds(itemLayout);
		labelLayout.scaleToBounds(itemLayout);
		buttonLayout.scaleToBounds(itemLayout);
		
		mTitlePaint.setTextSize(titleLayout.height*0.8f);
		mNamePaint.setTextSize(nameLayout.height*0.8f);
		mTagNamePaint.setTextSize(tagNameLayout.height*0.7f);
		mLinePaint.setStrokeWidth(lineLayout.height);
		mButtonPaint.setTextSize(buttonLayout.height*0.35f);
	    
	    //计算icon和mask的实际摆放位置
	    generateRect();
		// The header row reports itemLayout height plus tag height, e.g. 120 + 46 = 166 at base
		// scale.
		setMeasuredDimension(itemLayout.width, mIndex == FIXCNT ? itemLayout.height + tagLayout.height : itemLayout.height);
	}

	/**
	 * Outside manage mode, events go straight to the base class. In manage mode the press state is
	 * tracked, but every event is still passed to super so the click listener runs.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (!mInManageMode){
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN: {
			mInTouchMode = true;
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// Tracking starts only for a down inside the delete button; any other down leaves the
			// button untouched.
			mButtonPressed = isButtonPressed();
			if (mButtonPressed){
				invalidate();
			}else{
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
			// Leaving the button ends the press, and returning inside does not restore it.
			if (mButtonPressed && !temp){
				mInTouchMode = false;
				mButtonPressed = false;
				invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (!mInTouchMode)
				break;
			if (mButtonPressed){
				mButtonPressed = false;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!mInTouchMode)
				break;
			if (mButtonPressed){
				mButtonPressed = false;
				invalidate();
			}
			break;
		}
		// The up event does not update the last touch point, so onQtItemClick tests the point from
		// the last down or move event.
		return super.dispatchTouchEvent(ev);
	}
	
	private boolean isButtonPressed() {
		return mButtonRect.contains((int)mLastMotionX, (int)mLastMotionY);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView, String url,
			Bitmap image) {
		invalidate();
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
		// A failed load does not repaint, while updateImageViewFinish repaints either way.
		if (success){
			invalidate();
		}
	}
	
	/**
	 * In normal mode a click on a row with a node opens it. In manage mode only a click whose last
	 * recorded point lies inside the delete button dispatches "delete", and a click elsewhere on
	 * the row does nothing.
	 */
	@Override
	protected void onQtItemClick(View view) {
		if (!mInManageMode) {
			if (mNode != null){
				dispatchActionEvent("itemClick", mNode);
			}
		}else {
			if (isButtonPressed()) 
				dispatchActionEvent("delete", mNode);
		}
	}

}
