/*
 * Builds the bar from three LinearLayout containers: the setters refill them, onMeasure scales the
 * reference layouts to the given size and measures each container, and onLayout centres the title
 * and places both sides. Every button the bar creates gets the bar as its event handler, so their
 * events come back through onEvent to the single bar listener. The title's text size is worked out
 * again on each measure pass, so a new title takes its size on the next one.
 */
package fm.qtstar.qtradio.view.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.view.navigation.items.TopButtonView;

/**
 * The top bar of the app's screens, laid out against a 480 by 60 reference: left and right
 * buttons and a centred title. A null item gives an icon button of its face type, an item with a
 * title a titled button, an item with a view that view. Setting an item replaces the one before.
 * Clicks reach the bar listener as 2 for left and 3 for right.
 */
public class NavigationBarTopView extends ViewGroupViewImpl implements IEventHandler {

	private LinearLayout leftContainer;
	private LinearLayout rightContainer;
	private LinearLayout titleContainer;

	private final int STANDARD_WIDTH = 480;
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(STANDARD_WIDTH, 60,
			STANDARD_WIDTH, 60, 0, 0, ViewLayout.FILL);
	/**
	 * 300 units starting at 90 is exactly where the centring in onLayout lands on a 480 bar: (480
	 * - 300) / 2 = 90.
	 */
	private final ViewLayout titleLayout = standardLayout.createChildLT(300, 60, 90, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Both sides share this 468-unit span, inset 6 at each end (6 + 468 + 6 = 480); only their
	 * gravity moves their content to the left or right end.
	 */
	private final ViewLayout sideLayout = standardLayout.createChildLT(468, 60, 6, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private TextView titleView;
	private NavigationBar.INavigationBarListener barListener;

	public NavigationBarTopView(Context context) {
		super(context);
		this.setBackgroundResource(R.drawable.bg_41);

		titleContainer = new LinearLayout(context);
		titleContainer.setGravity(Gravity.CENTER);
		// Added first, so the side containers added after it are drawn over the title and are
		// offered touches before it where they overlap.
		addView(titleContainer);

		leftContainer = new LinearLayout(context);
		leftContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(leftContainer);

		rightContainer = new LinearLayout(context);
		rightContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(rightContainer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		titleLayout.scaleToBounds(standardLayout);
		sideLayout.scaleToBounds(standardLayout);
		titleLayout.measureView(titleContainer);
		sideLayout.measureView(leftContainer);
		sideLayout.measureView(rightContainer);
		// 0.4 of the scaled title height, e.g. 24 px on a 60 px row; a custom title view is never
		// resized here.
		if (titleView != null)
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleLayout.height * 0.4f);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		titleContainer.layout((width - titleLayout.width) / 2, 0, (width + titleLayout.width) / 2, height);
		leftContainer.layout(sideLayout.leftMargin, 0, sideLayout.leftMargin + sideLayout.width, height);
		// Mirrored from the right edge: on a 480 bar both sides span 6 to 474 and so overlap
		// completely.
		rightContainer.layout(width - sideLayout.leftMargin - sideLayout.width, 0, width - sideLayout.leftMargin,
				height);
	}

	public void setLeftItem(NavigationBarItem item, NaviFaceType type) {
		setItem(leftContainer, item, type, 2);
	}

	public void setRightItem(NavigationBarItem item, NaviFaceType type) {
		setItem(rightContainer, item, type, 3);
	}

	private void setItem(LinearLayout container, NavigationBarItem item, NaviFaceType type, int itemType) {
		// Clearing first makes each call replace whatever the side held, a custom view included.
		container.removeAllViews();
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// A custom view wins; any other non-null item, even one with a null title, becomes a
		// DefaultView given the face type, the side's item type and this bar as handler.
		if (item != null && item.getCustomeView() != null) {
			container.addView(item.getCustomeView(), lp);
		} else if (item != null) {
			DefaultView view = new DefaultView(getContext(), type);
			view.setItemType(itemType);
			view.setEventHandler(this);
			view.setTitle(item.getTitle());
			container.addView(view, lp);
		} else {
			// A null item still yields a button of the face type alone, so a side cannot be left
			// empty through this method.
			TopButtonView view = new TopButtonView(getContext(), type);
			view.setItemType(itemType);
			view.setEventHandler(this);
			container.addView(view, lp);
		}
	}

	/**
	 * A custom view replaces the title; otherwise the title text is shown, white, centred, its
	 * size set on each measure.
	 */
	public void setTitleItem(NavigationBarItem item) {
		titleContainer.removeAllViews();
		// Cleared so onMeasure stops resizing a label that is no longer shown once a custom view
		// takes its place; item must be non-null, since its custom view is read directly.
		titleView = null;
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		if (item.getCustomeView() != null) {
			titleContainer.addView(item.getCustomeView(), lp);
		} else {
			titleView = new TextView(getContext());
			titleView.setText(item.getTitle());
			titleView.setTextColor(Color.WHITE);
			titleView.setGravity(Gravity.CENTER);
			titleView.setSingleLine(true);
			titleContainer.addView(titleView, lp);
		}
	}

	public void setBarListener(NavigationBar.INavigationBarListener listener) {
		this.barListener = listener;
	}

	@Override
	public void onEvent(Object sender, String type, Object param) {
		// Drops other event types, null params and any click that comes before a listener is set;
		// the param must be an Integer, since it is cast.
		if (type.equalsIgnoreCase("click") && param != null && barListener != null) {
			barListener.onItemClick((Integer) param, null);
		}
	}
}
