/*
 * Draws a user header: a round avatar centred near the top, animated rings around it, and the user
 * name or a login prompt under it. update("setUser") sets isLoged, mName and avatarUrl, and
 * recycles the cached roundAvatar so the next onDraw rebuilds it; loadImageFinish does the same
 * once a remote avatar arrives. The rings move through a Handler loop that reposts itself every
 * 200 ms, which runs only while the login flag in SharedCfg is unset. Any click on the view
 * dispatches "viewMyProfile".
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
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
import fm.qingting.qtradio.model.SharedCfg;
import fm.qingting.qtradio.social.UserProfile;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

//上边距15px，头像58px
public class UserTitleView extends ViewImpl implements ImageLoaderHandler,View.OnClickListener{

	/**
	 * Design frame 384x134. nameLayout (30 tall) sits directly under the avatar. waveLayout's
	 * 12-unit width sets the ring band and step, and its 2-unit height sets the widest ring
	 * stroke.
	 */
	private final ViewLayout standardLayout=ViewLayout.createViewLayoutWithBoundsLT(384, 134, 384, 134, 0, 0, ViewLayout.FILL);
	private final ViewLayout avatarLayout=standardLayout.createChildLT(58, 58, 0, 15, ViewLayout.LT|ViewLayout.SLT|ViewLayout.CW);
	private final ViewLayout nameLayout=standardLayout.createChildLT(384, 30, 0, 0, ViewLayout.LT|ViewLayout.SLT|ViewLayout.CW);
	private final ViewLayout waveLayout=standardLayout.createChildLT(12, 2, 0, 0, ViewLayout.LT|ViewLayout.SLT|ViewLayout.CW);
	
	private final DrawFilter filter=SkinManager.getInstance().getDrawFilter();
	private Paint namePaint=new Paint();
	private Paint wavePaint=new Paint();
	private Paint mPaint=new Paint();
	private Bitmap roundAvatar;
	
	/**
	 * Radius of the innermost ring; onMeasure resets it to half the avatar width.
	 */
	private float waveRadius=0;
	
	private boolean isLoged=false;
	private String mName="点击头像登录体验,互动功能";
	private String avatarUrl="";
	
	/**
	 * Read once when the view is built; while false, the ring animation runs.
	 */
	private boolean hasClicked=SharedCfg.getInstance(getContext()).hasClickedLogIn();
	
	private float touchDownX=0,touchDownY=0;
	
	public UserTitleView(Context context) {
		super(context);
		
		namePaint.setColor(Color.WHITE);
		
		wavePaint.setColor(Color.WHITE);
		wavePaint.setStyle(Paint.Style.STROKE);
		
		// waveHandler and waveRunnable are field initializers, so they are already set when the
		// constructor body calls startWave.
		if(!hasClicked){
			startWave();
		}
		
		setOnClickListener(this);
	}

	@Override
	public void update(String id, Object object) {
		if(id.equalsIgnoreCase("setUser")){
			// object must be a non-null UserProfile; a null userInfo means logged out.
			UserProfile userProfile=(UserProfile)object;
			if(userProfile.getUserInfo()==null){
				isLoged=false;
				// avatarUrl keeps its old value here, but drawAvatar reads it only when isLoged is
				// true.
				mName="点击头像登录,体验互动功能";
			}else{
				isLoged=true;
				mName=userProfile.getUserInfo().snsInfo.sns_name;
				avatarUrl=userProfile.getUserInfo().snsInfo.sns_avatar;
				
				// The first logged-in update stores the flag and stops the loop; later attaches
				// then skip startWave.
				if(!hasClicked){
					hasClicked=true;
					SharedCfg.getInstance(getContext()).setLogInClicked();
					waveHandler.removeCallbacks(waveRunnable);
				}
			}
			
			// Dropping the cached round bitmap makes drawAvatar build it again for the new user.
			if(roundAvatar!=null&&!roundAvatar.isRecycled()){
				roundAvatar.recycle();
				roundAvatar=null;
			}
			
			invalidate();
		}
	}
	
	private final Handler waveHandler=new Handler();
	private Runnable waveRunnable=new Runnable() {

		@Override
		public void run() {
			// At design scale each tick adds 12/30 = 0.4. With the wrap limit 58/2 + 12/4 = 32
			// (integer division), the radius climbs from 29 and resets after 8 ticks, about 1.6 s.
			waveRadius=waveRadius+waveLayout.width/30.0f;
			if(waveRadius>(avatarLayout.width/2+waveLayout.width/4)){
				waveRadius=avatarLayout.width/2;
			}
			invalidate();
			// Reposting keeps the loop alive until removeCallbacks is called.
			waveHandler.postDelayed(waveRunnable,200);
		}
	};
	private void startWave(){
		// Removing first stops the constructor call and a later onAttachedToWindow from queuing
		// two loops.
		waveHandler.removeCallbacks(waveRunnable);
		waveHandler.postDelayed(waveRunnable, 500);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!hasClicked){
			startWave();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		waveHandler.removeCallbacks(waveRunnable);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(filter);
		canvas.save();
		
		//画拨浪
		drawWaves(canvas);

		//画头像
		drawAvatar(canvas);
		
		//画名字
		drawName(canvas);
		
		canvas.restore();
	}
	
	/**
	 * The drawable placeholder is used when logged out, when the URL is empty, or while
	 * ImageLoader has no cached image. In that last case a load is started, and loadImageFinish
	 * recycles the placeholder so a later draw can take the loaded image.
	 */
	private void drawAvatar(Canvas canvas){
		if(isLoged){
			if(avatarUrl.equalsIgnoreCase("")){
				if(roundAvatar==null){
					roundAvatar=SkinManager.getRoundBitmap(BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.morecontent_avatar));
				}
			}else{
				Bitmap originBitmap=ImageLoader.getInstance().getImage(avatarUrl, avatarLayout.width, avatarLayout.height);
				if(originBitmap==null){
					if(roundAvatar==null){
						roundAvatar=SkinManager.getRoundBitmap(BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.morecontent_avatar));
					}
					ImageLoader.getInstance().loadImage(avatarUrl, null, this, avatarLayout.width, avatarLayout.height, this);
				}else if(roundAvatar==null){
					roundAvatar=SkinManager.getRoundBitmap(originBitmap);
				}
				
			}
		}
		
		if(roundAvatar==null){
			roundAvatar=SkinManager.getRoundBitmap(BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.morecontent_avatar));
		}
		// Centred horizontally, with its top at the avatar's top margin.
		int avatarX=(standardLayout.width-avatarLayout.width)/2;
		canvas.drawBitmap(roundAvatar, null,new Rect(avatarX,avatarLayout.topMargin,avatarX+avatarLayout.width,avatarLayout.topMargin+avatarLayout.height), mPaint);
	}
	
	private void drawWaves(Canvas canvas){
		float centerX=standardLayout.width/2.0f;
		float centerY=avatarLayout.topMargin+avatarLayout.height/2.0f;
		float tempRadius=waveRadius;
		float maxRadius=avatarLayout.width/2+waveLayout.width;
		// Rings run from waveRadius out to 29 + 12 = 41 design units, each thinner and more widely
		// spaced. From 29, the distance is 12, the stroke 2*12/12 = 2 and the step 3*(1 + 12/58) ≈
		// 3.62. The next ring is at 32.62 with a stroke of about 1.4.
		while(tempRadius<maxRadius){
			float distance=maxRadius-tempRadius;
			float waveW=waveLayout.height*distance/waveLayout.width;
			drawWave(canvas,centerX,centerY,tempRadius,waveW);
			tempRadius+=(waveLayout.width/4)*(1+distance/avatarLayout.width);
		}
	}
	
	private void drawWave(Canvas canvas,final float cx,final float cy,final float radius,float waveWidth){
		wavePaint.setStrokeWidth(waveWidth);
		canvas.drawCircle(cx, cy, radius, wavePaint);
	}
	
	private void drawName(Canvas canvas){
		float textWidth=namePaint.measureText(mName);
		float textX=(standardLayout.width-textWidth)/2.0f;
		// The baseline is the bottom of the name slot: 15 + 58 + 0 + 30 = 103 design units.
		float textY=avatarLayout.topMargin+avatarLayout.height+nameLayout.topMargin+nameLayout.height;
		canvas.drawText(mName, textX, textY, namePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
		avatarLayout.scaleToBounds(standardLayout);
		nameLayout.scaleToBounds(standardLayout);
		waveLayout.scaleToBounds(standardLayout);
		
		// Text size is 70% of the slot height, 21 at design scale.
		namePaint.setTextSize(nameLayout.height*0.7f);
		
		// Each measure restarts the ring cycle from the avatar's edge.
		waveRadius=avatarLayout.width/2;

		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
	
	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView, String url,
			Bitmap image) {
		
	}

	@Override
	public void loadImageFinish(boolean success, String imgRef,	Bitmap image, int targetWidth, int targetHeight) {
		// On failure the placeholder stays and nothing is redrawn.
		if(success){
			if(roundAvatar!=null&&!roundAvatar.isRecycled()){
				roundAvatar.recycle();
				roundAvatar=null;
			}
			invalidate();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			touchDownX=ev.getX();
			touchDownY=ev.getY();
		}
		// Normal dispatch continues after the down position is recorded, so the click listener
		// still fires.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View view) {
		dispatchActionEvent("viewMyProfile", null);
	}
}
