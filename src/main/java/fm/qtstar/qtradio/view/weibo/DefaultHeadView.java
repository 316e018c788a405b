/*
 * A tab-style header item that pairs a background-image button with a bold caption and switches
 * both between a highlighted and a normal look. update() changes the icon resource, the text
 * colour and stateType together. onTouch reads stateType, so a release dispatches the operatType
 * action only while the item is in the normal state. onMeasure scales the three ViewLayouts to the
 * given size and must run before onLayout, which places the children from those scaled layouts.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class DefaultHeadView extends ViewGroupViewImpl implements View.OnTouchListener
{
	/**
	 * Reference frame of 140x40; the icon (38x38 at 0,1) and text (100x38 at 40,5) child layouts
	 * are scaled from it, so its scaleToBounds must run first in onMeasure.
	 */
	private final ViewLayout standard_Layout = ViewLayout.createViewLayoutWithBoundsLT(140, 40, 140, 40, 0, 0, ViewLayout.LTR | ViewLayout.SLT | ViewLayout.CH|ViewLayout.SHH);
	private final ViewLayout ico_laLayout = standard_Layout.createChildLT(38, 38, 0, 1, ViewLayout.LTR | ViewLayout.SLTR | ViewLayout.CW|ViewLayout.SVW);
	private final ViewLayout text_laLayout = standard_Layout.createChildLT(100, 38, 40, 5, ViewLayout.LTR | ViewLayout.SLTR | ViewLayout.CW|ViewLayout.SVW);
	private Button icoImageView;
	private TextView textView;
	private String operatType ="";
	private  int  highlightid = 0;
	private  int  normalid = 0;
	private  int  highlightColor = 0xff333333;
	private  int  normalidColor = 0xff808080;
	private  int  stateType = 0;  //1 为高亮    2 为正常状态
	public DefaultHeadView(Context context,int highlightid,int normalid, String viewName,String type) 
	{
		super(context);
		// Starts in the normal state to match the normalid background and normal text colour set
		// below, so the first release fires an action.
		stateType = 2;
		operatType = type;
		this.highlightid = highlightid;
		this.normalid = normalid;
		icoImageView = new Button(context);
		icoImageView.setPadding(0, 0, 0, 0);
		icoImageView.setBackgroundResource(this.normalid);
		icoImageView.setClickable(true);
		// The button and the container both send touches to onTouch, so a release on the icon or
		// on the surrounding area counts the same.
		icoImageView.setOnTouchListener(this);
		this.addView(icoImageView);
		textView = new TextView(context);
		textView.setText(viewName);
		textView.setTextColor(normalidColor);
		textView.getPaint().setFakeBoldText(true);
		this.addView(textView);
		this.setOnTouchListener(this);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		standard_Layout.scaleToBounds(w, h);
		ico_laLayout.scaleToBounds(standard_Layout);
		text_laLayout.scaleToBounds(standard_Layout);
		ico_laLayout.measureView(icoImageView);
		// Text size follows the scaled text width: at the reference width of 100 it is 20 px, and
		// doubling the view width doubles it.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_laLayout.width / 5);
		text_laLayout.measureView(textView);
		
		// Measures the container at the scaled reference size instead of the incoming spec, so the
		// parent sees a size derived from the 140x40 frame.
		super.onMeasure(standard_Layout.getWidthMeasureSpec(), standard_Layout.getHeightMeasureSpec());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ico_laLayout.layoutView(icoImageView);
		text_laLayout.layoutView(textView);
	}

	public void update(String type, Object param)
	{
		// Type strings compare case-insensitively; any other value leaves icon, colour and state
		// unchanged.
		if (type.equalsIgnoreCase("highlight")) {
			icoImageView.setBackgroundResource(highlightid);
			textView.setTextColor(highlightColor);
			stateType = 1;
        } else if (type.equalsIgnoreCase("normal")) {
        	icoImageView.setBackgroundResource(normalid);
        	textView.setTextColor(normalidColor);
        	stateType = 2;
        } else if (type.equalsIgnoreCase("autoswich")) {
        }
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_UP:
			// A highlighted item does not dispatch, so tapping the entry that is already selected
			// does nothing.
			if (stateType == 2) {
				this.dispatchActionEvent("operatType", operatType);
			}
			break;
		}
		// Returning true consumes every event, DOWN included, so the UP of the same gesture
		// arrives here and the Button's own click handling does not run.
		return true;
	}

}
