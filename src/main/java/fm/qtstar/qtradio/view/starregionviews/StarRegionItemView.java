/*
 * Draws one list row with up to two stars side by side: the left slot at x 0 and the right slot
 * shifted by one item width. Each slot gets a shadow, an avatar with its edge, a fans button over
 * the avatar's top-right corner and a centred name. onMeasure must run before drawing or touch
 * handling, because it scales the layouts and builds the shared rects that each draw step shifts
 * and shifts back. A touch-down picks a button or avatar slot, shows it pressed after 100 ms, and
 * the click then adds a favourite, checks it in, or dispatches "itemSelect".
 */
package fm.qtstar.qtradio.view.starregionviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarRegionItemView extends ViewImpl implements ImageLoaderHandler, android.view.View.OnClickListener {
	
	/**
	 * Reference 480x800 space; every child size below is in these units until onMeasure calls
	 * scaleToBounds with the real size.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * One star slot is half the reference width, so two slots fill a row.
	 */
	private final ViewLayout itemLayout = standardLayout.createChildLT(240, 224, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout avatarLayout = itemLayout.createChildLT(172, 172, 0, 15, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout edgeLayout = itemLayout.createChildLT(10, 156, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout shadowLayout = itemLayout.createChildLT(207, 30, 0, 15, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(240, 35, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout fansLayout = itemLayout.createChildLT(60, 27, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	
	private Paint mNamePaint;
	private Paint mPaint;
	private Paint mFansPaint;
	private Paint mFansBgPaint;
	private Paint mFansBgHighlightPaint;
	private Rect mTextBound;
	private Rect mAvatarRect;
	private Rect mEdgeRect;
	private Rect mShadowRect;
	/**
	 * Key under which BitmapResourceCache groups this row's resource bitmaps; the owning list
	 * passes its own hashCode.
	 */
	private int mHash = -30;
	
	private StarRegionPairData mData;
	
	/**
	 * Slot under the last touch-down: 0 left, 1 right, -1 none. mButtonIndex wins, and
	 * mAvatarIndex is computed only when no button was hit.
	 */
	private int mAvatarIndex = -1;
	private int mButtonIndex = -1;
	/**
	 * Set only by mPressDelayRunnable and cleared on up or cancel; while set, the slot named by
	 * the indices is drawn pressed.
	 */
	private boolean mPressed = false;
	private boolean mHighlighEnabled = true;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	
	/**
	 * Delays the pressed look by 100 ms; an up or cancel before then removes the runnable, so a
	 * quick tap never flashes the highlight.
	 */
	private final Handler mPressDelayHandler = new Handler();
	
	private final Runnable mPressDelayRunnable = new Runnable() {

		@Override
		public void run() {
			mPressed = true;
			invalidate();
		}
	};
	
	public StarRegionItemView(Context context, int hash) {
		super(context);
		mNamePaint = new Paint();
		mPaint = new Paint();
		mFansPaint = new Paint();
		mFansBgPaint = new Paint();
		mFansBgHighlightPaint = new Paint();
		mTextBound = new Rect();
		mAvatarRect = new Rect();
		mEdgeRect = new Rect();
		mShadowRect = new Rect();
		mHash = hash;
		mNamePaint.setColor(0xFF888888);
		mFansPaint.setColor(0xFFF8904C);
		mFansBgPaint.setColor(0x7F000000);
		mFansBgHighlightPaint.setColor(0x7FFFFFFF);
		setOnClickListener(this);
	}
	
	private void startDelayTimer() {
		// Removing first keeps at most one pending press runnable when downs arrive in quick
		// succession.
		mPressDelayHandler.removeCallbacks(mPressDelayRunnable);
		mPressDelayHandler.postDelayed(mPressDelayRunnable, 100);
	}
	
	private void removeDelayTimer() {
		mPressDelayHandler.removeCallbacks(mPressDelayRunnable);
	}
	
	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("content")) {
			mData = (StarRegionPairData) param;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mData != null) {
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			canvas.save();
			drawItems(canvas);
			canvas.restore();
		}
	}
	
	private void drawItems(Canvas canvas) {
		// A right star is drawn only when a left one exists, so a pair holding only a right node
		// draws nothing.
		if (mData.getLeftNode() != null) {
			drawItem(canvas, mData.getLeftNode(), 0);
			if (mData.getRightNode() != null) {
				drawItem(canvas, mData.getRightNode(), itemLayout.width);
			}
		}
	}
	
	private void drawItem(Canvas canvas, StarNode node, int left) {
		// Shadow and avatar go first so that the fans button and the name paint over them.
		drawAvatar(canvas, node, left);
		drawFans(canvas, node, left);
		drawName(canvas, node, left);
	}
	
	private void drawAvatar(Canvas canvas, StarNode node, int left) {
		drawShadow(canvas, left);
		// A null or empty avatar URL falls back to the bundled default image.
		if (node.avatar == null || node.avatar.equalsIgnoreCase("")) {
			drawDefaultAvatar(canvas, left);
		} else {
			Bitmap bitmap = ImageLoader.getInstance().getImage(node.avatar, avatarLayout.width, avatarLayout.height);
			if (bitmap == null) {
				// When the bitmap is not yet available, it is requested with this view as handler
				// and the default is drawn now; loadImageFinish redraws on success so that
				// getImage is asked again.
				ImageLoader.getInstance().loadImage(node.avatar, null, this, avatarLayout.width, avatarLayout.height, this);
				drawDefaultAvatar(canvas, left);
			} else {
				// The avatar is darkened only when the pending press targets this slot; a left
				// above 0 is the right slot, which matches index 1.
				boolean pressed = mPressed && ((left > 0 && mAvatarIndex > 0) || (left == 0 && mAvatarIndex == 0));
				// Centres the avatar plus its edge in the half-width slot: at the reference size
				// (240 - 172 - 10) / 2 = 29, so the avatar spans x 29 to 201.
				int offset = left + (standardLayout.width / 2 - avatarLayout.width - edgeLayout.width) / 2;
				// mAvatarRect is shared and kept at x 0 between draws; it is shifted here and
				// shifted back below, and leaving out the undo would move every later draw.
				mAvatarRect.offset(offset, 0);
				canvas.drawBitmap(bitmap, null, mAvatarRect, mPaint);
				if (pressed) {
					canvas.drawRect(mAvatarRect, mFansBgPaint);
				}
				mAvatarRect.offset(-offset, 0);
				drawEdge(canvas, left);
			}
		}
	}
	
	private void drawShadow(Canvas canvas, int left) {
		// Uses the same centring as the avatar with the shadow width: (240 - 207 - 10) / 2 = 11
		// after integer division.
		int offset = left + (standardLayout.width / 2 - shadowLayout.width - edgeLayout.width) / 2;
		mShadowRect.offset(offset, 0); 
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starregion_shadow);
		canvas.drawBitmap(bitmap, null, mShadowRect, mPaint);
		mShadowRect.offset(-offset, 0);
	}
	
	private void drawDefaultAvatar(Canvas canvas, int left) {
		int offset = left + (standardLayout.width / 2 - avatarLayout.width - edgeLayout.width) / 2; 
		mAvatarRect.offset(offset, 0);
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starregion_default);
		canvas.drawBitmap(bitmap, null, mAvatarRect, mPaint);
		mAvatarRect.offset(-offset, 0);
	}
	
	private void drawEdge(Canvas canvas, int left) {
		// Places the edge at the avatar's right end: (240 + 172 - 10) / 2 = 201, which equals 29 +
		// 172.
		int offset = left + (standardLayout.width / 2 + avatarLayout.width - edgeLayout.width) / 2; 
		mEdgeRect.offset(offset, 0); 
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starregion_edge);
		canvas.drawBitmap(bitmap, null, mEdgeRect, mPaint);
		mEdgeRect.offset(-offset, 0);
	}
	
	private void drawFans(Canvas canvas, StarNode node, int offset) {
		boolean pressed = mPressed && ((offset > 0 && mButtonIndex > 0) || (offset == 0 && mButtonIndex == 0));
		String fansString = null;
		// The label follows favourite state: a star not in mFavStarInofNode gets the add-fan
		// label, a favourite already checked in gets the checked-in label, and any other favourite
		// gets the check-in label.
		boolean isExisted = InfoManager.getInstance().root().mFavStarInofNode.isExisted(node) > -1;
		boolean checkin = false;
		if (isExisted) {
			checkin = node.hasCheckIn();
		}
		if (!isExisted) {
			fansString = "+粉丝";
		} else {
			if (checkin) {
				fansString = "已签到";
			} else {
				fansString = "签到";
			}
		}
		mFansPaint.getTextBounds(fansString, 0, fansString.length(), mTextBound);
    	// The button is fansLayout.width wide and right-aligned to the avatar's end, at the
    	// reference size x 141 to 201 and y 15 to 42; buttonContains repeats these bounds, so both
    	// must change together.
    	int left =(standardLayout.width / 2 + avatarLayout.width - edgeLayout.width) / 2 - fansLayout.width + offset;
    	int right = (standardLayout.width / 2 + avatarLayout.width - edgeLayout.width) / 2 + offset;
    	int top = avatarLayout.topMargin;
    	int bottom = avatarLayout.topMargin + fansLayout.height;
		canvas.drawRect(left, top, right, bottom, pressed ? mFansBgHighlightPaint : mFansBgPaint);
		// Subtracting the text bounds' top and bottom from the box edges and halving puts the
		// text's visual centre on the box centre.
		canvas.drawText(fansString, (left + right - mTextBound.width()) / 2, (top + bottom - mTextBound.top - mTextBound.bottom) / 2, mFansPaint);
	}
	
	private void drawName(Canvas canvas, StarNode node, int left) {
		String name = node.nick;
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		// x centres the name in its slot; y centres it between the avatar bottom (topMargin plus
		// height) and the item bottom, with the same bounds trick as the fans label.
		canvas.drawText(name, (itemLayout.width - mTextBound.width()) / 2 + left, (itemLayout.height + avatarLayout.height + avatarLayout.topMargin - mTextBound.top - mTextBound.bottom) / 2,
				mNamePaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children scale against itemLayout only after itemLayout has scaled against
		// standardLayout, so this order must hold.
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		avatarLayout.scaleToBounds(itemLayout);
		edgeLayout.scaleToBounds(itemLayout);
		shadowLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		fansLayout.scaleToBounds(itemLayout);
		mNamePaint.setTextSize(nameLayout.height * 0.6f);
		mFansPaint.setTextSize(fansLayout.height * 0.75f);
		generateRect();
		// Height is one item rather than the reference height, so each row is exactly one slot
		// tall.
		setMeasuredDimension(standardLayout.width, itemLayout.height);
	}
	
	private void generateRect() {
		mAvatarRect = avatarLayout.getRect();
		// Centres the edge vertically on the avatar: 15 + (172 - 156) / 2 = 23 at the reference
		// size.
		mEdgeRect = edgeLayout.getRect(0, avatarLayout.topMargin + (avatarLayout.height - edgeLayout.height) / 2);
		// The shadow starts shadowLayout.topMargin above the avatar's bottom and sits at x 0 until
		// drawShadow offsets it.
		mShadowRect = new Rect(0, mAvatarRect.bottom - shadowLayout.topMargin, shadowLayout.width, mAvatarRect.bottom - shadowLayout.topMargin + shadowLayout.height); 
	}

	@Override
	public void updateImageViewFinish(boolean result, ImageView imageView,
			String url, Bitmap bitmap) {}

	@Override
	public void loadImageFinish(boolean result, String url, Bitmap bitmap,
			int width, int height) {
		// Only a successful load triggers a redraw; on failure the default avatar stays.
		if (result) {
			invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		// Button hits take precedence, and the indices come from the last touch-down recorded in
		// dispatchTouchEvent.
		if (mButtonIndex > -1) {
			if (mButtonIndex == 0) {
				StarNode temp = mData.getLeftNode();
				if (InfoManager.getInstance().root().mFavStarInofNode.isExisted(temp) > -1) {
					if(!temp.hasCheckIn()){
						// An unchecked favourite is checked in; one already checked in is left as
						// is, but the row is still redrawn.
						temp.setCheckIn();
					}
					invalidate();
				} else {
					// A star that is not yet a favourite is added, so the redraw shows it with the
					// check-in label.
					InfoManager.getInstance().root().mFavStarInofNode.addNode(temp);
					invalidate();
				}
			} else if (mButtonIndex == 1) {
				StarNode temp = mData.getRightNode();
				if (InfoManager.getInstance().root().mFavStarInofNode.isExisted(temp) > -1) {
					if(!temp.hasCheckIn()){
						temp.setCheckIn();
					}
					invalidate();
				} else {
					InfoManager.getInstance().root().mFavStarInofNode.addNode(temp);
					invalidate();
				}
			}
		} else if (mAvatarIndex > -1) {
			if (mAvatarIndex == 0) {
				dispatchActionEvent("itemSelect", mData.getLeftNode());
			} else if (mAvatarIndex == 1) {
				dispatchActionEvent("itemSelect", mData.getRightNode());
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mHighlighEnabled) {
				startDelayTimer();
			}
			// Both indices are reset on every down, so a tap outside all hit areas makes onClick
			// do nothing.
			mButtonIndex = -1;
			mAvatarIndex = -1;
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			// Slots are chosen only here; moving the finger afterwards does not change which slot
			// a click acts on.
			calculateIndex();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (mHighlighEnabled) {
				removeDelayTimer();
			}
			// The pressed state is cleared on up, cancel or outside; the pending runnable is
			// removed only while highlighting is enabled.
			if (mPressed) {
				mPressed = false;
				invalidate();
			}
			break;
		}
		// Every event goes on to super, so normal click detection still runs and reaches onClick.
		return super.dispatchTouchEvent(event);
	}
	
	private void calculateIndex() {
		mButtonIndex = getButtonIndex();
		if (mButtonIndex < 0) {
			mAvatarIndex = getAvatarIndex();
		}
	}
	
	/* Index of the fans button under the last touch: 0 left, 1 right, -1 none. */
	private int getButtonIndex() {
		if (mData != null) {
			for(int i = 0; i < 2; i++){
				// Slot i starts at itemLayout.width * i, the same x offsets the draw methods use.
				if(buttonContains(itemLayout.width * i)){
					return i;
				}
			}		
			return -1;
		} else {
			return -1;
		}
	}
	
	private boolean buttonContains(int offset) {
		if((offset == 0 && mData.getLeftNode() == null)
				|| (offset > 0 && mData.getRightNode() == null))
			return false;
    	int left =(standardLayout.width / 2 + avatarLayout.width - edgeLayout.width) / 2 - fansLayout.width + offset;
    	int right = (standardLayout.width / 2 + avatarLayout.width - edgeLayout.width) / 2 + offset;
    	int top = avatarLayout.topMargin;
    	int bottom = avatarLayout.topMargin + fansLayout.height;
        if (mLastMotionX >= left && mLastMotionX <= right && mLastMotionY >= top && mLastMotionY <= bottom){
        	return true;
        }
        return false;
	}
	
	private int getAvatarIndex() {
		for(int i = 0; i < 2; i++){
			if(avatarContains(itemLayout.width * i)){
				return i;
			}
		}		
		return -1;
	}
	
	private boolean avatarContains(int offset) {
		if((offset == 0 && mData.getLeftNode() == null) || 
				(offset > 0 && mData.getRightNode() == null))
			return false;
    	// The horizontal range covers only the avatar (29 to 201 at the reference size); top and
    	// bottom come from mAvatarRect as built in onMeasure.
    	int left = (standardLayout.width / 2 - avatarLayout.width - edgeLayout.width) / 2 + offset;
    	int right = (standardLayout.width / 2 + avatarLayout.width - edgeLayout.width) / 2 + offset;
    	int top = mAvatarRect.top;
    	int bottom = mAvatarRect.bottom;
        if (mLastMotionX >= left && mLastMotionX <= right && mLastMotionY >= top && mLastMotionY <= bottom){
        	return true;
        }
        return false;
	}
}
