/*
 * Stacks the play info view at the top, a progress bar beneath it and a button panel at the bottom
 * of a 480x800 design area. On setData it picks a background image URL from the program node,
 * falling back to the parent star's avatar or billboard's thumbnail, then loads the image through
 * ImageLoader and asks BlurManager for a blurred copy. The background is only applied once both
 * the bitmap and its blurred version exist, so setBackground is re-run from the image-loaded and
 * blur-finished callbacks until both are ready. The event handler is passed down to the progress
 * bar.
 */
package fm.qtstar.qtradio.view.starplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.manager.BlurManager;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarPlayMainView extends ViewGroupViewImpl implements ImageLoaderHandler,BlurManager.IImageBluredListener{
	private final ViewLayout standardLayout=ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800,0, 0, ViewLayout.FILL);
	private final ViewLayout infoLayout=standardLayout.createChildLT(480, 560, 0, 0, ViewLayout.LT|ViewLayout.SLT|ViewLayout.CH);
	private final ViewLayout buttonLayout=standardLayout.createChildLT(480, 178, 0, 0, ViewLayout.LT|ViewLayout.SLT|ViewLayout.CH);
	private final ViewLayout processLayout=standardLayout.createChildLT(480, 62, 0, 0, ViewLayout.LT|ViewLayout.SLT|ViewLayout.CH);
	
	private StarPlayInfoView mInfoView;
	private StarPlayProcessView mProcessBarView;
	private StarPlayButtonsView mButtonsView;
	
	private String mBgUrl;
	
	private Node mNode;

	public StarPlayMainView(Context context) {
		super(context);
		
		// Dark fallback colour shown until a blurred background is available.
		setBackgroundColor(0xff313139);
		
		mInfoView=new StarPlayInfoView(context);
		addView(mInfoView);
		
		mProcessBarView=new StarPlayProcessView(context);
		addView(mProcessBarView);
		
		mButtonsView=new StarPlayButtonsView(context);
		addView(mButtonsView);
		
		// Registers for blur completion so onBlurFinished can apply the background.
		BlurManager.getInstance().addListener(this);
	}
	
	// Uses the blurred copy of the loaded background, requesting a blur if none is cached yet
	private void setBackground() {
		if (mBgUrl == null|| (mBgUrl != null && mBgUrl.equalsIgnoreCase(""))) {
			return;
		}else{
			// Proceeds only if the loader already holds the bitmap at the view size; otherwise
			// nothing changes.
			Bitmap bitmap = ImageLoader.getInstance().getImage(mBgUrl, standardLayout.width,standardLayout.height);		
			if (bitmap != null) {
				Bitmap bluredBitmap = BlurManager.getInstance().getBluredBitmap(mBgUrl, true);
				if (null == bluredBitmap) {
					// Requests a blur keyed by the URL; when it finishes, onBlurFinished runs this
					// method again and the blurred copy is found.
					BlurManager.getInstance().blurBitmap(bitmap, null,new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
									mBgUrl, 0, true);
				} else {
					// Trims the blurred bitmap to the view's size before using it as the
					// background.
					setBackgroundDrawable(
							new BitmapDrawable(SkinManager.trimBitmap(bluredBitmap, standardLayout.width, standardLayout.height)));
				}
			}
		}
	}
	
	@Override
	public void setEventHandler(IEventHandler handler) {
		super.setEventHandler(handler);
		// Gives the progress bar the same handler so its events reach this view's handler.
		mProcessBarView.setEventHandler(handler);
	}

	@Override
	public void update(String type, Object param) {
		// Play status only concerns the progress bar; other children are not updated.
		if(type.equalsIgnoreCase("playstatus")){
			mProcessBarView.update(type, param);
		}else if (type.equalsIgnoreCase("setData")) {
			mNode=(Node)param;
			mInfoView.update(type, param);
			mProcessBarView.update("program", param);		
			if(mNode!=null){
			
				// Fallback order: the program's own backgroundPic; if empty and contentType is 2,
				// the parent star's avatar or billboard's thumbnail; otherwise
				// parentbackgroundpic, then a billboard parent's thumbnail.
				if(mNode.nodeName.equalsIgnoreCase("program")){
					mBgUrl = ((ProgramNode) mNode).backgroundPic;
					if (mBgUrl == null	|| mBgUrl.equalsIgnoreCase("")) {
						if (((ProgramNode) mNode).contentType == 2) {
							Node parentNode = mNode.parent;
							// Returning here skips loadBackground, so the current background stays
							// as it is.
							if (parentNode == null)
								return;
							if (parentNode.nodeName	.equalsIgnoreCase("star")) {
								mBgUrl = ((StarNode) parentNode).avatar;
							} else if (parentNode.nodeName.equalsIgnoreCase("billboard")) {
								mBgUrl = ((BillboardNode) parentNode).thumb;
							}
						} else {
							mBgUrl = ((ProgramNode) mNode).parentbackgroundpic;
							if (mBgUrl == null || (mBgUrl != null && mBgUrl.equalsIgnoreCase(""))) {
								if (mNode.parent!=null && mNode.parent.nodeName.equalsIgnoreCase("billboard")) {
									mBgUrl = ((BillboardNode) mNode.parent).thumb;
								}
							}							
						}
					}
				}
			
				if(mBgUrl==null||mBgUrl.equalsIgnoreCase("")){
					loadBackground();
				}else{
					loadBackground();
				}		
			}
		}
	}
	
	private void loadBackground(){
		// An empty URL resets the background to the plain colour.
		if(mBgUrl==null||(mBgUrl!=null&&mBgUrl.equalsIgnoreCase(""))){	
			setBackgroundColor(0xff313139);
		}else{
			Bitmap bitmap = ImageLoader.getInstance().getImage(mBgUrl,standardLayout.width, standardLayout.height);	
			if(bitmap==null){	
					// Loads asynchronously; loadImageFinish later calls setBackground with the
					// cached bitmap.
					ImageLoader.getInstance().loadImage(mBgUrl, null, this,	standardLayout.width, standardLayout.height,this);
			}else{
				setBackground();	
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		infoLayout.scaleToBounds(standardLayout);
		buttonLayout.scaleToBounds(standardLayout);
		processLayout.scaleToBounds(standardLayout);
		
		// Each child gets the full width and its own scaled height.
		mInfoView.measure(standardLayout.getWidthMeasureSpec(),infoLayout.getHeightMeasureSpec());
		mProcessBarView.measure(standardLayout.getWidthMeasureSpec(),processLayout.getHeightMeasureSpec());
		mButtonsView.measure(standardLayout.getWidthMeasureSpec(),buttonLayout.getHeightMeasureSpec());
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// At design size 560+62+178 = 800, so info view, progress bar and button panel tile the
		// full height.
		mInfoView.layout(0, 0,standardLayout.width, infoLayout.height);
		mProcessBarView.layout(0,infoLayout.height,standardLayout.width,infoLayout.height+processLayout.height);
		mButtonsView.layout(0,standardLayout.height-buttonLayout.height,standardLayout.width, standardLayout.height);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView iv, String url,Bitmap image) {
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
		// Compares against the current URL so a late result for an earlier node is ignored.
		if(success&&mBgUrl!=null&&mBgUrl.equalsIgnoreCase(url)){
			setBackground();
		}
	}

	@Override
	public void onBlurFinished() {
		// Any finished blur triggers a recheck, and setBackground only applies a blurred bitmap
		// cached for the current URL.
		setBackground();
	}

	

}
