/*
 * Builds the same state-list navigation button as DefaultView, but sizes its width to the title.
 * onMeasure scales a horizontal space to the available width, measures the title text at the
 * derived text size, and sizes the button to that text width plus the space on both sides. Taps
 * are forwarded to the event handler as "click" events carrying the item type.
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

class DefaultViewAutoScale extends ViewGroupViewImpl implements NavigationBar.INavigationItemDefaultView,
		View.OnClickListener {

	private IEventHandler eventHandler;
	private Button button;

	/**
	 * Horizontal space on each side of the title, recomputed from the width on every measure; it
	 * is 20 until the first measure.
	 */
	private int space = 20;
	private final int SPACE = 20;
	private final int STANDARD_WIDTH = 480;
	private String title = " ";

	private ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(124, 54, STANDARD_WIDTH, 66, 0, 10,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH | ViewLayout.SHW);

	private Paint textPaint = new Paint();
	private Rect textBound = new Rect();

	private NaviFaceType type = NaviFaceType.BACK;
	private int ItemType;

	public DefaultViewAutoScale(Context context, NaviFaceType _type) {
		super(context);
		Resources res = context.getResources();
		type = _type;
		final int highlightRes = type.getHighlightRes();
		final int normalRes = type.getNormalRes();

		StateListDrawable sd = new StateListDrawable();
		Drawable highlightDrawable = res.getDrawable(highlightRes);
		Drawable normalDrawable = res.getDrawable(normalRes);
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

		// This must run before the button is measured, because the button width depends on space.
		resize(width);

		standardLayout.scaleToBounds(width, height);

		final float textSize = standardLayout.height * 0.4F;
		final int bottomPadding = (int) (standardLayout.height * 0.12F);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setPadding(0, 0, 0, bottomPadding);
		// The paint gets the same size as the button text, so textBound matches the width of the
		// rendered title.
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(title, 0, title.length(), textBound);
		// The width is forced exactly to the text plus both spaces, and the height follows the
		// scaled layout's height spec.
		button.measure(
				MeasureSpec.makeMeasureSpec(space * 2 + textBound.width(), MeasureSpec.EXACTLY),
				standardLayout.getHeightMeasureSpec()
				);
		// Replaces the scaled width with the text-fitted one, which the view then reports as its
		// own width: a width of 720 gives a space of 30, so a 100 px title gives 160.
		standardLayout.width = space * 2 + textBound.width();
		setMeasuredDimension(standardLayout.width, height);
	}

	private void resize(int width) {
		// Integer math scales 20 per 480 units and truncates: 720 gives 30, and 500 gives 10000 /
		// 480 = 20.
		space = width * SPACE / STANDARD_WIDTH;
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
		// ItemType is 0 unless setItemType set it.
		if (eventHandler != null)
			eventHandler.onEvent(this, "click", ItemType);
	}
}
