/*
 * A navigation item that shows a background-image button over a bold label and fires its action
 * when touched. The constructor wires the button and the container to the same onTouch handler.
 * onMeasure scales the three layouts to the given size before onLayout places the children from
 * them. A release dispatches an event whose name and payload are both the operatType string passed
 * to the constructor.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class DefaultNaviView extends ViewGroupViewImpl implements View.OnTouchListener
{
	/**
	 * All three layouts share the 100x75 reference frame, so the button and label keep their
	 * offsets (31,3 and 0,40) in proportion when STANDARD_LAYOUT is scaled.
	 */
	private final ViewLayout STANDARD_LAYOUT = ViewLayout.createViewLayoutWithBoundsLT(100, 75, 100, 75, 0, 0, ViewLayout.LTR | ViewLayout.SLT | ViewLayout.CH|ViewLayout.SHH);
	private final ViewLayout btLayout = ViewLayout.createViewLayoutWithBoundsLT(38, 38, 100, 75, 31, 3, ViewLayout.LTR | ViewLayout.SLTR | ViewLayout.CW|ViewLayout.SVW);
	private final ViewLayout tvLayout = ViewLayout.createViewLayoutWithBoundsLT(100, 28, 100, 75, 0, 40, ViewLayout.LTR | ViewLayout.SLTR | ViewLayout.CW|ViewLayout.SVW);
	
	private Button btn_Operat;
	private TextView tv_lableTextView;
	private String operatType ="";
	public DefaultNaviView(Context context,int bgimgid,int normalid, String viewName, String type) {
		super(context);
		operatType = type;
		btn_Operat = new Button(context);
		btn_Operat.setPadding(0, 0, 0, 0);
		btn_Operat.setBackgroundResource(normalid);
		btn_Operat.setClickable(true);
		btn_Operat.setOnTouchListener(this);
		this.addView(btn_Operat);
		tv_lableTextView = new TextView(context);
		tv_lableTextView.setText(viewName);
		// Label text sits at the bottom centre of its 28-high strip, which starts at 40, just
		// below the 38-high button.
		tv_lableTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		tv_lableTextView.getPaint().setFakeBoldText(true);
		this.addView(tv_lableTextView);
		this.setOnTouchListener(this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		STANDARD_LAYOUT.scaleToBounds(w, h);
		btLayout.scaleToBounds(STANDARD_LAYOUT);
		tvLayout.scaleToBounds(STANDARD_LAYOUT);
		btLayout.measureView(btn_Operat);
		tvLayout.measureView(tv_lableTextView);
		// Measures the container at the scaled reference size rather than the incoming spec.
		super.onMeasure(STANDARD_LAYOUT.getWidthMeasureSpec(), STANDARD_LAYOUT.getHeightMeasureSpec());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		btLayout.layoutView(btn_Operat);
		tvLayout.layoutView(tv_lableTextView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Release, cancel and outside all clear the container background, so every way a
			// gesture ends leaves the view with no background.
			this.setBackgroundResource(0);
			// There is no state check here, unlike the header item: every release dispatches.
			dispatchActionEvent(operatType,operatType);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			this.setBackgroundResource(0);
			break;
		}
		// Consuming every event keeps the gesture coming here, so the UP that follows a DOWN is
		// seen.
		return true;
	}

}
