/*
 * Wraps one EditText as a full-size text entry driven by string commands: update() sets its text
 * or hides the soft keyboard, and getValue() reads the text back. Each measure pass rescales the
 * layout to the offered size and derives padding and text size from the resulting width.
 */
package fm.qtstar.qtradio.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class ShareToEditView extends ViewGroupViewImpl {

	private EditText mEditText;
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800,
			0, 0, ViewLayout.FILL);

	public ShareToEditView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mEditText = new EditText(getContext());
		mEditText.setGravity(Gravity.LEFT | Gravity.TOP);
		mEditText.setTextColor(0xFF8D8D8D);
		addView(mEditText);
	}
	
	/**
	 * Asks the input method service to hide the keyboard bound to this view's window token.
	 */
	private boolean closeKeyBoard() {
	    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    return imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
	}
	
	@Override
	public void update(String type, Object param) {
		// Commands match case-insensitively; type must be non-null, and a setText param must be a
		// String or the cast throws. Unknown commands do nothing.
		if (type.equalsIgnoreCase("setText")) {
			mEditText.setText((String) param);
		} else if (type.equalsIgnoreCase("closeKeyboard")) {
			closeKeyBoard();
		}
	}
	
	@Override
	public Object getValue(String type, Object param) {
		// Only the "content" key is answered; any other key yields null.
		if (type.equalsIgnoreCase("content")) {
		    return mEditText.getText().toString();
		}
		return null;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(width, height);
		
		standardLayout.measureView(mEditText);
		
	    // At a scaled width of 480 px this gives 24 px padding on left, top and right (0 at the
	    // bottom) and 21.6 px text.
	    int padding = (int) (standardLayout.width * 0.05f);
		mEditText.setPadding(padding, padding, padding, 0);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, standardLayout.width * 0.045f);

		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		standardLayout.layoutView(mEditText);
	}
}
