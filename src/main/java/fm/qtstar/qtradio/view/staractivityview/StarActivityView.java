/*
 * Fills the screen with a list of node rows plus a footer, and lays a StarMiniView strip over the
 * bottom 72 design units. update("setData") takes a StarNode and hands its activity list to a
 * CustomizedAdapter2, whose rows are StarActivityItemView instances built by the factory. Events
 * raised through the adapter are passed up unchanged via dispatchActionEvent. close destroys the
 * mini view and clears this view's bitmap cache entries before the base close.
 */
package fm.qtstar.qtradio.view.staractivityview;

import android.content.Context;
import android.widget.ListView;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.util.ArrayList;
import java.util.List;

public class StarActivityView extends ViewGroupViewImpl implements IEventHandler, InfoManager.ISubscribeEventListener{
    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
    private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

    private ListView mListView;
    private CustomizedAdapter2 adapter;
    private StarMiniView mMiniView;
    private StarNode mNode;
    private IAdapterIViewFactory factory;

    public StarActivityView(Context context) {
        super(context);
        setBackgroundColor(0xFFF2F3F5);
        // Kept in a final local so the anonymous factory can use it; every row receives this same
        // value as its bitmap cache key.
        final int hash = this.hashCode();
        factory = new IAdapterIViewFactory() {
            public IView createView(int type) {
                // The type argument is ignored, so every row is the same item view class.
                return new StarActivityItemView(getContext(), hash);
            }
        };
        List<Object> content = new ArrayList<Object>();
        adapter = new CustomizedAdapter2(content, factory);
        adapter.setEventHandler(this);

        mListView = new ListView(context);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        // A cache color hint of 0 keeps the list transparent while scrolling, so the container's
        // grey background shows through.
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.list_item_selector);
        StarFooterView footer = new StarFooterView(context);
        // The footer is added before setAdapter, an order that older Android releases require.
        mListView.addFooterView(footer);
        mListView.setAdapter(adapter);

        addView(mListView);

        mMiniView = new StarMiniView(context);
        addView(mMiniView);
    }

    public void update(String id, Object data) {
        if (id.equalsIgnoreCase("setData")) {
            if (data == null) {
                // Null data is ignored, keeping the current node and rows.
                return;
            }
            mNode = (StarNode) data;
            // A null or empty activity list leaves whatever rows the adapter already holds,
            // although mNode is still replaced.
            if (mNode.mLstStarActivities != null && mNode.mLstStarActivities.size() != 0) {
                adapter.setData(ListUtils.convertToObjectList(mNode.mLstStarActivities));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(w, h);
        miniLayout.scaleToBounds(standardLayout);

        // The mini view is measured against the 72-unit strip, and the list against the whole
        // area.
        miniLayout.measureView(mMiniView);
        standardLayout.measureView(mListView);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The list spans the full height; the mini view, added after it, is drawn over the list's
        // bottom strip.
        mListView.layout(0, 0, standardLayout.width, standardLayout.height);
        mMiniView.layout(0, standardLayout.height - miniLayout.height, standardLayout.width, standardLayout.height);
    }
    @Override
    public void onEvent(Object target, String type, Object param) {
        dispatchActionEvent(type, param);
    }

    @Override
    public void close(boolean animation) {
        mMiniView.destroy();
        BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
        super.close(animation);
    }

    @Override
    public void onNotification(String type) {
    }
}
