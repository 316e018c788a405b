/*
 * Lays out a navigation bar with a left container, a right container, a centred title container
 * and a bottom-line image, all sized from layouts built against the 480 standard width and scaled
 * to the real bounds. Callers add items through setLeftItem, setRightItem and setTitleItem. An
 * item without a custom view becomes a DefaultView tagged 2, 3 or 1, and its clicks return through
 * onEvent to the bar listener with that tag. The bar also exposes a width-scaled bottom offset
 * through getValue.
 */
package fm.qtstar.qtradio.view.navigation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;

public class NavigationBarTempView extends ViewGroupViewImpl implements IEventHandler {

	private LinearLayout leftContainer;
	private LinearLayout rightContainer;
	private LinearLayout titleContainer;
	private ImageView lineView;

	private final int STANDARD_WIDTH = 480;
	private final int BOTTOM_OFFSET = 30;
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(STANDARD_WIDTH, 66,
			STANDARD_WIDTH, 66, 0, 0, ViewLayout.FILL);

	private final ViewLayout titleLayout = ViewLayout.createViewLayoutWithBoundsLT(232, 66, STANDARD_WIDTH, 66, 124, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH);

	private final ViewLayout rightLayout = ViewLayout.createViewLayoutWithBoundsLT(468, 66, STANDARD_WIDTH, 66, 5, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH);

	private final ViewLayout leftLayout = ViewLayout.createViewLayoutWithBoundsLT(468, 66, STANDARD_WIDTH, 66, 5, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CH);

	private final ViewLayout lineLayout = ViewLayout.createViewLayoutWithBoundsLT(STANDARD_WIDTH, 2, STANDARD_WIDTH,
			66, 0, 0, ViewLayout.LTR | ViewLayout.SLTR | ViewLayout.CH | ViewLayout.SHW);

	private NavigationBar.INavigationBarListener barListener;
	/**
	 * Scaled copy of BOTTOM_OFFSET, updated in both onMeasure and onLayout as width * 30 / 480, so
	 * a width of 720 gives 45.
	 */
	private int bottomOffset = BOTTOM_OFFSET;

	public NavigationBarTempView(Context context) {
		super(context);
		this.setBackgroundResource(R.drawable.bg_41);

		titleContainer = new LinearLayout(context);
		titleContainer.setGravity(Gravity.CENTER);
		// The title stays invisible until setTitleItem adds a custom view or a non-empty title.
		titleContainer.setVisibility(View.INVISIBLE);
		addView(titleContainer);

		rightContainer = new LinearLayout(context);
		rightContainer.setGravity(Gravity.RIGHT);
		addView(rightContainer);

		leftContainer = new LinearLayout(context);
		leftContainer.setGravity(Gravity.LEFT);
		addView(leftContainer);

		lineView = new ImageView(context);
		lineView.setImageResource(R.drawable.navi_bottom_line);
		lineView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(lineView);

		// An empty title only clears the container, so the null face type is never used here.
		setTitleItem(new NavigationBarItem(""), null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		bottomOffset = width * BOTTOM_OFFSET / STANDARD_WIDTH;
		// Every child layout scales from standardLayout, so standardLayout must be scaled first.
		standardLayout.scaleToBounds(width, height);
		titleLayout.scaleToBounds(standardLayout);
		rightLayout.scaleToBounds(standardLayout);
		leftLayout.scaleToBounds(standardLayout);
		lineLayout.scaleToBounds(standardLayout);

		titleLayout.measureView(titleContainer);
		titleContainer.measure(MeasureSpec.makeMeasureSpec(titleLayout.getWidthMeasureSpec(), MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(titleLayout.getHeightMeasureSpec(), MeasureSpec.UNSPECIFIED));

		rightLayout.measureView(rightContainer);
		leftLayout.measureView(leftContainer);

		lineLayout.measureView(lineView);

		// The bar reports the scaled standard size, not the raw spec size.
		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;

		bottomOffset = width * BOTTOM_OFFSET / STANDARD_WIDTH;
		// onLayout rescales from the final bounds, which may differ from those seen in onMeasure;
		// lineLayout is not rescaled here and keeps its height from the last measure.
		standardLayout.scaleToBounds(width, height);

		titleLayout.scaleToBounds(standardLayout);
		rightLayout.scaleToBounds(standardLayout);
		leftLayout.scaleToBounds(standardLayout);

		// When the bar is taller than the scaled standard height, the three containers keep their
		// layout positions and move down by half the excess: a height of 100 against 66 gives a 17
		// px shift.
		if (height > standardLayout.height) {
			int topOffset = (height - standardLayout.height) / 2;
			titleContainer.layout(titleLayout.getLeft(), titleLayout.getTop() + topOffset, titleLayout.getRight(),
					titleLayout.getBottom() + topOffset);
			rightContainer.layout(rightLayout.getLeft(), rightLayout.getTop() + topOffset, rightLayout.getRight(),
					rightLayout.getBottom() + topOffset);
			leftContainer.layout(leftLayout.getLeft(), leftLayout.getTop() + topOffset, leftLayout.getRight(),
					leftLayout.getBottom() + topOffset);
		} else {
			// Otherwise the title is centred horizontally, and the right container uses the same
			// margin from the right edge that the left container uses from the left.
			titleContainer.layout((standardLayout.width - titleLayout.width) / 2, 0,
					(standardLayout.width + titleLayout.width) / 2, titleLayout.height);
			leftContainer.layout(leftLayout.leftMargin, 0, leftLayout.leftMargin + leftLayout.width, leftLayout.height);
			rightContainer.layout(standardLayout.width - rightLayout.leftMargin - rightLayout.width, 0,
					standardLayout.width - rightLayout.leftMargin, rightLayout.height);
		}
		// The line spans the full width, starting at the top edge.
		lineView.layout(0, 0, standardLayout.width, lineLayout.height);
	}

	@Override
	public Object getValue(String key, Object parm) {
		// Only the key bottomOffset, matched ignoring case, returns a value; any other key gives
		// null.
		return (key.equalsIgnoreCase("bottomOffset")) ? Integer.valueOf(bottomOffset) : null;
	}

	/**
	 * A null item is ignored, and items are appended without clearing the container, so repeated
	 * calls add more buttons side by side.
	 */
	public void setRightItem(NavigationBarItem item, NaviFaceType type) {
		if (item == null)
			return;
		final LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		if (item.getCustomeView() == null) {
			final DefaultView rightView = new DefaultView(getContext(), type);
			// Tag 3 marks the right button in click events.
			rightView.setItemType(3);
			rightView.setEventHandler(this);
			rightView.setTitle(item.getTitle());
			rightContainer.setVisibility(View.VISIBLE);
			rightContainer.addView(rightView, rightLP);
		} else {
			rightContainer.setVisibility(View.VISIBLE);
			rightContainer.addView(item.getCustomeView(), rightLP);
		}
	}

	public void setLeftItem(NavigationBarItem item, NaviFaceType type) {
		if (item == null)
			return;
		final LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		if (item.getCustomeView() == null) {
			final DefaultView rightView = new DefaultView(getContext(), type);
			// Tag 2 marks the left button in click events.
			rightView.setItemType(2);
			rightView.setEventHandler(this);
			rightView.setTitle(item.getTitle());
			leftContainer.setVisibility(View.VISIBLE);
			leftContainer.addView(rightView, leftLP);
		} else {
			leftContainer.setVisibility(View.VISIBLE);
			leftContainer.addView(item.getCustomeView(), leftLP);
		}
	}

	public void setTitleItem(NavigationBarItem item, NaviFaceType _type) {
		if (item == null)
			return;
		// Unlike the side containers, the title container is emptied first, so each call replaces
		// the previous title.
		titleContainer.removeAllViews();
		final LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// A custom view takes precedence; a null or empty title with no custom view leaves the
		// container empty and keeps its current visibility.
		if (item.getCustomeView() != null) {
			titleContainer.addView(item.getCustomeView(), titleLP);
			titleContainer.setVisibility(View.VISIBLE);
		} else if (item.getTitle() != null && !item.getTitle().equalsIgnoreCase("")) {
			final LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			final DefaultView rightView = new DefaultView(getContext(), _type);
			// Tag 1 marks the title button in click events.
			rightView.setItemType(1);
			rightView.setEventHandler(this);
			rightView.setTitle(item.getTitle());
			titleContainer.setVisibility(View.VISIBLE);
			titleContainer.addView(rightView, leftLP);
		}
	}

	public void setBarListener(NavigationBar.INavigationBarListener listener) {
		this.barListener = listener;
	}

	@Override
	public void onEvent(Object obj, String type, Object parm) {
		// The parm is the Integer tag sent by a DefaultView child, and the listener receives it
		// with a null second argument.
		if (type.equalsIgnoreCase("click") && (parm != null)) {
			barListener.onItemClick((Integer) parm, null);
		}
	}
}
