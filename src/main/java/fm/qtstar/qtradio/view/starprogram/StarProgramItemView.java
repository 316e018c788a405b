/*
 * Draws one program row of a list straight onto a Canvas: an optional background picture on top,
 * then the title, a status mark, a time or duration line, right-aligned source or date text, a
 * corner icon and a separator line. update() binds a ProgramNode and tracks whether it is the one
 * now playing. onMeasure scales the layouts, sets mContentOffset and rebuilds the rects that
 * onDraw uses. While playing, a Handler-posted runnable cycles the playing-icon frames. The
 * touch-down position recorded in dispatchTouchEvent lets onClick choose between a popup, toggling
 * a reservation or starting playback.
 */
package fm.qtstar.qtradio.view.starprogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarProgramItemView extends QtListItemView implements
		ImageLoaderHandler,View.OnClickListener{

	/**
	 * A 480x800 reference frame that every child layout below is scaled from in onMeasure, so
	 * their pixel sizes hold only after measurement.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	/**
	 * Its leftMargin of 5 also serves as the gap above the picture and is added into the content
	 * offset and the measured height.
	 */
	private final ViewLayout picLayout = standardLayout.createChildLT(464, 232, 5, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480, 112, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout = itemLayout.createChildLT(22, 22, 20,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 20, 20,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = itemLayout.createChildLT(400, 30, 20, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoRightLayout = itemLayout.createChildLT(400, 30, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 20, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout triangularLayout = itemLayout.createChildLT(13, 13, 10,
			5, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout reserveLayout = itemLayout.createChildLT(38, 19, 20, 2, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout reservedLayout = itemLayout.createChildLT(53, 19, 20, 2, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout liveLayout = itemLayout.createChildLT(38, 19, 20,
			2, ViewLayout.SCALE_FLAG_SLTCW);
	

	private Rect mTriangularRect = new Rect();
	/**
	 * Defaults to -25 unless the two-argument constructor supplies one; it is passed as the parent
	 * key for every bitmap taken from BitmapResourceCache.
	 */
	private int mHash = -25;

	private Paint mPaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mLinePaint = new Paint();

	private Rect mTextBound = new Rect();
	private Rect mPicRect = new Rect();
	private Rect mIconRect = new Rect();
	private Rect mReserveRect = new Rect();
	private Rect mReservedRect = new Rect();
	private Rect mLiveRect = new Rect();

	private boolean mHasPic = false;
	/**
	 * Vertical shift of the row content below the picture: picture margin plus picture height when
	 * a picture is shown, else 0; set in onMeasure.
	 */
	private int mContentOffset = 0;
	/**
	 * Touch-down coordinates, written in dispatchTouchEvent and read by onClick to decide which
	 * action a tap triggers.
	 */
	private float mLastMotionX = 0, mLastMotionY = 0;
	private boolean isPlay = false;

	private ProgramNode mNode;

	public StarProgramItemView(Context context) {
		super(context);
		mNamePaint.setColor(Color.BLACK);
		mInfoPaint.setColor(Color.GRAY);
		mLinePaint.setColor(Color.rgb(0xde, 0xdd, 0xe0));
		this.setOnClickListener(this);
	}
	
	private int[] playingResouces = {
			R.drawable.star_playing_icon_1,
			R.drawable.star_playing_icon_2,
			R.drawable.star_playing_icon_3,
			R.drawable.star_playing_icon_4,
			R.drawable.star_playing_icon_5
	};
	
	private int currentPlayingRes = playingResouces[0];
	/**
	 * Grows by one per frame and the modulo picks the icon, so animIndex 7 selects 7 % 5 = 2, the
	 * third drawable.
	 */
	private int animIndex = 0;
	
	private final Handler playingHandler = new Handler();
	/**
	 * Each run reposts itself 300 ms later, so the loop keeps going until stopAnim removes the
	 * pending callback.
	 */
	private Runnable playingRunnable = new Runnable(){

		@Override
		public void run() {
			animIndex++;
			currentPlayingRes = playingResouces[animIndex%playingResouces.length];
			invalidate();
			playingHandler.postDelayed(playingRunnable, 300);
		}
		
	};
	
	public void startAnim(){
		// Removing first keeps at most one pending runnable, so repeated startAnim calls do not
		// speed up the frame rate.
		playingHandler.removeCallbacks(playingRunnable);
		playingHandler.postDelayed(playingRunnable, 300);
	}
	
	public void stopAnim(){
		playingHandler.removeCallbacks(playingRunnable);
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Resumes the animation when a playing row is attached again, because detaching stopped
		// it.
		if(isPlay){
			startAnim();
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		// Stops the self-reposting runnable so it does not keep invalidating a view that is off
		// screen.
		stopAnim();
		super.onDetachedFromWindow();
	}
	

	public StarProgramItemView(Context context, int hash) {
		this(context);
		mHash = hash;
	}

	@Override
	public void update(String type, Object parameter) {
		if (type.equalsIgnoreCase("content")) {
			mNode = ((ProgramNode) parameter);
			// Reset before checking, since a reused row may still carry the animation state of its
			// previous node.
			isPlay = false;
			stopAnim();
			if(PlayerAgent.getInstance().isPlaying()){
				Node pNode = InfoManager.getInstance().root().getCurrentPlayingNode();
				if(pNode!=null&&pNode.nodeName.equalsIgnoreCase("program")){
					ProgramNode program = (ProgramNode)pNode;
					// Nodes match by uniqueId; a match starts the animation and reports
					// "select_play" for this view.
					if(program.uniqueId==mNode.uniqueId){
						isPlay = true;
						startAnim();
						dispatchActionEvent("select_play",this);
					}
				}
			}
			// A change in picture presence changes the measured height, so it needs requestLayout;
			// otherwise a redraw is enough.
			boolean hadPic = mHasPic;
			if (mNode.backgroundPic == null
					|| mNode.backgroundPic.equalsIgnoreCase(""))
				mHasPic = false;
			else
				mHasPic = true;
			if (hadPic == mHasPic) {
				invalidate();
			} else
				requestLayout();
		}else if(type.equalsIgnoreCase("playing")){
			isPlay = true;
			startAnim();
			invalidate();
		}else if(type.equalsIgnoreCase("notPlaying")){
			isPlay = false;
			stopAnim();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a "content" update has supplied a node.
		if (mNode != null) {
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			canvas.save();
			if(isPlay){
				drawPlayingIcon(canvas);
				drawName(canvas, true);
			}else{
				drawName(canvas,false);
			}
			// Status 2 draws the reserve mark and 1 the live mark; the sub-info methods branch on
			// the same value and also on 3.
			int status = mNode.getCurrPlayStatus();
			if (status == 2) {
				drawReservedMark(canvas);
			} else if (status == 1) {
				drawLiveMark(canvas);
			}
			drawSubInfo(canvas,status);
			drawSubInfoRight(canvas, status);
			drawPic(canvas);
			drawTriangular(canvas);
			drawLine(canvas);
			canvas.restore();
		}
	}

	private void drawPic(Canvas canvas) {
		if (mHasPic) {
			Bitmap bmp = ImageLoader.getInstance().getImage(
					mNode.backgroundPic, picLayout.width, picLayout.height);
			// On a cache miss the image loads asynchronously with this view as handler;
			// loadImageFinish then invalidates so the next onDraw finds the bitmap.
			if (bmp == null) {
				ImageLoader.getInstance().loadImage(mNode.backgroundPic, null,
						this, picLayout.width, picLayout.height, this);
			} else {
				canvas.drawBitmap(bmp, null, mPicRect, mPaint);
			}
		}
	}

	private void drawTriangular(Canvas canvas) {
		Bitmap bmp = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.staricon_more);
		canvas.drawBitmap(bmp, null, mTriangularRect, mPaint);
	}
	
	private void drawPlayingIcon(Canvas canvas){
		Bitmap bmp = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, currentPlayingRes);
		canvas.drawBitmap(bmp, null, mIconRect, mPaint);
	}
	
	private void drawName(Canvas canvas,boolean withIcon) {
		String text = mNode.title;
		if (text != null) {
			mNamePaint.getTextBounds(text, 0, text.length(), mTextBound);
			int left = nameLayout.leftMargin;
			if(withIcon){
				// Moves the title right of the playing icon: unscaled, 20 + 20 + 22 = 62 instead
				// of 20.
				left += iconLayout.leftMargin+iconLayout.width;
			}
			// Baseline centred in the name box: with height 32 and text bounds top -20, bottom 4,
			// y = (32 + 20 - 4) / 2 = 24, plus topMargin and the content offset.
			canvas.drawText(
					text,
					left,
					mContentOffset
							+ nameLayout.topMargin
							+ (nameLayout.height - mTextBound.top - mTextBound.bottom)
							/ 2, mNamePaint);
		}
	}

	private void drawSubInfo(Canvas canvas,int status) {
		
		String text = "";
		int left = 0;
		if(status==2){
			// For marked states the time range starts half an info margin to the right of the
			// mark's right edge.
			left = mReservedRect.right+infoLayout.leftMargin/2;
			text = mNode.broadcastTime+" - "+mNode.broadcastEndTime;
		}else if(status==1){
			left = mLiveRect.right+infoLayout.leftMargin/2;
			text = mNode.broadcastTime+" - "+mNode.broadcastEndTime;
		}else{
			left = infoLayout.leftMargin;
			// Rows with any other status show the program duration formatted by secToTime at the
			// normal left margin.
			text = InfoManager.secToTime(mNode.getDuration());
		}
		if (text != null) {
			mInfoPaint.getTextBounds(text, 0, text.length(), mTextBound);
			canvas.drawText(
					text,
					left,
					mContentOffset + nameLayout.topMargin + nameLayout.height
							+ (infoLayout.height - mTextBound.top - mTextBound.bottom) / 2,
					mInfoPaint);
		}
	}

	private void drawSubInfoRight(Canvas canvas,int status) {
		String text = "";
		if (status == 3) {
			// The update time is scaled by 1000L, so the product is computed as a long millisecond
			// value.
			text = InfoManager.msToDay(mNode.getUpdateTime() * 1000L);
		} else {
			text = mNode.programSource;
		}
		if (text != null) {
			mInfoPaint.getTextBounds(text, 0, text.length(), mTextBound);
			// Right-aligned: x is the full width minus the measured text width minus the right
			// margin.
			canvas.drawText(
					text,
					standardLayout.width
							- (mTextBound.right - mTextBound.left)
							- infoRightLayout.rightMargin,
					mContentOffset + nameLayout.topMargin + nameLayout.height
							+ (infoRightLayout.height -mTextBound.top - mTextBound.bottom)/2,
					mInfoPaint);
		}
	}

	private boolean drawReservedMark(Canvas canvas) {
		// Reservation state is read on every draw, so a toggle in onClick shows up after its
		// invalidate.
		boolean isReserved = InfoManager.getInstance().root().mPersonalCenterNode.reserveNode.isExisted(mNode);
		Bitmap bmp = null;
		if(isReserved){
			bmp = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starprogram_reserved);
		}else{
			bmp = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starprogram_reserve);
		}
		// The two mark bitmaps differ in width (53 vs 38 unscaled), so each is drawn into its own
		// rect.
		canvas.drawBitmap(bmp, null, isReserved?mReservedRect:mReserveRect, mPaint);
		return isReserved;
	}

	private void drawLiveMark(Canvas canvas) {
		Bitmap bmp = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starprogram_live);
		canvas.drawBitmap(bmp, null, mLiveRect, mPaint);
	}

	private void drawLine(Canvas canvas) {
		// The line's y is half the stroke width above the row bottom, so the whole stroke stays
		// inside the row.
		canvas.drawLine(lineLayout.leftMargin, mContentOffset
				+ itemLayout.height - lineLayout.height / 2.f, itemLayout.width,
				mContentOffset + itemLayout.height - lineLayout.height / 2.f,
				mLinePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Order matters: the parent is scaled to the measure spec first, then itemLayout and
		// picLayout, then itemLayout's children, each from its already scaled parent.
		standardLayout
				.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		itemLayout.scaleToBounds(standardLayout);
		picLayout.scaleToBounds(standardLayout);
		nameLayout.scaleToBounds(itemLayout);
		iconLayout.scaleToBounds(itemLayout);
		infoLayout.scaleToBounds(itemLayout);
		infoRightLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		triangularLayout.scaleToBounds(itemLayout);
		reserveLayout.scaleToBounds(itemLayout);
		reservedLayout.scaleToBounds(itemLayout);
		liveLayout.scaleToBounds(itemLayout);
		
		mLinePaint.setStrokeWidth(lineLayout.height);
		mNamePaint.setTextSize(nameLayout.height * 0.8f);
		mInfoPaint.setTextSize(infoLayout.height * 0.7f);

		
		// The offset must be set before generateRect, because every content rect adds it.
		mContentOffset = mHasPic ? (picLayout.leftMargin + picLayout.height)
				: 0;
		generateRect();
		// With a picture the height is row plus gap plus picture, unscaled 112 + 5 + 232 = 349;
		// without, just 112.
		setMeasuredDimension(itemLayout.width,
				mHasPic ? (itemLayout.height + picLayout.leftMargin + picLayout.height)
						: itemLayout.height);
	}

	private void generateRect() {
		// Centres the picture horizontally: unscaled (480 - 464) / 2 = 8 to (480 + 464) / 2 = 472.
		mPicRect = new Rect((standardLayout.width - picLayout.width) / 2,
				picLayout.leftMargin,
				(standardLayout.width + picLayout.width) / 2,
				picLayout.leftMargin + picLayout.height);
		
		mIconRect = new Rect(
				iconLayout.leftMargin,
				mContentOffset + nameLayout.topMargin + nameLayout.height / 2 - iconLayout.height / 2,
				iconLayout.leftMargin + iconLayout.width,
				mContentOffset + nameLayout.topMargin + nameLayout.height / 2 + iconLayout.height / 2);
		
		// Places the icon at the bottom-right corner, using leftMargin as the gap from the right
		// edge and topMargin as the gap from the bottom.
		mTriangularRect = new Rect(itemLayout.width - triangularLayout.leftMargin - triangularLayout.width, 
				mContentOffset + itemLayout.height - triangularLayout.height - triangularLayout.topMargin,
				itemLayout.width - triangularLayout.leftMargin, 
				mContentOffset + itemLayout.height - triangularLayout.topMargin);
		
		// The reserve, reserved and live rects are vertically centred in the info line under the
		// name, shifted by their own topMargin.
		mReserveRect = new Rect(reserveLayout.leftMargin,
				reserveLayout.topMargin + mContentOffset + nameLayout.topMargin
						+ nameLayout.height + (infoLayout.height - reserveLayout.height) / 2, 
				reserveLayout.leftMargin + reserveLayout.width, 
				reserveLayout.topMargin +mContentOffset + nameLayout.topMargin + nameLayout.height 
				+ (infoLayout.height + reserveLayout.height) / 2);
		
		mReservedRect = new Rect(reservedLayout.leftMargin,
				reservedLayout.topMargin + mContentOffset + nameLayout.topMargin
						+ nameLayout.height + (infoLayout.height - reservedLayout.height) / 2, reservedLayout.leftMargin + reservedLayout.width, reservedLayout.topMargin
						+ mContentOffset + nameLayout.topMargin
						+ nameLayout.height + (infoLayout.height + reservedLayout.height) / 2);
		
		mLiveRect = new Rect(
				liveLayout.leftMargin,
				liveLayout.topMargin + mContentOffset + nameLayout.topMargin
						+ nameLayout.height+(infoLayout.height-liveLayout.height)/2,
				liveLayout.leftMargin + liveLayout.width,
				liveLayout.topMargin + mContentOffset + nameLayout.topMargin +nameLayout.height+(infoLayout.height+liveLayout.height)/2);
	}
	
	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView,
			String imageUrl, Bitmap bitmap) {
	}

	@Override
	public void loadImageFinish(boolean success, String imageUrl,
			Bitmap imageBitmap, int maxWidth, int maxHeight) {
		// Failed loads leave the picture area empty; the next onDraw requests the image again.
		if (success)
			invalidate();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the down position is kept, so onClick acts on where the touch started.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if(mNode!=null){
			// A tap in the right fifth of the row (unscaled x > 384) and below the picture opens
			// the program popup.
			if(mLastMotionX>itemLayout.width*4/5&&mLastMotionY>mContentOffset){
				EventDispacthManager.getInstance().dispatchAction("showProgramPop", mNode);
			}else{
				// Status 2 rows toggle the reservation instead of playing; other statuses start
				// playback and report "select_play".
				if(mNode.getCurrPlayStatus() == 2){
					if(InfoManager.getInstance().root().mPersonalCenterNode.reserveNode.isExisted(mNode)){
						InfoManager.getInstance().root().mPersonalCenterNode.reserveNode.cancelReserve(mNode.programId);
					}else{
						InfoManager.getInstance().root().mPersonalCenterNode.reserveNode.addReserveNode(mNode);
					}
					invalidate();
				}else{
					PlayerAgent.getInstance().play(mNode);
					dispatchActionEvent("select_play", v);
				}
			}
		}
	}
}
