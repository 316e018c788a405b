/*
 * Shows a scrolling list of stars two per row, with a footer view and a mini player strip laid
 * over the bottom of the list. update("setData") pairs the incoming StarNode list and hands the
 * rows to a CustomizedAdapter2, whose factory builds one StarRegionItemView per position. Avatar
 * taps from a row return through onEvent and are re-dispatched as "selectNode". close destroys the
 * mini view and clears cached bitmaps held for this view.
 */
package fm.qtstar.qtradio.view.starregionviews;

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
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.util.ArrayList;
import java.util.List;

public class StarRegionView extends ViewGroupViewImpl implements IEventHandler,
		InfoManager.ISubscribeEventListener {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private IAdapterIViewFactory factory;
	private CustomizedAdapter2 adapter;
	private ListView mListView;
	private StarMiniView mMiniView;
	
	public StarRegionView(Context context) {
		super(context);
		setBackgroundColor(0xFFF2F3F5);
		// Every row receives this view's hashCode as its bitmap cache key, so all rows share one
		// cache group tied to this view.
		final int hash = hashCode();
		factory = new IAdapterIViewFactory() {
			
			@Override
			public IView createView(int position) {
				return new StarRegionItemView(getContext(), hash);
			}
		};
		List<Object> data = new ArrayList<Object>();
		adapter = new CustomizedAdapter2(data, factory);
		adapter.setEventHandler(this);
		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setHeaderDividersEnabled(false);
		mListView.addFooterView(new StarFooterView(context));
		mListView.setAdapter(adapter);
		addView(mListView);
		mMiniView = new StarMiniView(context);
		addView(mMiniView);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setData")) {
			// Unchecked cast: param must be a List of StarNode.
			initData((List<StarNode>) param);
		}
	}

	private void initData(List<StarNode> list) {
		adapter.setData(convertToPairData(list));
	}

	private List<Object> convertToPairData(List<StarNode> list) {
		List<Object> pairDatas = new ArrayList<Object>();
		// i is incremented once in the body and once by the loop, so each pass takes two entries;
		// for 5 stars the rows are (0,1), (2,3) and (4,null), and an empty list gives no rows.
		for (int i = 0; i < list.size(); i++) {
			i++;
			StarNode left = list.get(i - 1);
			StarNode right = null;
			if (i< list.size()) {
				right = list.get(i);
			}
			pairDatas.add(new StarRegionPairData(left, right));
		}
		return pairDatas;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		standardLayout.measureView(mListView);
		miniLayout.scaleToBounds(standardLayout);
		miniLayout.measureView(mMiniView);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mListView.layout(0, 0, standardLayout.width, standardLayout.height);
		// The mini view overlaps the bottom miniLayout.height of the list instead of shrinking it;
		// both children use the scaled standard size rather than l, t, r, b.
		mMiniView.layout(0, standardLayout.height - miniLayout.height, standardLayout.width, standardLayout.height);
	}
	
	@Override
	public void onEvent(Object target, String type, Object param) {
		// Only itemCallback events whose ItemParam type is itemSelect are handled; the StarNode is
		// forwarded unchanged as selectNode.
		if (type.equalsIgnoreCase("itemCallback")) {
			ItemParam itemParam = (ItemParam) param;
			String itemType = itemParam.type;
			StarNode node = (StarNode) itemParam.param;
			if (itemType.equalsIgnoreCase("itemSelect")) {
				dispatchActionEvent("selectNode", node);
			}
		}
	}
	
	@Override
	public void onNotification(String type) {}
	
	@Override
	public void close(boolean animation) {
		mMiniView.destroy();
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}
}
