/*
 * A full-screen popup container that hosts a single FeedbackPopListView and centers it within its
 * own bounds. Data passed to update goes straight to the list, and events the list raises return
 * through onEvent and are re-dispatched as action events from this view. onLayout reads the size
 * that onMeasure scaled standardLayout to, so measuring must come first.
 */
package fm.qtstar.qtradio.view.personalcenter.feedback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class FeedbackPopView extends ViewGroupViewImpl implements IEventHandler {

	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 800, 480, 800, 0, 0, ViewLayout.FILL);

	private final ViewLayout listLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);

	private FeedbackPopListView listView;

	public FeedbackPopView(Context context) {
		super(context);
		listView = new FeedbackPopListView(context);
		listView.setEventHandler(this);
		this.addView(listView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);

		// Scales the 480x800 reference layout to the real size; listLayout is then derived from
		// it.
		standardLayout.scaleToBounds(w, h);

		listLayout.scaleToBounds(standardLayout);
		listLayout.measureView(listView);

		this.setMeasuredDimension(w, h);
	}

	@Override
	public void update(String id, Object obj) {
		listView.update(id, obj);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = listView.getMeasuredHeight();
		int w = listView.getMeasuredWidth();
		// Centers the list: a width of 480 and a list width of 400 give left 40 and right 440.
		listView.layout((standardLayout.width - w) / 2,
				(standardLayout.height - h) / 2,
				(standardLayout.width + w) / 2,
				(standardLayout.height + h) / 2);
	}
	
	@Override
	public void onEvent(Object sender, String type, Object arg) {
		dispatchActionEvent(type, arg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
