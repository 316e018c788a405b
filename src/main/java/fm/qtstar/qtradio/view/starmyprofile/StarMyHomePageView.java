/*
 * Builds the profile home screen as a vertical stack. From the top it holds a user info panel, a
 * quick-operation bar, a tag strip, and then a list of favourite stars with a footer, with a mini
 * view pinned over the bottom edge. update drives it: "setData" reloads the favourites from
 * InfoManager's root, "setUser" forwards the user profile to the info panel, and the manage and
 * refresh commands go to the adapter. A "delete" callback from a row is passed upward as a
 * "deleteNode" action. close shuts each child down and then clears this view's bitmap cache.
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
import fm.qtstar.qtradio.view.QuickOperationView;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.util.ArrayList;
import java.util.List;

public class StarMyHomePageView extends ViewGroupViewImpl implements
        IEventHandler {
    private final ViewLayout standardLayout = ViewLayout
            .createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
                    ViewLayout.FILL);
    /**
     * The child layouts hold the heights of the info panel (120), action bar (78), tag strip (46)
     * and mini view (72) in 480x800 units. They are scaled against standardLayout in onMeasure, so
     * standardLayout must be scaled first.
     */
    private final ViewLayout infoLayout = standardLayout.createChildLT(480,
            120, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout actionLayout = standardLayout.createChildLT(480,
            78, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout tagLayout = standardLayout.createChildLT(480, 46,
            0, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72,
            0, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private StarMyInfoView mInfoView;
    private QuickOperationView mActionView;
    private StarTagView mTagView;
    private StarMiniView mMiniView;
    private ListView mListView;
    private ManageableAdapter adapter;
    private IAdapterIViewFactory factory;

    public StarMyHomePageView(Context context) {
        super(context);
        setBackgroundColor(0xfff2f3f5);

        mInfoView = new StarMyInfoView(context);
        addView(mInfoView);

        mActionView = new QuickOperationView(context);
        mActionView.setEventHandler(this);
        addView(mActionView);
        mActionView.setViewType("my");

        mTagView = new StarTagView(context);
        addView(mTagView);

        // Every row gets this view's hash code as a shared id, so all rows of one instance carry
        // the same value.
        final int categoryId = this.hashCode();
        factory = new IAdapterIViewFactory() {
            @Override
            public IView createView(int position) {
                return new StarMyStarsItemView(getContext(), categoryId);
            }

        };

        List<Object> objects = new ArrayList<Object>();
        adapter = new ManageableAdapter(objects, factory);
        // Without this registration, row callbacks would never reach onEvent.
        adapter.setEventHandler(this);
        mListView = new ListView(context);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setHeaderDividersEnabled(false);
        mListView.setSelector(R.drawable.list_item_selector);
        // The footer is added before setAdapter because older Android releases reject
        // addFooterView once an adapter is set.
        mListView.addFooterView(new StarFooterView(context));
        mListView.setAdapter(adapter);
        addView(mListView);

        // The mini view is added last, so it draws above the list, which runs beneath it to the
        // bottom edge.
        mMiniView = new StarMiniView(context);
        addView(mMiniView);
    }

    @Override
    public void close(boolean animation) {
        // Each child is closed before this view's cache is cleared and super.close runs; the info
        // panel is always closed without animation.
        mMiniView.destroy();
        mInfoView.close(false);
        mActionView.close(animation);
        mTagView.close(animation);
        BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
        super.close(animation);
    }

    @Override
    public void update(String type, Object para) {
        if (type.equalsIgnoreCase("setData")) {
            InfoManager im = InfoManager.getInstance();
            // Ignores para and reads the favourites directly from the InfoManager root.
            initData(im.root().mFavStarInofNode.getFavoriteStars());
        } else if (type.equalsIgnoreCase("setUser")) {
            mInfoView.update("setUser", InfoManager.getInstance()
                    .getUserProfile());
        } else if (type.equalsIgnoreCase("showManage")) {
            adapter.showManage();
        } else if (type.equalsIgnoreCase("hideManage")) {
            adapter.hideManage();
        } else if (type.equalsIgnoreCase("refresh")) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initData(List<Node> stars) {
        adapter.setData(ListUtils.convertToObjectList(stars));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Must come before the child scaleToBounds calls, since they scale from this layout's new
        // size.
        standardLayout.scaleToBounds(w, h);

        infoLayout.scaleToBounds(standardLayout);
        actionLayout.scaleToBounds(standardLayout);
        tagLayout.scaleToBounds(standardLayout);
        miniLayout.scaleToBounds(standardLayout);

        infoLayout.measureView(mInfoView);
        actionLayout.measureView(mActionView);
        tagLayout.measureView(mTagView);
        // The list is measured at the full frame size, even though onLayout gives it less height.
        standardLayout.measureView(mListView);
        miniLayout.measureView(mMiniView);

        // Reports the scaled frame size rather than the raw w and h.
        this.setMeasuredDimension(standardLayout.width, standardLayout.height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children stack top-down, and each top edge is the sum of the heights above it.
        mInfoView.layout(0, 0, standardLayout.width, infoLayout.height);
        mActionView.layout(0, infoLayout.height, standardLayout.width,
                infoLayout.height + actionLayout.height);
        mTagView.layout(0, infoLayout.height + actionLayout.height,
                standardLayout.width, infoLayout.height + actionLayout.height
                        + tagLayout.height);
        // At the 480x800 reference the list runs from 120+78+46=244 to 800, so it is 556 tall. The
        // mini view then covers 728 to 800, hiding the list's last 72 units.
        mListView.layout(0, infoLayout.height + actionLayout.height
                + tagLayout.height, standardLayout.width,
                standardLayout.height);
        mMiniView.layout(0, standardLayout.height - miniLayout.height,
                standardLayout.width, standardLayout.height);
    }

    @Override
    public void onEvent(Object sender, String type, Object para) {
        // The same delete forwarding as MyReserveView; para must be an ItemParam carrying a Node.
        if (type.equalsIgnoreCase("itemCallback")) {
            ItemParam itemParam = (ItemParam) para;
            String command = itemParam.type;
            Node node = (Node) itemParam.param;
            if (command.equalsIgnoreCase("delete")) {
                dispatchActionEvent("deleteNode", node);
            }

        }
    }
}
