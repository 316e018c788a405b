/*
 * Shows a retweeted Weibo status as a block of text, with an optional thumbnail on the right, and
 * sizes itself to fit that content. update("Retweetcontent") stores the status and fills the text
 * with the user name, in a fixed color, before the body. It then hides the thumbnail and asks the
 * host to load it through a "loadImage" action, and updateImageViewFinish shows the image once it
 * arrives. onMeasure and onLayout use the same test, whether the thumbnail URL is non-empty, to
 * choose between a narrow text column beside the image and full-width text, so the status must be
 * set before a measure pass. Tapping the thumbnail sends the original picture URL as
 * "imagesourceR".
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;

import java.util.HashMap;
import java.util.Map;

import weibo4android.Status;

public class RetweetStatusView extends ViewGroupViewImpl implements ImageLoaderHandler,View.OnTouchListener {
	// 微博布局样式
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL | ViewLayout.SAM | ViewLayout.SVW );
	/**
	 * Full-width text box, used when the status has no thumbnail; it spans the whole 480-unit
	 * design width.
	 */
	private final ViewLayout defaultstatusTextLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW | ViewLayout.SVW );
	/**
	 * Text column used beside the thumbnail: 370 of 480 design units wide, which leaves room for
	 * the 90-unit image placed at left 380.
	 */
	private final ViewLayout statusTextLayout = ViewLayout.createViewLayoutWithBoundsLT(370, 752, 480, 800, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW | ViewLayout.SVW );
	/**
	 * 90x90 thumbnail box at design offset (380, 10); every measure pass resets its top, right and
	 * bottom margins from the text padding.
	 */
	private final ViewLayout statusImageLayout = ViewLayout.createViewLayoutWithBoundsLT(90, 90,480, 800, 380, 10, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW | ViewLayout.SVW );
	/**
	 * Goes inside an HTML font tag in update; it is the same value as STATUS_COLOR, written as a
	 * hex string.
	 */
	private final String USERNAME_HTML_COLOR = "#ff333333";
	private final int STATUS_COLOR = 0xff333333;
	
	private TextView statusTextView;
	/**
	 * Status currently shown; while it is null, onMeasure reports zero height and onLayout places
	 * no children.
	 */
	private Status RetweetedStatus;
	private ImageView conImageView;
	
	public RetweetStatusView(Context context) {
		super(context);
		setBackgroundColor(0xffb3b3b3);
		setBackgroundResource(R.drawable.re_bg);
		statusTextView = new TextView(context);
		statusTextView.setTextColor(STATUS_COLOR);
		// Initial size in sp; onMeasure replaces it with a pixel size derived from the scaled
		// column width.
		statusTextView.setTextSize(20);
		addView(statusTextView);
		
		conImageView = new ImageView(context);
		conImageView.setScaleType(ImageView.ScaleType.CENTER);
		conImageView.setScaleType(ImageView.ScaleType.CENTER);
		// onTouch consumes every event on the image, so the gesture continues to ACTION_UP, where
		// the tap is handled.
		conImageView.setOnTouchListener(this);
		addView(conImageView);
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stays 0 when no status is set, so the view measures to zero height.
		int layoutHeight = 0;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(width, height);
		statusTextLayout.scaleToBounds(standardLayout);
		statusImageLayout.scaleToBounds(standardLayout);
		defaultstatusTextLayout.scaleToBounds(standardLayout);
		
		// Text size follows the scaled column. For example, a 370-pixel column gives 370/18 = 20
		// px text, 10 px side and bottom padding and 20 px top padding.
		int statusTextSize = statusTextLayout.width/18;
		int statusPadding = statusTextSize/2;
		statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,statusTextSize);
		statusTextView.setPadding(statusPadding, statusPadding*2, statusPadding,statusPadding );
		
		// The thumbnail's top margin equals the text's top padding (statusPadding*2).
		statusImageLayout.topMargin = statusPadding *2;
		statusImageLayout.rightMargin = statusPadding;
		statusImageLayout.bottomMargin = statusPadding;
		if(this.RetweetedStatus!=null){
			if(this.RetweetedStatus.getThumbnail_pic()!=null&&this.RetweetedStatus.getThumbnail_pic().length()>0){
				//资源测量
				statusTextView.measure(statusTextLayout.getWidthMeasureSpec(), MeasureSpec.makeMeasureSpec(height,MeasureSpec.UNSPECIFIED));
				statusTextLayout.height = statusTextView.getMeasuredHeight();
				statusImageLayout.measureView(conImageView);
				statusImageLayout.height = conImageView.getMeasuredHeight();
				layoutHeight = statusTextLayout.getBottom();
				// The view's height follows whichever of text and thumbnail ends lower. On a tie,
				// the thumbnail's bottom is used.
				if(statusTextLayout.getBottom()<=statusImageLayout.getBottom())
					layoutHeight = statusImageLayout.getBottom();
			}else{
				statusTextView.measure(defaultstatusTextLayout.getWidthMeasureSpec(), MeasureSpec.makeMeasureSpec(height,MeasureSpec.UNSPECIFIED));
				defaultstatusTextLayout.height = statusTextView.getMeasuredHeight();
				layoutHeight = defaultstatusTextLayout.getBottom();
			}
		}
		// The layout is scaled again with the content height before its width is reported as the
		// measured width.
		standardLayout.scaleToBounds(width,layoutHeight);
		setMeasuredDimension(standardLayout.width, layoutHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(this.RetweetedStatus!=null){
			// Must match the test in onMeasure so that each child is placed with the layout it was
			// measured with.
			if(this.RetweetedStatus.getThumbnail_pic()!=null&&this.RetweetedStatus.getThumbnail_pic().length()>0){
				statusTextLayout.layoutView(statusTextView);
				statusImageLayout.layoutView(conImageView);
			}else{
				defaultstatusTextLayout.layoutView(statusTextView);
			}
			
		}
	}
	
	@Override
	public void update(String type, Object param) {
		// Only "Retweetcontent" is handled, compared case-insensitively. param is cast to Status,
		// and a null param stores null, which gives zero height on the next measure.
		if (type.equalsIgnoreCase("Retweetcontent")) {
			this.RetweetedStatus = (Status) param;
			String statutext;//微博内容
			String username ;//微博用户
			Spanned sp;
			if(this.RetweetedStatus!=null){
				if(this.RetweetedStatus.getUser()!=null){
					username = this.RetweetedStatus.getUser().getName();
					statutext = this.RetweetedStatus.getText();
					// For example, name "abc" and text "hi" become <font
					// color="#ff333333">abc：</font>hi. Html.fromHtml also interprets any markup
					// inside the name or the text.
					sp = Html.fromHtml(String.format("<font color=\"%s\">%s：</font>%s", USERNAME_HTML_COLOR,username,statutext));
					statusTextView.setText(sp);
				}else{
					statutext = this.RetweetedStatus.getText();
					sp = Html.fromHtml(String.format("%s", statutext));
					statusTextView.setText(sp);
				}
				String statusImageurl = this.RetweetedStatus.getThumbnail_pic();
				// Hidden until updateImageViewFinish reports success for this ImageView; INVISIBLE
				// still keeps the image's measured space.
				conImageView.setVisibility(View.INVISIBLE);
				if(statusImageurl!=null&&statusImageurl.length()>0){
		        	// The loadImage receiver gets the target ImageView, the URL, and this view as
		        	// the ImageLoaderHandler to call back.
		        	Map<String,Object> params = new HashMap<String,Object>();
					params.put("view", conImageView);
					params.put("url", statusImageurl.toString());
					params.put("targer",this);
					dispatchActionEvent("loadImage", params);
	            }
			}
		}
	}
	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,int maxWidth, int maxHeight) {

	}
	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView,String url, Bitmap image) {
		// Failed loads and results for other image views are ignored, so the thumbnail stays
		// invisible.
		if(success && imageView==conImageView){
			conImageView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v==this.conImageView){
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
             	// Fires only when the finger lifts and sends the status's original-size picture
             	// URL.
             	dispatchActionEvent("imagesourceR", this.RetweetedStatus.getOriginal_pic());
             	break;}
		}
		return true;
	}
}
