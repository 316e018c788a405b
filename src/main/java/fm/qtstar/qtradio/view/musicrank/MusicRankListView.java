/*
 * Wraps a ListView of MusicRankItemView rows for billboard nodes and relays selection upward.
 * update("setData") converts the node list and hands it to a CustomizedAdapter2, whose factory
 * builds a row view on request. Row clicks return through the adapter as "itemCallback" events and
 * leave this view as "selectNode" carrying the BillboardNode. close clears the bitmap cache for
 * this view before the base close.
 */
package fm.qtstar.qtradio.view.musicrank;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.Node;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;

import java.util.ArrayList;
import java.util.List;

public class MusicRankListView extends ViewGroupViewImpl implements IEventHandler{

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private IAdapterIViewFactory factory;
	private CustomizedAdapter2 adapter;
	private ListView mListView;
	public MusicRankListView(Context context) {
		super(context);
		// Every row receives this view's hashCode as its cache owner key, so their placeholder,
		// mask and arrow bitmaps are grouped under this list.
		final int hash = hashCode();
		factory = new  IAdapterIViewFactory() {
			
			@Override
			public IView createView(int position) {
				return new MusicRankItemView(MusicRankListView.this.getContext(),hash);
			}
		};
		// Starts empty; rows appear only after a "setData" update.
		List<Object> objList = new ArrayList<Object>();
		adapter = new CustomizedAdapter2(objList, factory);
		adapter.setEventHandler(this);
		
		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		// A zero cache color hint and no divider let the background show while scrolling and leave
		// separators to each row's own drawn line.
		mListView.setCacheColorHint(0x00000000);
		mListView.setDivider(null);
		mListView.setHeaderDividersEnabled(false);
		mListView.setSelector(R.drawable.list_item_selector);
		mListView.setAdapter(adapter);
		addView(mListView);
	}

	@Override
	public void update(String type, Object parameter) {
		if(type.equalsIgnoreCase("setData")){
			// Unchecked cast: the parameter must be a List of Node; "setData" is the only type
			// handled.
			initData((List<Node>)parameter);
		}
	}
	
	private void initData(List<Node> nodes){
		adapter.setData(ListUtils.convertToObjectList(nodes));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

		standardLayout.scaleToBounds(widthSpecSize, heightSpecSize);
		standardLayout.measureView(mListView);
		// Reports the full offered size while the list itself is sized to the scaled design
		// bounds.
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mListView.layout(0, 0, standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object sender, String type, Object parameter) {
		if(type.equalsIgnoreCase("itemCallback")){
			ItemParam itemParam = (ItemParam)parameter;
			String callbackType = itemParam.type;
			// The cast runs before the callback type is checked, so every "itemCallback" parameter
			// must carry a BillboardNode.
			BillboardNode billboardNode = (BillboardNode)(itemParam.param);
			if(callbackType.equalsIgnoreCase("itemSelect")){
				dispatchActionEvent("selectNode", billboardNode);
			}
		}
	}
	
	@Override
	public void close(boolean animation){
		// 清除本视图的位图缓存
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	
	}
}
