/*
 * Builds a small dialog body with a title, a one-line name field and a confirm button, and passes
 * the typed name upward. Clicking the button with non-empty text sends a "confirm" action carrying
 * that text, then hides the soft keyboard and clears focus; with empty text it only shows a toast.
 * onMeasure scales the three child layouts from the parent bounds and must run before onLayout,
 * which reads those scaled sizes to centre the field vertically and place the button along the
 * bottom edge.
 */
package fm.qtstar.qtradio.view.popviews.billname;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;

public class BillNameEditView extends ViewGroupViewImpl
{
	/**
	 * Reference box of 450 by 220. The child layouts below use this unit and are scaled together
	 * from it in onMeasure.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(450, 220, 450, 220, 0, 0, ViewLayout.FILL);
	private final ViewLayout titleLayout = standardLayout.createChildLT(450, 50, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout editLayout = standardLayout.createChildLT(436, 70, 7, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout = standardLayout.createChildLT(436, 70, 7, 5, ViewLayout.SCALE_FLAG_SLTCW);
	
	private TextView mTitleView;
	private EditText mEditText;
	private Button mButton;
	
	public BillNameEditView(Context context)
	{
		super(context);
		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.GRAY);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setText("新建歌单");
		this.addView(mTitleView);
		
		mEditText = new EditText(context);
		mEditText.setTextColor(Color.GRAY);
		mEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// IME_ACTION_DONE puts a done key on the soft keyboard in place of a newline. The listener
		// below returns false, so the editor's default handling of that action still runs.
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
            @Override 
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {
            	// event is null when the action comes from the soft keyboard
            	Log.e("FMtest","editor:"+event);
                return false; 
            } 
    	}); 

		mEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				Log.e("FMtest","key:"+event.toString());
				return false;
			}
		});
		this.addView(mEditText);
		
		// A StateListDrawable uses the first state set that matches, so the pressed and focused
		// highlight entries come before the plain enabled and empty entries. If they were
		// reordered, the normal image would show while the button is pressed. If a resource is
		// missing, the exception is printed and the button gets a drawable with fewer states or
		// none.
		StateListDrawable sd = new StateListDrawable();
		try
	    {
			Drawable highlightDrawable = this.getResources().getDrawable(R.drawable.starbutton_addbill_s);
			Drawable normalDrawable = this.getResources().getDrawable(R.drawable.starbutton_addbill);
			sd.addState(View.PRESSED_ENABLED_STATE_SET, highlightDrawable);
			sd.addState(View.ENABLED_FOCUSED_STATE_SET, highlightDrawable);
			sd.addState(View.ENABLED_STATE_SET, normalDrawable);
			sd.addState(View.FOCUSED_STATE_SET, highlightDrawable);
			sd.addState(View.EMPTY_STATE_SET, normalDrawable);
	    }catch (Resources.NotFoundException e)
	    {
	        e.printStackTrace();
	    }catch (OutOfMemoryError e)
	    {
	    }
		mButton = new Button(context);
		mButton.setBackgroundDrawable(sd);
		mButton.setText("确定");
		mButton.setTextColor(Color.WHITE);
		mButton.setGravity(Gravity.CENTER);
		this.addView(mButton);
		mButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Only non-empty text is dispatched. The keyboard is hidden and focus cleared
				// after the dispatch, so the field no longer holds the input method.
				if(null != mEditText.getText() && mEditText.getText().length() > 0)
				{
					
					dispatchActionEvent("confirm", mEditText.getText().toString());
					closeKeyBoard();
					mEditText.clearFocus();
				}
				else
				{
					Toast.makeText(getContext(), "请输入歌单名", Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}
	
	/**
	 * Hides the soft keyboard for this view's window token and returns what InputMethodManager
	 * reports.
	 */
	private boolean closeKeyBoard()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        // Layouts are scaled from the spec sizes before any child is measured, because measureView
        // and the text sizes below read the scaled heights.
        standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        titleLayout.scaleToBounds(standardLayout);
        editLayout.scaleToBounds(standardLayout);
        buttonLayout.scaleToBounds(standardLayout);
        
        titleLayout.measureView(mTitleView);
        editLayout.measureView(mEditText);
        buttonLayout.measureView(mButton);
        
        // Text sizes follow the scaled heights: a 70px button gets 21px text and a 50px title gets
        // 20px text.
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonLayout.height * 0.3f);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleLayout.height * 0.4f);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editLayout.height * 0.3f);
        mEditText.setPadding(0, 0, 0, 0);
        
		// Reports the scaled reference size, not the spec size.
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		titleLayout.layoutView(mTitleView);
		
		// The field is centred vertically and inset by leftMargin on both sides. Unscaled, that is
		// 7 to 443 across and (220-70)/2 = 75 to 145 down.
		mEditText.layout(editLayout.leftMargin, (standardLayout.height - editLayout.height)/2, 
				standardLayout.width - editLayout.leftMargin, (standardLayout.height + editLayout.height)/2);
		
		// The button sits topMargin above the bottom edge. Unscaled, its top is 220-5-70 = 145 and
		// its bottom 215, directly under the field.
		mButton.layout(buttonLayout.leftMargin, standardLayout.height - buttonLayout.topMargin - buttonLayout.height, 
				standardLayout.width - buttonLayout.leftMargin, standardLayout.height - buttonLayout.topMargin);

	}
}
