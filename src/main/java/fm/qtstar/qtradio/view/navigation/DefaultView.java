/*
 * Draws one navigation-bar button whose background switches between the normal and highlight
 * drawables of a NaviFaceType, and reports taps as a "click" event carrying an integer item type.
 * NavigationBarTempView creates it, sets its item type, event handler and title, then adds it to
 * one of its containers. On each measure, the button's text size and bottom padding are derived
 * from the height of a layout scaled to the given bounds.
 */
package fm.qtstar.qtradio.view.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

/**
 * 导航栏通用的样式
 * 
 */

class DefaultView extends ViewGroupViewImpl implements NavigationBar.INavigationItemDefaultView, View.OnClickListener {

	private IEventHandler eventHandler;
	private Button button;

	private final int SPACE = 20;
	private final int STANDARD_WIDTH = 480;
	private String title = " ";

	/**
	 * Built against the 480 standard width; onMeasure rescales it to the real bounds before its
	 * height or width are read.
	 */
	private ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(124, 54, STANDARD_WIDTH, 66, 0, 10,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH | ViewLayout.SHW);

	private Paint textPaint = new Paint();
	private Rect textBound = new Rect();

	private NaviFaceType type = NaviFaceType.BACK;
	private int ItemType;

	public DefaultView(Context context, NaviFaceType _type) {
		super(context);
		Resources res = context.getResources();
		type = _type;
		final int highlightRes = type.getHighlightRes();
		final int normalRes = type.getNormalRes();

		StateListDrawable sd = new StateListDrawable();
		Drawable highlightDrawable = res.getDrawable(highlightRes);
		Drawable normalDrawable = res.getDrawable(normalRes);
		// StateListDrawable picks the first entry whose states all match, so the pressed and
		// focused highlight entries must come before the plain enabled one; EMPTY_STATE_SET
		// catches every remaining state.
		sd.addState(PRESSED_ENABLED_STATE_SET, highlightDrawable);
		sd.addState(ENABLED_FOCUSED_STATE_SET, highlightDrawable);
		sd.addState(ENABLED_STATE_SET, normalDrawable);
		sd.addState(FOCUSED_STATE_SET, highlightDrawable);
		sd.addState(EMPTY_STATE_SET, normalDrawable);

		button = new Button(context);
		button.setBackgroundDrawable(sd);
		button.setOnClickListener(this);
		addView(button);
	}

	@Override
	public void setEventHandler(IEventHandler handler) {
		eventHandler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		resize(width);

		standardLayout.scaleToBounds(width, height);

		// Text is 40% of the scaled height and the bottom padding 12%: a 60 px height gives 24 px
		// text and (int) 7.2 = 7 px of padding.
		final float textSize = standardLayout.height * 0.4F;
		final int bottomPadding = (int) (standardLayout.height * 0.12F);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setPadding(0, 0, 0, bottomPadding);
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(title, 0, title.length(), textBound);

		standardLayout.measureView(button);

		// The width comes from the scaled layout, while the height is passed through from the spec
		// unchanged.
		setMeasuredDimension(standardLayout.width, height);
	}

	private void resize(int width) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		standardLayout.layoutView(button);
	}

	@Override
	public void setTitle(String _title) {
		title = _title;
		button.setText(title);
	}

	public void setItemType(int _ItemType) {
		ItemType = _ItemType;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// Without a handler a tap does nothing; ItemType stays 0 unless setItemType was called.
		if (eventHandler != null)
			eventHandler.onEvent(this, "click", ItemType);
	}
}
