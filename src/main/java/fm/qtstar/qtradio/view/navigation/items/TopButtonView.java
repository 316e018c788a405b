/*
 * A navigation-bar item made of a single button whose background comes from the face type passed
 * to the constructor. The background shows the highlight drawable when pressed or focused and the
 * normal drawable otherwise. Clicks go to the registered event handler as a "click" event carrying
 * the value from setItemType. onMeasure scales the fixed layout to the given size, and onLayout
 * places the button using those scaled values, so it depends on onMeasure having run first.
 */
package fm.qtstar.qtradio.view.navigation.items;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;

public class TopButtonView extends ViewGroupViewImpl implements
		NavigationBar.INavigationItemDefaultView, View.OnClickListener {
	private Button button;
	private ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(71, 54, 468, 60, 0, 3,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private NaviFaceType type = NaviFaceType.BACK;
	private int ItemType;
	private IEventHandler eventHandler;

	public TopButtonView(Context context, NaviFaceType _type) {
		super(context);

		final Resources res = context.getResources();
		this.type = _type;

		final int highlightRes = type.getHighlightRes();
		final int normalRes = type.getNormalRes();
		StateListDrawable sd = new StateListDrawable();
		// If either resource is missing or decoding runs out of memory, the exception is caught
		// and the button is still given the state list, which may then have fewer entries or none.
		try {
			Drawable highlightDrawable = res.getDrawable(highlightRes);
			Drawable normalDrawable = res.getDrawable(normalRes);
			// A StateListDrawable uses the first entry whose states match, so the pressed and
			// focused entries must be added before the plain enabled one; otherwise an enabled,
			// pressed button would match ENABLED_STATE_SET and never highlight.
			sd.addState(View.PRESSED_ENABLED_STATE_SET, highlightDrawable);
			sd.addState(View.ENABLED_FOCUSED_STATE_SET, highlightDrawable);
			sd.addState(View.ENABLED_STATE_SET, normalDrawable);
			sd.addState(View.FOCUSED_STATE_SET, highlightDrawable);
			sd.addState(View.EMPTY_STATE_SET, normalDrawable);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			
		}
		button = new Button(context);
		button.setBackgroundDrawable(sd);
		button.setOnClickListener(this);
		this.addView(button);
	}

	@Override
	public void setEventHandler(IEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		final int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);

		button.setPadding(0, 0, 0, 0);
		standardLayout.measureView(button);
		// The width is the scaled button width, but the height is the full height offered by the
		// parent.
		setMeasuredDimension(standardLayout.width, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The button's bounds come from standardLayout as scaled in the last onMeasure call.
		button.layout(standardLayout.leftMargin, standardLayout.topMargin,
				standardLayout.leftMargin + standardLayout.width,
				standardLayout.topMargin + standardLayout.height);
	}

	@Override
	public void setTitle(String _title) {
	}

	public void setItemType(int ItemType) {
		this.ItemType = ItemType;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// With no handler the click is dropped; ItemType stays 0 if setItemType was never called.
		if (eventHandler != null) {
			eventHandler.onEvent(this, "click", ItemType);
		}
	}
}
