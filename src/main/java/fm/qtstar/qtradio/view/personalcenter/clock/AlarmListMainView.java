/*
 * Wraps a single AlarmListView that fills a frame scaled from a 480x800 design. Updates pass
 * straight down to the list. Events the list raises come back through onEvent and are
 * re-dispatched upward as action events. Closing shuts the list first, then this container.
 */
package fm.qtstar.qtradio.view.personalcenter.clock;

import android.content.Context;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class AlarmListMainView extends ViewGroupViewImpl implements IEventHandler {

	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private AlarmListView listView;

	public AlarmListMainView(Context context) {
		super(context);
		this.setBackgroundColor(0xfff2f3f5);
		
		listView = new AlarmListView(context);
		// Registering this view as the list's handler routes the list's events into onEvent below.
		listView.setEventHandler(this);
		this.addView(listView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		// The child is measured against the same scaled bounds, so it takes the whole frame.
		standardLayout.measureView(listView);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The given bounds are ignored; the position comes from standardLayout as scaled in
		// onMeasure, so layout relies on measure having run.
		standardLayout.layoutView(listView);
	}

	@Override
	public void update(String type, Object param) {
		listView.update(type, param);
	}

	@Override
	public void onEvent(Object object, String event, Object param) {
		dispatchActionEvent(event, param);
	}

	@Override
	public void close(boolean animated) {
		// The list always closes without animation; only this container's own close uses the
		// animated flag.
		listView.close(false);
		super.close(animated);
	}
}
