/*
 * Lays out a song cover, an info bar pinned to the bottom, a small pull button and a top action
 * bar inside a 480x560 design area that is scaled to the measured size. Tapping the pull button
 * slides the button up, the top bar down into view and, when there is room, the cover down onto
 * the info bar; tapping the cover or info bar while the bar is shown slides them back. API 11+
 * devices move the views with property animators, while older devices run a frame tween whose
 * progress sets pixel offsets that feed the layout. update("setData") hands each node to the child
 * views and appends it to a list, and events from the top bar use that list to open an add-to
 * action, start downloads or open the star's home page.
 */
package fm.qtstar.qtradio.view.starplayview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.tween.FrameTween;
import fm.qingting.framework.tween.IMotionHandler;
import fm.qingting.framework.tween.MotionController;
import fm.qingting.framework.tween.TweenProperty;
import fm.qingting.framework.tween.easing.Linear;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;

import java.util.ArrayList;
import java.util.List;

public class StarPlayInfoView extends ViewGroupViewImpl implements
		View.OnClickListener, IMotionHandler, IEventHandler {
	/**
	 * Design area of 480x560; every child layout below is sized relative to it and rescaled in
	 * onMeasure.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 560, 480, 560, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout topLayout = standardLayout.createChildLT(480, 87,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = standardLayout.createChildLT(480, 70,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout coverLayout = standardLayout.createChildLT(480,
			320, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	/**
	 * Pull button is 45x45 at design scale and is centred horizontally in layoutMovableViews.
	 */
	private final ViewLayout functionButtonLayout = standardLayout
			.createChildLT(45, 45, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private StarPlaySonginfoView mInfoView;
	private StarPlayTopActionView mTopView;
	private StarPlayAlbumCoverView mCoverView;
	private Button mButton;
	private Node mNode;
	/**
	 * Pixel offsets used by the tween path: the button offset runs from 0 to minus the button
	 * height, and the top offset from 0 to the top bar height.
	 */
	private int mButtonOffset=0;
	private int mTopOffset=0;
	private int mCoverOffset=0;
	/**
	 * Every node passed to setData is appended here and nothing in this class removes it, so
	 * repeated nodes appear more than once.
	 */
	private List<Node> mLstNodes=new ArrayList<Node>();

	public StarPlayInfoView(Context context) {
		super(context);

		mCoverView=new StarPlayAlbumCoverView(context);
		addView(mCoverView);
		mTopView = new StarPlayTopActionView(context);
		mTopView.setEventHandler(this);
		addView(mTopView);
		mInfoView = new StarPlaySonginfoView(context);
		addView(mInfoView);

		mButton = new Button(context);
		mButton.setBackgroundResource(R.drawable.starplay_pull);
		addView(mButton);

		mButton.setOnClickListener(this);
		mCoverView.setOnClickListener(this);
		mInfoView.setOnClickListener(this);

		// Property animators need API 11; older devices use a frame tween instead
		if (android.os.Build.VERSION.SDK_INT < 11) {
			// Stays null on API 11+, which is why the tween branches check it before use.
			this.motionController = new MotionController(this);
		}

		
	}

	private MotionController motionController;

	@TargetApi(11)
	private void showTopBar() {
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// translationY is relative to the laid-out position: the button, laid out at y=0,
			// moves up by its own height to leave the view, and the top bar, laid out just above
			// the view, moves down by its height to become visible.
			ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(mButton,
					"translationY", -functionButtonLayout.height);
			ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mTopView, "translationY",
					topLayout.height);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(buttonAnimator).with(topAnimator);
			
			// The cover only moves when it is shorter than the space between button and info bar.
			// For example 560-70-45 = 445 free, cover 320, so it shifts by (445-320)/2 = 62.5,
			// taking its top from 107.5 to 170 so it ends flush on the info bar at 490.
			if (coverLayout.height < standardLayout.height
					- infoLayout.height - functionButtonLayout.height) {
				ObjectAnimator coverAnimator = ObjectAnimator.ofFloat(mCoverView,
						"translationY",(standardLayout.height
								- infoLayout.height - functionButtonLayout.height-coverLayout.height)/2);
				// Adds the cover animator to the same group so all three views move together.
				animatorSet.play(buttonAnimator).with(coverAnimator);			
			}
			animatorSet.start();
			
		} else {
			if (this.motionController != null) {
				List<TweenProperty> properties = new ArrayList<TweenProperty>();
				// Tween position runs from 0 (hidden) to 1 (shown); onMotionProgress turns each
				// position into offsets.
				TweenProperty property = new TweenProperty("position", 0.0f,
						1.0f, 15.0f, new Linear.EaseIn());
				properties.add(property);
				FrameTween.to(this.motionController, this.motionController,
						properties, FrameTween.SyncType.ASYNC);
			}
		}
	}

	@TargetApi(11)
	private void hideTopBar() {
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// Animating translation back to 0 returns each view to its laid-out position, hiding
			// the top bar again.
			ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(mButton,
					"translationY", 0);
			ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mTopView, "translationY",
					0);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(buttonAnimator).with(topAnimator);
			if (coverLayout.height < standardLayout.height
					- infoLayout.height - functionButtonLayout.height) {
				ObjectAnimator coverAnimator = ObjectAnimator.ofFloat(mCoverView,
						"translationY",0);
				animatorSet.play(buttonAnimator).with(coverAnimator);			
			}
			animatorSet.start();
		} else {
			if (this.motionController != null) {
				List<TweenProperty> properties = new ArrayList<TweenProperty>();
				TweenProperty property = new TweenProperty("position", 1.0f,
						0.0f, 15.0f, new Linear.EaseIn());
				properties.add(property);
				FrameTween.to(this.motionController, this.motionController,
						properties, FrameTween.SyncType.ASYNC);
			}
		}
	}

	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		topLayout.scaleToBounds(standardLayout);
		infoLayout.scaleToBounds(standardLayout);
		functionButtonLayout.scaleToBounds(standardLayout);
		// Must run after info and button layouts are scaled, because the cover height is capped
		// using their heights.
		scaleCoverLayout();
		
		topLayout.measureView(mTopView);
		infoLayout.measureView(mInfoView);
		coverLayout.measureView(mCoverView);
		functionButtonLayout.measureView(mButton);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
		
		

	}
	
	// Keeps the cover from overlapping the info bar and the pull button
	private void scaleCoverLayout(){
		coverLayout.scaleToBounds(standardLayout);
		// Clamps the cover to the free height; e.g. if it scales to 460 while only 445 is free, it
		// becomes 445, and the show animation then leaves it in place.
		if (coverLayout.height > standardLayout.height
				- infoLayout.height - functionButtonLayout.height) {
			coverLayout.height = standardLayout.height
					- infoLayout.height - functionButtonLayout.height;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// On API 11+ the offsets stay 0 and movement comes from translationY, so this places the
		// views at rest.
		layoutMovableViews();
		
		mInfoView.layout(0,standardLayout.height - infoLayout.height,standardLayout.width,standardLayout.height);
	}
	
	private void layoutMovableViews(){
		mButton.layout((standardLayout.width - functionButtonLayout.width) / 2,mButtonOffset,
				(standardLayout.width + functionButtonLayout.width) / 2,mButtonOffset+functionButtonLayout.height);
		
		// The top bar's bottom edge sits at mTopOffset, so at 0 it lies entirely above the view's
		// bounds.
		mTopView.layout(0,  mTopOffset-topLayout.height, standardLayout.width, mTopOffset);
		
		// Centres the cover between the button's bottom edge and the info bar's top edge, then
		// shifts it by mCoverOffset.
		mCoverView.layout(0, mCoverOffset+(functionButtonLayout.height + standardLayout.height
				- infoLayout.height - coverLayout.height) / 2,standardLayout.width, mCoverOffset+(functionButtonLayout.height + standardLayout.height
				- infoLayout.height + coverLayout.height) / 2);
	}

	@TargetApi(12)
	@Override
	public void onClick(View v) {
		if (null != v) {
			// The button always shows the bar; the cover and info bar only hide it when it is
			// currently shown.
			if (v == mButton) {
				showTopBar();
			} else if (isShowingTop()) {
				if(v==mCoverView){					
					hideTopBar();
				}else if(v==mInfoView){				
					hideTopBar();	
				}
			}
		}
	}
	
	@Override
	public void update(String type, Object param) {
		// A null param is ignored, so the previous node and list are kept.
		if (type.equalsIgnoreCase("setData") && param != null) {
			mNode = (Node) param;
			mInfoView.update(type, param);
			mCoverView.update("setData", param);
			mLstNodes.add(mNode);
		}
	}
	@TargetApi(11)
	private boolean isShowingTop(){
		// Shown means the button is more than 1 pixel above its rest position, e.g. translationY
		// or offset of -45 when the button is 45 high.
		boolean result=true;
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			if(mButton.getTranslationY()>=-1f){
				result=false;
			}
		}else{
			if(mButtonOffset>=-1){
				result=false;
			}
		}
		return result;
	}

	@Override
	public void onMotionStart(MotionController motionController) {
	}

	@Override
	public void onMotionProgress(MotionController motionController,
			float position, float target) {
		// For position 0.5 and a 45-high button the offset is -22; the cover offset is only
		// updated when the cover has room to move.
		mButtonOffset=-(int)(functionButtonLayout.height*(position));
		mTopOffset=(int)(topLayout.height*(position));
		if(coverLayout.height<standardLayout.height-infoLayout.height-functionButtonLayout.height){
			mCoverOffset=(int)((standardLayout.height-infoLayout.height-functionButtonLayout.height-coverLayout.height)*position/2);
		}
		// Lays the views out directly so each tween step moves them at once.
		layoutMovableViews();
	}

	@Override
	public void onTargetChange(MotionController motionController, float target) {
	}

	@Override
	public void onMotionComplete(MotionController motionController) {
	}

	@Override
	public void onMotionCancel(MotionController motionController) {
	}

	@Override
	public void onEvent(Object target, String type, Object param) {
		// Sends the whole accumulated list, but only once at least one node has been set.
		if(type.equalsIgnoreCase("quickaddto")){
			if(mNode!=null){
				EventDispacthManager.getInstance().dispatchAction("showAddto",mLstNodes);
			}
		}else if(type.equalsIgnoreCase("quickcacheall")){
			if(mLstNodes!=null){
				// Starts a download for each listed node, repeats included.
				for(int i=0;i<mLstNodes.size();i++){
					InfoManager.getInstance().root().mDownLoadInfoNode.startDownLoad(mLstNodes.get(i));
				}
			}
		}else if(type.equalsIgnoreCase("star")){
			if(mNode!=null){
				Node parent=mNode.parent;
				// The cast to StarNode relies on the parent's node name being "star".
				if(parent!=null&&parent.nodeName.equalsIgnoreCase("star")){
					ControllerManager.getInstance().openStarHomePageController((StarNode)parent);
				}
			}
			
		}
	}

}
