/*
 * Hosts the Weibo authorization flow: a loading view comes first, then a WebView with a
 * choose-send bar below it once the authorization page has loaded. The host drives it through
 * update with string event types. "login" shows the loader, "authorize_view" supplies the WebView,
 * and page events show or dismiss a progress dialog, while error, cancel and timeout types dismiss
 * it, some with a toast. The WebView and the bar are attached only once, guarded by isAddView, and
 * "login_Success" removes every child. Releasing the back key while the dialog is up sends
 * "user_cancel".
 */
package fm.qtstar.qtradio.view.weibo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.IViewEventListener;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class WeiboLoginView  extends ViewGroupViewImpl implements IViewEventListener{

	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * WebView area filling the 480x800 design bounds, shifted 25 units up.
	 */
	private final ViewLayout authorizeLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, -25, ViewLayout.FILL | ViewLayout.SLTR | ViewLayout.SC | ViewLayout.CW | ViewLayout.SVH );
	/**
	 * 45-unit bar at design top 755, the bottom edge of the 800-unit height.
	 */
	private final ViewLayout chooseLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 45, 480, 800, 0, 755, ViewLayout.LBR | ViewLayout.SAM | ViewLayout.SC | ViewLayout.CW | ViewLayout.SVH );
		
	private LoadingWeiboView loadView;
	private WebView authorizeView;
	private ChooseSendView chooseView;
	private ProgressDialog mSpinner;
	private ScrollView contentView;
	/**
	 * Set once the WebView and the chooser are attached, so later onPageFinished events do not add
	 * them again.
	 */
	private boolean isAddView = false;
	private Handler hd = new Handler();
	public WeiboLoginView(Context context) {
		super(context);
		Init();
	}
	private void Init(){
		// The loader is the only child at first; it is added invisible and shown on "login".
		loadView = new LoadingWeiboView(getContext());
		loadView.setVisibility(View.INVISIBLE);
		addView(loadView);
		
		contentView = new ScrollView(getContext());
		// A WebView exists from the start so that onMeasure and onLayout have one to call before
		// the host passes its own through "authorize_view".
		authorizeView = new WebView(getContext());
		chooseView = new ChooseSendView(getContext());
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("正在加载...");
		// Only a back-key release sends "user_cancel"; returning false leaves the key unconsumed,
		// so the dialog's own back handling still runs.
		mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
	               @Override
	               public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            	   if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
	            		   dispatchActionEvent("user_cancel", null);
	                   return false;
	               }
		});
	}
	public boolean isChoose(){
		// Reports true when there is no chooser.
		return chooseView!=null?chooseView.isChoose():true;
	}
	@Override
	public void close(boolean animation) {
		super.close(animation);
	}	
	@Override
	public void update(String type, Object param) {
		// Each type is tested in its own if, without else and case-insensitively; types that match
		// none do nothing.
		if(type.equalsIgnoreCase("login")){
			loadView.setVisibility(View.VISIBLE);
		}
		if(type.equalsIgnoreCase("authorize_view")){
			if (param != null) {
				// A null param keeps the current WebView. A new one is not attached here; that
				// happens on the first successful onPageFinished.
				authorizeView = (WebView)param;
			}
		}
		//认证错误
		if(type.equalsIgnoreCase("login_Error")){
			colseDialog();
		}
		//认证成功 
		if(type.equalsIgnoreCase("login_Success")){
			colseDialog();
			// Removes the loader, the WebView and the chooser together.
			removeAllViews();
		}
		//认证时发生错误 退出认证
		if(type.equalsIgnoreCase("Auth_Error")){
			colseDialog();
		}
		//取消身份验证
		if(type.equalsIgnoreCase("Auth_Cancel")){
			colseDialog();
		}
				
		if(type.equalsIgnoreCase("Auth_exception")){
			colseDialog();
			Toast.makeText(getContext(), "验证发生错误,稍候请重试....", Toast.LENGTH_LONG).show();
		}
		
		if(type.equalsIgnoreCase("onPageStarted")){
			// param must be an Integer; unboxing a null throws. Any non-zero code shows the
			// spinner unless it is already showing.
			int URLErrorCode = (Integer)param;
			if(URLErrorCode!=0){
				if(!mSpinner.isShowing()){
    				mSpinner.show();
    			}
			}
		}
		if(type.equalsIgnoreCase("onLoadResource")){
		}
		if(type.equalsIgnoreCase("onTimeOut")){
			//超时退出认证
			colseDialog();
			showToast();
		}
		if(type.equalsIgnoreCase("onPageFinished")){
			int URLErrorCode = (Integer)param;
		    // A zero code on the first finished page swaps the loader for the WebView and the
		    // chooser. Every other case, including a later zero, only dismisses the dialog.
		    if(URLErrorCode==0&&!isAddView){
		    	if(authorizeView!=null){
					removeAllViews();
	            	LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	            	addView(authorizeView,containerLP);
	            	addView(chooseView);
	            	isAddView = true;
	            	
		    	}
			}else{
				colseDialog();
			}
		}
	}
	private void colseDialog(){
		// The null and isShowing checks make repeated calls harmless.
		if(mSpinner!=null&&mSpinner.isShowing()){
  			mSpinner.dismiss();
		}
	}
	private void showToast(){
		Toast.makeText(getContext(), "验证超时,稍候请重试....", Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(viewWidth, viewHeight);
		authorizeLayout.scaleToBounds(standardLayout);
		chooseLayout.scaleToBounds(standardLayout);
		// The loader gets the full area, while the WebView and the chooser get their own scaled
		// boxes; all three are measured whether or not they are attached.
		loadView.measure(standardLayout.getWidthMeasureSpec(), standardLayout.getHeightMeasureSpec());
		authorizeView.measure(authorizeLayout.getWidthMeasureSpec(), authorizeLayout.getHeightMeasureSpec());
		chooseView.measure(chooseLayout.getWidthMeasureSpec(), chooseLayout.getHeightMeasureSpec());
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int viewW = r - l;
		int viewH = b - t;
		// Scales again from the actual bounds, because the layout pass can give a different size
		// from the one measured.
		standardLayout.scaleToBounds(viewW, viewH);
		authorizeLayout.scaleToBounds(standardLayout);
		chooseLayout.scaleToBounds(standardLayout);
		authorizeView.layout(authorizeLayout.getLeft(), authorizeLayout.getTop(), authorizeLayout.getRight(), authorizeLayout.getBottom());
		chooseView.layout(chooseLayout.getLeft(), chooseLayout.getTop(), chooseLayout.getRight(), chooseLayout.getBottom());	
		loadView.layout(standardLayout.getLeft(), standardLayout.getTop(), standardLayout.getRight(), standardLayout.getBottom());		
	}
	@Override
	public void viewWillOpen(IView view) {
		
	}
	@Override
	public void viewDidOpened(IView view) {
		
	}
	@Override
	public void viewWillClose(IView view) {
		
		// Hides the soft keyboard when this view closes, if the input method is active.
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {   
	        imm.hideSoftInputFromWindow( getApplicationWindowToken(), 0 );               }
	}
	@Override
	public void viewDidClosed(IView view) {
		
	}
	@Override
	public void setActivate(boolean activate) {
		
	}
}
