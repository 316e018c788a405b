/*
 * Shows a list of nodes that fills the whole view, with each row built as a MyReserveItemView. The
 * host drives the list through update: "setData" replaces the rows, "showManage" and "hideManage"
 * switch the adapter's manage mode, and "refresh" redraws the rows. Row callbacks reach onEvent
 * because this view is the adapter's event handler. A "delete" command from a row is passed upward
 * as a "deleteNode" action that carries the row's Node. close releases the bitmaps cached under
 * this view before the base class closes.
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

import java.util.ArrayList;
import java.util.List;

public class MyReserveView extends ViewGroupViewImpl implements
        IEventHandler, InfoManager.ISubscribeEventListener {

    /**
     * A 480x800 reference frame at offset 0,0; onMeasure scales it to the real size, so the list
     * always covers the whole view.
     */
    private final ViewLayout standardLayout = ViewLayout
            .createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
                    ViewLayout.FILL);

    private ListView mListView;
    private ManageableAdapter adapter;
    private IAdapterIViewFactory factory;

    public MyReserveView(Context context) {
        super(context);

        setBackgroundColor(0xfff2f3f5);

        // Every row from this factory gets the same id, taken from this view's hash code, so all
        // rows of one instance share one value.
        final int categoryId = this.hashCode();
        factory = new IAdapterIViewFactory() {
            @Override
            public IView createView(int position) {
                return new MyReserveItemView(getContext(), categoryId);
            }

        };

        List<Object> objects = new ArrayList<Object>();
        adapter = new ManageableAdapter(objects, factory);
        // This registration is what sends row callbacks into onEvent below.
        adapter.setEventHandler(this);
        mListView = new ListView(context);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        // A zero cache colour hint stops the list painting a solid colour behind rows while
        // scrolling, so the view's own background shows through.
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.list_item_selector);
        mListView.setAdapter(adapter);
        addView(mListView);
    }

    @Override
    public void onNotification(String type) {
    }

    @Override
    public void update(String type, Object para) {
        // For "setData", para must be a List of Node; the cast is unchecked. Unknown type strings
        // are ignored, and a null type throws NullPointerException.
        if (type.equalsIgnoreCase("setData")) {
            adapter.setData(ListUtils.convertToObjectList((List<Node>) para));
        }
        else if (type.equalsIgnoreCase("hideManage")) {
            adapter.hideManage();
        }
        else if (type.equalsIgnoreCase("showManage")){
            adapter.showManage();
        }
        else if (type.equalsIgnoreCase("refresh")) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(w, h);
        standardLayout.measureView(mListView);
        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The list takes the scaled frame from the top-left corner and ignores the bounds passed
        // in.
        mListView.layout(0, 0, standardLayout.width, standardLayout.height);
    }

    @Override
    public void onEvent(Object sender, String type, Object para) {
        // Only an item callback whose command is "delete" does anything; para must be an ItemParam
        // whose param is a Node.
        if (type.equalsIgnoreCase("itemCallback")) {
            ItemParam itemParam = (ItemParam) para;
            String command = itemParam.type;
            Node node = (Node)itemParam.param;
            if (command.equalsIgnoreCase("delete")){
                dispatchActionEvent("deleteNode", node);
            }
        }
    }
    
    @Override
    public void close(boolean animation) {
        // Drops the cached bitmaps keyed to this view before the base close runs.
        BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
        super.close(animation);
    }
}
