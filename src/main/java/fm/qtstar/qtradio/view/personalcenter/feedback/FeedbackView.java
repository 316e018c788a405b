/*
 * Lays one EditText out on the 480 by 800 reference at 20, 20, sized 440 by 300 units, and hands
 * back its current text through getValue; any other key gives null.
 */
package fm.qtstar.qtradio.view.personalcenter.feedback;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

/**
 * The feedback screen's body: a box to write in. "content" gives the text.
 */
public class FeedbackView extends ViewGroupViewImpl {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
			ViewLayout.FILL);
	/**
	 * 20-unit margins on both sides: 20 + 440 + 20 = 480.
	 */
	private final ViewLayout editLayout = standardLayout.createChildLT(440, 300, 20, 20, ViewLayout.SCALE_FLAG_SLTCW);
	private final EditText mEdit;

	public FeedbackView(Context context) {
		super(context);
		setBackgroundColor(0xfff2f3f5);
		mEdit = new EditText(context);
		mEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		mEdit.setHint("请写下您的意见或建议");
		addView(mEdit);
	}

	@Override
	public Object getValue(String type, Object param) {
		if (type.equalsIgnoreCase("content"))
			return mEdit.getText().toString();
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		editLayout.scaleToBounds(standardLayout);
		// Text is 0.08 of the box height, 24 units at reference size, and is set before measuring
		// so the box measures with it.
		mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editLayout.height * 0.08f);
		editLayout.measureView(mEdit);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		editLayout.layoutView(mEdit);
	}
}
