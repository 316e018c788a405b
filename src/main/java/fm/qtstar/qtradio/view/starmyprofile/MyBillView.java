/*
 * Shows a full-size, scrollable list of custom category entries on a light grey background, built
 * from a list adapter whose rows are created by the factory set up in the constructor. A caller
 * drives the view through update with string commands: it replaces the list data, switches the
 * rows into or out of manage mode, or forces a redraw. Row events come back through onEvent and
 * are forwarded to this view's own listener as action events, and close releases cached bitmaps
 * before the base close runs.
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
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.view.starrankviews.PositionManageableAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBillView extends ViewGroupViewImpl implements IEventHandler,
		InfoManager.ISubscribeEventListener {

	/**
	 * Base design space of 480 by 800 units, rescaled to the real size in onMeasure before the
	 * list is measured and laid out.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);

	private IAdapterIViewFactory factory;
	private PositionManageableAdapter adapter;
	private ListView mListView;

	public MyBillView(Context context) {
		super(context);

		this.setBackgroundColor(0xfff2f3f5);

		// Every row gets this view's hash code, so bitmaps the rows load can be grouped under one
		// parent key.
		final int hash = this.hashCode();
		factory = new IAdapterIViewFactory() {

			@Override
			public IView createView(int nodeType) {
				return new MyBillItemView(getContext(), hash);
			}
		};

		// The adapter starts empty; rows appear only after a "setData" update.
		List<Object> data = new ArrayList<Object>();
		adapter = new PositionManageableAdapter(data, factory);
		adapter.setEventHandler(this);

		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0x000000);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.list_item_selector);
		mListView.setAdapter(adapter);

		this.addView(mListView);
	}

	/**
	 * Command names are matched ignoring case, and an unknown id does nothing.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void update(String id, Object object) {
		if (id.equalsIgnoreCase("setData")) {
			// A null payload leaves the current rows in place instead of clearing them.
			if (object != null) {
				adapter.setData(ListUtils.convertToObjectList((List) object));
			}
		} else if (id.equalsIgnoreCase("showManage")) {
			adapter.showManage();
		} else if (id.equalsIgnoreCase("hideManage")) {
			adapter.hideManage();
		} else if (id.equalsIgnoreCase("refresh")) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Takes the full size it is offered, whatever the measure mode, and gives all of it to the
	 * list.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		this.standardLayout.scaleToBounds(w, h);

		standardLayout.measureView(mListView);

		this.setMeasuredDimension(w, h);
	}

	/**
	 * Uses the scaled layout size from onMeasure, so it relies on measure having run first.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mListView.layout(0, 0, this.standardLayout.width,
				this.standardLayout.height);
	}

	/**
	 * Only "itemCallback" is handled; the row's action type and its node go out unchanged, with
	 * the node cast to CustomCategoryNode.
	 */
	@Override
	public void onEvent(Object sender, String eventType, Object param) {
		if (eventType.equalsIgnoreCase("itemCallback")) {
			ItemParam itemParam = (ItemParam) param;
			String type = itemParam.type;
			CustomCategoryNode node = (CustomCategoryNode) itemParam.param;
			dispatchActionEvent(type, node);
		}
	}

	@Override
	public void onNotification(String event) {

	}

	/**
	 * Clears cached bitmaps tied to this view before handing off to the base close.
	 */
	@Override
	public void close(boolean animation) {
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

}
