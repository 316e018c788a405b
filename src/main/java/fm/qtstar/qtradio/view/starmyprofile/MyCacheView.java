/*
 * Shows a list of cached programs with a footer view, and overlays a mini player strip along the
 * bottom edge. Rows are MyCacheItemView instances built by the factory and fed by a manageable
 * adapter. A caller drives the view with update commands for the data, manage mode and redraws.
 * When a row sends a "delete" action, onEvent passes it on as a "deleteNode" action event with the
 * node. On close the mini player is destroyed and cached bitmaps for this view are cleared.
 */
package fm.qtstar.qtradio.view.starmyprofile;

import android.content.Context;
import android.widget.ListView;

import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ManageableAdapter;
import fm.qingting.qtradio.model.Node;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.util.ArrayList;
import java.util.List;

public class MyCacheView extends ViewGroupViewImpl implements IEventHandler,
		InfoManager.ISubscribeEventListener {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	/**
	 * A 480 by 72 strip at the base scale, which onLayout places against the bottom edge.
	 */
	private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private IAdapterIViewFactory factory;
	private ManageableAdapter adapter;
	private ListView mListView;
	private StarMiniView mMiniView;

	public MyCacheView(Context context) {
		super(context);

		this.setBackgroundColor(0xfff2f3f5);

		// Passed to every row as the parent key for the bitmaps it loads.
		final int hash = this.hashCode();
		factory = new IAdapterIViewFactory() {

			@Override
			public IView createView(int nodeType) {
				return new MyCacheItemView(getContext(), hash);
			}
		};

		List<Object> data = new ArrayList<Object>();
		adapter = new ManageableAdapter(data, factory);
		adapter.setEventHandler(this);

		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0x000000);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.list_item_selector);

		// The footer is added before setAdapter, which older Android list views require for header
		// and footer views.
		StarFooterView footer = new StarFooterView(getContext());
		mListView.addFooterView(footer);
		mListView.setAdapter(adapter);

		this.addView(mListView);

		mMiniView = new StarMiniView(context);
		addView(mMiniView);
	}

	/**
	 * Unlike the bill list, "setData" does not check the payload for null before converting it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void update(String id, Object object) {
		if (id.equalsIgnoreCase("setData")) {
			adapter.setData(ListUtils
					.convertToObjectList((List) object));
		} else if (id.equalsIgnoreCase("hideManage")) {
			adapter.hideManage();
		} else if (id.equalsIgnoreCase("showManage")) {
			adapter.showManage();
		} else if (id.equalsIgnoreCase("refresh")) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * The mini strip is scaled and measured first, then the list gets the whole area.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		this.standardLayout.scaleToBounds(w, h);
		this.miniLayout.scaleToBounds(standardLayout);
		miniLayout.measureView(mMiniView);
		standardLayout.measureView(mListView);

		this.setMeasuredDimension(w, h);
	}

	/**
	 * The list fills the full area and the mini view is laid out over its lower part, so the two
	 * overlap.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mListView.layout(0, 0, this.standardLayout.width,
				this.standardLayout.height);
		// At an 800-unit height, the strip spans y = 728 to 800.
		mMiniView.layout(0, standardLayout.height - miniLayout.height,
				standardLayout.width, standardLayout.height);
	}

	/**
	 * Only "delete" row actions are passed on, renamed to "deleteNode"; any other row action type
	 * is dropped.
	 */
	@Override
	public void onEvent(Object sender, String eventType, Object param) {
		if (eventType.equalsIgnoreCase("itemCallback")) {
			ItemParam itemParam = (ItemParam) param;
			String type = itemParam.type;
			Node node = (Node) itemParam.param;
			if (type.equalsIgnoreCase("delete"))
				dispatchActionEvent("deleteNode", node);
		}
	}

	@Override
	public void onNotification(String event) {

	}

	@Override
	public void close(boolean animation) {
		// Destroys the mini player before clearing bitmaps and closing the base view.
		mMiniView.destroy();
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

}
