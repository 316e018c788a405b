/*
 * Shows a scrolling list of activity nodes under a switchable header, with a mini player strip
 * pinned over the bottom of the list. update splits a node list between the header and the list
 * adapter. The adapter's rows are built by the factory and report their events back here, and
 * onEvent passes every event upward through dispatchActionEvent. dispatchTouchEvent sends gestures
 * that start on the header straight to it, bypassing the list. close shuts down the header and
 * mini player and clears this view's cached bitmaps before closing itself.
 */
package fm.qtstar.qtradio.view.staractivityview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;
import fm.qtstar.qtradio.view.starswitchview.StarSwitchHeadView;

import java.util.ArrayList;
import java.util.List;

public class ActivityAssembleView extends ViewGroupViewImpl implements
		IEventHandler, InfoManager.ISubscribeEventListener {
	/**
	 * Design canvas of 480 by 800; onMeasure scales it to the real size, and the child layout
	 * follows it.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	/**
	 * Mini player strip, 72 of the 800 design units high; onLayout places it at the bottom edge,
	 * so it overlaps the last part of the list.
	 */
	private final ViewLayout miniLayout = standardLayout.createChildLT(480,
			72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Set on ACTION_DOWN when the touch lands on the header and cleared on ACTION_UP,
	 * ACTION_CANCEL or the next hit-tested down; while it is set, dispatchTouchEvent sends events
	 * to the header.
	 */
	private boolean isHeadInTouchMode = false;

	private CustomizedAdapter2 adapter;
	private IAdapterIViewFactory factory;
	private ListView mListView;
	List<Object> cachelist = new ArrayList<Object>();
	private StarSwitchHeadView mHeadView;
	private StarMiniView mMiniView;

	public ActivityAssembleView(Context context) {
		super(context);
		setBackgroundColor(0xfff2f3f5);

		// Each row the factory creates receives this value.
		int hash = this.hashCode();

		factory = new IAdapterIViewFactory() {

			@Override
			public IView createView(int position) {
				return new StarActivityItemView(ActivityAssembleView.this
						.getContext(), hash);
			}
		};

		// The adapter starts empty; rows appear only after update receives setData.
		List<Object> data = new ArrayList<Object>();
		adapter = new CustomizedAdapter2(data, factory);
		adapter.setEventHandler(this);

		mListView = new ListView(context);
		mHeadView = new StarSwitchHeadView(context);
		mHeadView.setEventHandler(this);
		// The header precedes the adapter rows, so when the list is scrolled to the top, child 0
		// is the header, which dispatchTouchEvent relies on.
		mListView.addHeaderView(mHeadView);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		// A transparent cache hint lets the grey background show through while scrolling.
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.list_item_selector);

		mListView.addFooterView(new StarFooterView(context));

		mListView.setAdapter(adapter);
		addView(mListView);

		mMiniView = new StarMiniView(context);
		addView(mMiniView);
	}

	@Override
	public void update(String id, Object object) {
		// Any other id, or a null object, leaves both the header and the list unchanged.
		if (id.equalsIgnoreCase("setData") && object != null) {
			List<Node> list = (List<Node>) object;
			// Example: 8 nodes give header 0..4 and rows 5..7, while 3 nodes give the header
			// all three and the rows an empty list.
			List<Node> recommendList = list.subList(0, Math.min(5, list.size()));
			mHeadView.update("setData", recommendList);

			// the first five nodes go to the header, the rest to the list
			adapter.setData(ListUtils.convertToObjectList(list.subList(
					Math.min(5, list.size()), list.size())));
		}
	}

	@Override
	public void onNotification(String notificationType) {

	}

	/**
	 * The header is picked by hit-testing on ACTION_DOWN. Once it takes a gesture, every later
	 * event of it, up to its ACTION_UP or ACTION_CANCEL, goes to the header, so the list never
	 * sees that gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hit-testing runs only while the list is at the top, because only then is child 0 the
		// header; a down event further along the list falls through to the last branch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& mListView.getFirstVisiblePosition() == 0) {
			isHeadInTouchMode = false;
			View headerView = mListView.getChildAt(0);
			Rect rc = new Rect();
			headerView.getHitRect(rc);

			// getHitRect is relative to the list, so shifting it by the list's top puts it in this
			// view's coordinates, where the event's x and y are measured.
			rc.top += mListView.getTop();
			rc.bottom += mListView.getTop();
			boolean result = rc.contains((int) ev.getX(), (int) ev.getY());
			if (result) {
				isHeadInTouchMode = true;
				mHeadView.dispatchTouchEvent(ev);
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL
				|| ev.getAction() == MotionEvent.ACTION_UP) {
			// The last event of a header gesture goes to the header and clears the flag; otherwise
			// the event goes on to the list.
			if (isHeadInTouchMode) {
				isHeadInTouchMode = false;
				mHeadView.dispatchTouchEvent(ev);
				return true;
			}
			isHeadInTouchMode = false;
		} else {
			if (isHeadInTouchMode) {
				mHeadView.dispatchTouchEvent(ev);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The mini layout is scaled from the standard one, so the parent must be scaled first.
		standardLayout.scaleToBounds(w, h);
		miniLayout.scaleToBounds(standardLayout);

		miniLayout.measureView(mMiniView);
		// The list gets the full size; the mini view sits over its lower part rather than
		// shrinking it.
		standardLayout.measureView(mListView);
		this.setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mListView.layout(0, 0, standardLayout.width, standardLayout.height);

		// Bottom-aligned: at the 800-unit design size the strip spans 728 to 800.
		mMiniView.layout(0, standardLayout.height - miniLayout.height,
				standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object obj, String eventType, Object param) {
		// Events from the header and the rows are passed upward unchanged, and their source object
		// is dropped.
		this.dispatchActionEvent(eventType, param);
	}

	@Override
	public void close(boolean clearup) {
		// The header and mini view are released and this view's bitmaps are cleared from
		// BitmapResourceCache before the superclass closes.
		mHeadView.close(clearup);
		mMiniView.destroy();
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(clearup);
	}

}
