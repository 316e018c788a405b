/*
 * Hosts a ListView of StarSearchItemView rows backed by a CustomizedAdapter2, whose data is
 * replaced as a whole through update("setData", list). Each row receives this view's hash code and
 * uses it as the parent key when it fetches its default avatar from BitmapResourceCache. Row
 * clicks come back through onEvent as itemCallback events carrying an ItemParam. An itemSelected
 * event is passed upward as selectNode with its StarNode.
 */
package fm.qtstar.qtradio.view.starsearchviews;

import android.content.Context;
import android.widget.ListView;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.view.StarFooterView;

import java.util.ArrayList;
import java.util.List;

public class StarSearchListView extends ViewGroupViewImpl implements
		IEventHandler, InfoManager.ISubscribeEventListener {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);

	private IAdapterIViewFactory factory;
	private CustomizedAdapter2 adapter;

	private ListView mListView;

	public StarSearchListView(Context context) {
		super(context);
		// Captured once, so every row the factory creates shares the same cache key.
		final int hash = this.hashCode();

		factory = new IAdapterIViewFactory() {

			@Override
			public IView createView(int viewType) {
				return new StarSearchItemView(getContext(), hash);
			}

		};

		List<Object> data = new ArrayList<Object>();
		adapter = new CustomizedAdapter2(data, factory);
		adapter.setEventHandler(this);

		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		// A transparent cache colour hint keeps the list from painting a solid colour behind rows
		// while scrolling.
		mListView.setCacheColorHint(0x00000000);
		mListView.setDivider(null);
		mListView.setHeaderDividersEnabled(false);
		mListView.setSelector(R.drawable.list_item_selector);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(new StarFooterView(context));
		mListView.setAdapter(adapter);
		addView(mListView);
	}

	@Override
	public void update(String arg0, Object arg1) {
		if (arg0.equalsIgnoreCase("setData")) {
			initData((List<Node>) arg1);
		}

	}

	private void initData(List<Node> list) {
		adapter.setData(ListUtils.convertToObjectList(list));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(measuredWidth, measuredHeight);
		standardLayout.measureView(mListView);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The list fills the whole scaled standard area from the top-left corner.
		mListView.layout(0, 0, standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object obj, String event, Object arg) {
		if (event.equalsIgnoreCase("itemCallback")) {
			ItemParam item = (ItemParam) arg;
			String type = item.type;
			// item.param must be a StarNode, or this cast throws.
			StarNode node = (StarNode) item.param;
			if (type.equalsIgnoreCase("itemSelected")) {
				dispatchActionEvent("selectNode", node);
			}
		}
	}

	@Override
	public void onNotification(String key) {

	}

	@Override
	public void close(boolean animation) {
		BitmapResourceCache.getInstance()
				.clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

}
