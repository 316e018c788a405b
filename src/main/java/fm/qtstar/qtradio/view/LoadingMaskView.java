/*
 * Shows a full-size mask with a rounded, translucent dark panel at its center, a logo, and an
 * animated "loading" caption, and it consumes every touch. Sizes are given on a 480x800 design
 * grid and scaled to the real bounds in onMeasure. onLayout then centers the panel and places the
 * logo above the caption inside a smaller help box. startBuffer and stopBuffer drive the caption
 * animation through a Handler bound to the creating thread's looper.
 */
package fm.qtstar.qtradio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;

public class LoadingMaskView extends ViewGroupViewImpl {
	private ImageView bgImageView;
	private ImageView logoImageView;
	private TextView textView;
	
	/**
	 * These are the three caption frames, and run picks one with loading_index % 3.
	 */
	private String[] LOADING_STR = {"载入中.","载入中..","载入中..."};
	/**
	 * The index only ever increases, and the modulo in run chooses the frame; for example, index 4
	 * shows frame 1, the two-dot text.
	 */
	private int loading_index=0;
	
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout bgLayout = standardLayout.createChildLT(200, 160, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	/**
	 * This layout sizes no view; it only marks the 180x110 box that the logo's top and the
	 * caption's bottom are aligned to.
	 */
	private final ViewLayout helpLayout = standardLayout.createChildLT(180, 110, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout logoLayout = standardLayout.createChildLT(72, 72, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout textLayout = standardLayout.createChildLT(90, 28, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	
	public LoadingMaskView(Context context, boolean withBackColor) {
		super(context);
		if(withBackColor){
			this.setBackgroundColor(Color.WHITE);
		}
		bgImageView = new ImageView(context);
		PaintDrawable mDrawable = new PaintDrawable();
		mDrawable.getPaint().setColor(Color.DKGRAY); 
		mDrawable.getPaint().setAlpha(240);   
		mDrawable.setCornerRadius(20);
		bgImageView.setBackgroundDrawable(mDrawable);
		
		logoImageView = new ImageView(context);
		logoImageView.setBackgroundResource(R.drawable.icon_85);
		
		textView = new TextView(context);
		textView.setText(LOADING_STR[loading_index]);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		addView(bgImageView);
		addView(logoImageView);
		addView(textView);
	}

    private final Handler buffHandler = new Handler();
    // Cycles the loading text every 500 ms until stopped
    private Runnable buffRunnable = new Runnable(){
		@Override
		public void run() {
			// The index is incremented before the text is set, so the first tick moves the caption
			// from frame 0 to frame 1.
			loading_index++;
			textView.setText(LOADING_STR[loading_index%3]);
			// The runnable re-posts itself, so the caption keeps cycling until stopBuffer removes
			// it.
			buffHandler.postDelayed(buffRunnable,500);			
		}        	
    };   
    
    public void startBuffer(){
		// Removing any pending post first means repeated calls leave only one scheduled runnable
		// instead of stacking several.
		buffHandler.removeCallbacks(buffRunnable);
	    buffHandler.postDelayed(buffRunnable,500);
    }
    
    public void stopBuffer(){
    	buffHandler.removeCallbacks(buffRunnable);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(viewWidth,viewHeight);
		// Each child scales from the already scaled standard layout, so every part keeps the same
		// proportions.
		bgLayout.scaleToBounds(standardLayout);
		helpLayout.scaleToBounds(standardLayout);
		logoLayout.scaleToBounds(standardLayout);
		textLayout.scaleToBounds(standardLayout);
		
		bgLayout.measureView(bgImageView);
		logoLayout.measureView(logoImageView);
		textLayout.measureView(textView);
		
		this.setMeasuredDimension(standardLayout.width,standardLayout.height);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		// The panel is centered; at the 480x800 design size it spans x 140..340 and y 320..480.
		bgImageView.layout(standardLayout.width/2-bgLayout.width/2,standardLayout.height/2-bgLayout.height/2,standardLayout.width/2+bgLayout.width/2,standardLayout.height/2+bgLayout.height/2);
		// The logo's top sits at the help box top, which at design size is y 345, and its bottom
		// is 72 units lower at 417.
		logoImageView.layout(standardLayout.width/2-logoLayout.width/2,standardLayout.height/2-helpLayout.height/2,standardLayout.width/2+logoLayout.width/2,standardLayout.height/2-helpLayout.height/2+logoLayout.height);
		// The caption's bottom sits at the help box bottom, which at design size is y 455, so its
		// top is 427.
		textView.layout(standardLayout.width/2-textLayout.width/2,standardLayout.height/2+helpLayout.height/2-textLayout.height,standardLayout.width/2+textLayout.width/2,standardLayout.height/2+helpLayout.height/2);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event sends it to onTouchEvent, which consumes it, so no child or
		// view behind the mask receives it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
