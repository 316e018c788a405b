/*
 * Draws one row of a followed-star list straight onto the canvas: a round avatar, a coloured rank
 * badge, the nickname, a bottom divider and, in manage mode, an unfollow button. update("content")
 * supplies the StarNode that onDraw reads, and nothing is drawn while it is null. onMeasure scales
 * a 480x800 design grid to the measured size and fills the rects, text sizes and stroke width that
 * drawing uses. An avatar missing from ImageLoader is drawn as the default and requested, and the
 * load callback redraws the row. dispatchTouchEvent tracks presses on the button rect so that
 * onQtItemClick either opens the star's home page or emits a "delete" action.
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
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.Locale;

public class StarMyStarsItemView extends QtListItemView implements
		ImageLoaderHandler {

	/**
	 * Child layouts are given in this 480x800 design grid and rescaled in onMeasure, e.g. the
	 * avatar is 84x84 at (20,15) inside a 115-unit-tall row.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480, 115, 0,
			0, ViewLayout.SCALE_FLAG_SLTCW);

	private final ViewLayout avatarLayout = itemLayout.createChildLT(84, 84, 20, 15,
			ViewLayout.SCALE_FLAG_SLTCW);
	
	private final ViewLayout rankLayout = itemLayout.createChildLT(32, 32, 124, 20,
			ViewLayout.SCALE_FLAG_SLTCW);
	
	private final ViewLayout signInLayout = itemLayout.createChildLT(90, 40, 352, 25,
			ViewLayout.SCALE_FLAG_SLTCW);
	
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 160, 20,
			ViewLayout.SCALE_FLAG_SLTCW);
	
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 124, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	
	private final ViewLayout buttonLayout = itemLayout.createChildLT(112, 60, 330, 27,
			ViewLayout.SCALE_FLAG_SLTCW);
	
	private StarNode mNode;
	/**
	 * Owner key passed to BitmapResourceCache for every drawable this row fetches; it keeps -25
	 * when the one-argument constructor is used.
	 */
	private int mHash = -25;
	
	private Paint mPaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mFansPaint = new Paint();
	private Paint mRedPaint = new Paint();
	private Paint mYellowPaint = new Paint();
	private Paint mRankPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Paint mButtonPaint = new Paint();
	
	private Rect mAvatarRect = new Rect();
	private Rect mRankRect = new Rect();
	private Rect mButtonRect = new Rect();
	
	private Rect mTextBound = new Rect ();

	private boolean mInManageMode = false;
	private boolean mInTouchMode = false;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private boolean mButtonPressed = false;
	
	public StarMyStarsItemView(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets the paint colours and registers the view as its own click
	 * listener.
	 */
	public StarMyStarsItemView(Context context, int hash){
		this(context);
		mHash = hash;
		mRedPaint.setColor(0xFFF94B19);
		mYellowPaint.setColor(0xFFF9B719);
		mRankPaint.setColor(0xFFFFFFFF);
		mLinePaint.setColor(0xFFDEDDE0);
		mButtonPaint.setColor(0xFFFFFFFF);
		setOnClickListener(this);
	}
	
	@Override
	public void update(String type, Object param) {
		// Setting content does not call invalidate, so the new node shows on the next redraw;
		// unknown types are ignored.
		if (type.equalsIgnoreCase("content")){
			mNode = (StarNode)param;
		}else if(type.equalsIgnoreCase("showManage")){
			mInManageMode = true;
			invalidate();
		}else if(type.equalsIgnoreCase("hideManage")){
			mInManageMode = false;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mNode == null){
			return;
		}
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		drawAvatar(canvas);
		drawRank(canvas);
		drawName(canvas);
		drawSignIn(canvas);
		drawLine(canvas);
		if(mInManageMode){
			drawButton(canvas);
		}
		canvas.restore();
	}

	private void drawAvatar(Canvas canvas) {
		// A null or empty URL goes straight to the default image without asking the loader.
		if (mNode.avatar == null || mNode.avatar.equalsIgnoreCase("")) {
			drawDefaultAvatar(canvas);
		} else {
			Bitmap avatar = ImageLoader.getInstance().getImage(mNode.avatar,
					avatarLayout.width, avatarLayout.height);
			// Cache miss: the default is drawn now, and loadImageFinish redraws once the image
			// arrives for the same URL.
			if (avatar == null) {
				drawDefaultAvatar(canvas);
				ImageLoader.getInstance().loadImage(mNode.avatar, null, this,
						avatarLayout.width, avatarLayout.height, this);
			} else {
				avatar = SkinManager.getRoundBitmap(avatar);
				canvas.drawBitmap(avatar, null,
						mAvatarRect, mPaint);
			}
		}
	}
	
	private void drawDefaultAvatar(Canvas canvas){
		Bitmap avatar = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash, R.drawable.starmusic_default);
		avatar = SkinManager.getRoundBitmap(avatar);
		canvas.drawBitmap(avatar, null, mAvatarRect, mPaint);
	}
	
	private void drawRank(Canvas canvas) {
		int rankValue = mNode.rank;
		// Ranks 3 and below, including 0 and negatives, get the red badge; all others get yellow.
		canvas.drawRect(mRankRect, rankValue<=3 ? mRedPaint:mYellowPaint);
		// Pads to two digits, e.g. 7 becomes "07", while 123 stays "123".
		String rank = String.format(Locale.US, "%02d", rankValue);
		mRankPaint.getTextBounds(rank, 0, rank.length(), mTextBound);
		// Centres the glyph box in the badge, since text bounds are relative to the draw origin:
		// with a width of 32 and bounds from 1 to 19, x = 0+(32-20)/2 = 6, so the glyphs span
		// 7..25, centred on 16; y works the same way with top and bottom.
		canvas.drawText(rank, rankLayout.leftMargin + (rankLayout.width - mTextBound.left - mTextBound.right)/2,
				rankLayout.topMargin + (rankLayout.height - mTextBound.top - mTextBound.bottom)/2, mRankPaint);
	}
	
	private void drawName(Canvas canvas){
		String name = mNode.nick;
		// nick is dereferenced here, so a node must carry a non-null nickname.
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		// Left-aligned at the name box, vertically centred with the same baseline formula as the
		// rank.
		canvas.drawText(name, nameLayout.leftMargin, nameLayout.topMargin + (nameLayout.height - mTextBound.top - mTextBound.bottom)/2, mNamePaint);
	}
	
	private void drawLine(Canvas canvas){
		// Runs from the name column to the row's right edge, raised by half the stroke so that the
		// whole stroke stays inside the row.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height-lineLayout.height/2f, itemLayout.width, itemLayout.height-lineLayout.height/2f, mLinePaint);
	}
	
	private void drawSignIn(Canvas canvas){
		
	}
	
	private void drawButton(Canvas canvas){
		// The pressed state from dispatchTouchEvent selects the highlighted drawable.
		Bitmap button = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, (mButtonPressed) ? R.drawable.delete_button_s: R.drawable.delete_button);
		canvas.drawBitmap(button, null, mButtonRect, mPaint);
		String name = "取消关注";
		mButtonPaint.getTextBounds(name, 0, name.length(), mTextBound);
		// Subtracts the midpoint of the text bounds so that the label's centre lands on the
		// button's centre.
		canvas.drawText(name, mButtonRect.centerX()-(mTextBound.left + mTextBound.right)/2, 
				mButtonRect.centerY()-(mTextBound.top+mTextBound.bottom)/2, mButtonPaint);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		// Outside manage mode nothing is tracked, and every event still reaches super so clicks
		// keep working.
		if(mInManageMode){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				mInTouchMode = true;
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				// A press counts only if DOWN lands inside the button; otherwise touch mode is
				// cleared and later MOVE and UP events are ignored.
				mButtonPressed = isButtonPressed();
				if(mButtonPressed){					
					invalidate();
				}else{
					mInTouchMode = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if(mInTouchMode&&mButtonPressed){					
					mButtonPressed = false;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(mInTouchMode){					
					mLastMotionX = event.getX();
					mLastMotionY = event.getY();
					// Sliding off the button cancels the press for the rest of the gesture;
					// sliding back on does not restore it.
					boolean temp = isButtonPressed();
					if(mButtonPressed){
						if(!temp){
							mInTouchMode = false;
							mButtonPressed = false;
							invalidate();
						}
					}
				}
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	private boolean isButtonPressed(){
		// Tests the last recorded DOWN or MOVE point, truncated to ints.
		return mButtonRect.contains((int)mLastMotionX, (int)mLastMotionY);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parents must be scaled before their children, because each child scales from its
		// parent's current size.
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		avatarLayout.scaleToBounds(itemLayout);
		rankLayout.scaleToBounds(itemLayout);
		signInLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		buttonLayout.scaleToBounds(itemLayout);
		
		// Text sizes follow their boxes: the name is 80% of its height, the rank 60% and the
		// button label 32%.
		mNamePaint.setTextSize(nameLayout.height*0.8f);
		mRankPaint.setTextSize(rankLayout.height*0.6f);
		mButtonPaint.setTextSize(buttonLayout.height*0.32f);
		mLinePaint.setStrokeWidth(lineLayout.height);
		
		generateRect();
		
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}
	
	private void generateRect(){
		// Replaces the rects with fresh ones, so they hold scaled coordinates only after the first
		// measure.
		mAvatarRect = avatarLayout.getRect();
		mButtonRect = buttonLayout.getRect();
		mRankRect = rankLayout.getRect();
	}
	

	@Override
	public void updateImageViewFinish(boolean success, ImageView iv, String id,
			Bitmap bitmap) {

	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int maxWidth, int maxHeight) {
		// Redraws only when the URL still matches the current node, because the row may have been
		// given another node since the request.
		if (success) {
			if (mNode != null && mNode.avatar != null) {
				if (mNode.avatar.equalsIgnoreCase(url)) {
					invalidate();
				}
			}
		}

	}
	
	@Override
	protected void onQtItemClick(View v){
		// In manage mode a click deletes only if the last touch point lies inside the button rect;
		// clicks elsewhere in the row do nothing.
		if (!mInManageMode){
			if (mNode != null) {
				ControllerManager.getInstance().openStarHomePageController(mNode);
			}
		}else{
			if(isButtonPressed()){
				dispatchActionEvent("delete", mNode);
			}
		}
	}

}
