/*
 * Shows a ranking of stars as a list that fills the whole view. A "setData" update hands a node
 * list to a PositionAdapter, which builds StarRankItemView rows and gives each row its index so it
 * can show its rank. Item callbacks of type "itemSelected" are sent upward as a "selectNode"
 * action carrying the StarNode, and close clears this view's cached bitmaps before the base close
 * runs.
 */
package fm.qtstar.qtradio.view.starrankviews;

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
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.view.StarFooterView;

import java.util.ArrayList;
import java.util.List;

public class StarRankListView extends ViewGroupViewImpl implements IEventHandler,
        InfoManager.ISubscribeEventListener {

    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800,
            480, 800, 0, 0, ViewLayout.FILL);
    private IAdapterIViewFactory factory;
    private PositionAdapter adapter;
    private ListView mListView;

    public StarRankListView(Context context) {
        super(context);

        // Every row gets this view's hash code as its key for the default-avatar bitmap cache.
        final int hash = this.hashCode();
        factory = new IAdapterIViewFactory() {

            @Override
            public IView createView(int position) {
                StarRankItemView itemView = new StarRankItemView(getContext(), hash);
                return itemView;
            }
        };
        List<Object> data = new ArrayList<Object>();
        adapter = new PositionAdapter(data, factory);
        adapter.setEventHandler(this);

        mListView = new ListView(context);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setHeaderDividersEnabled(false);
        mListView.setSelector(R.drawable.list_item_selector);
        // The footer is added before the adapter, as ListView requires on older Android versions.
        mListView.addFooterView(new StarFooterView(context));
        mListView.setAdapter(adapter);
        this.addView(mListView);
    }

    @Override
    public void update(String id, Object parameter) {
        if (id.equalsIgnoreCase("setData")) {
            // Expects a List of Node; the cast is unchecked, so the element type is not verified
            // here.
            initData((List<Node>) parameter);
        }
    }

    private void initData(List<Node> list) {
        adapter.setData(ListUtils.convertToObjectList(list));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(w, h);
        standardLayout.measureView(mListView);

        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The list takes the full scaled bounds, with nothing placed above or below it.
        mListView.layout(0, 0, standardLayout.width, standardLayout.height);
    }

    @Override
    public void onEvent(Object obj, String eventType, Object info) {
        if (eventType.equalsIgnoreCase("itemCallback")) {
            ItemParam iparam = (ItemParam)info;
            String type = iparam.type;
            // The parameter is cast to StarNode before the type is checked, so every item callback
            // is expected to carry one.
            StarNode tag = (StarNode)iparam.param;
            if (type.equalsIgnoreCase("itemSelected")) {
                // Other callback types are ignored.
                dispatchActionEvent("selectNode", tag);
            } 
        }
    }

    @Override
    public void close(boolean animation) {
        BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
        super.close(animation);
    }

    @Override
    public void onNotification(String type) {

    }
}
