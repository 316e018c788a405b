/*
 * Lays out a star's home page: the info strip fixed at the top, a list below it holding a header
 * view, recommended-star rows and a footer, and a mini player over the bottom. update("setData")
 * passes the star node to the header and info strip and fills the list from its recommendations,
 * while update("setRecommend") replaces the list contents. Events from the header and rows are
 * forwarded upward, and close shuts down the child views.
 */
package fm.qtstar.qtradio.view.starprofileviews;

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

public class StarHomePageMainView extends ViewGroupViewImpl implements IEventHandler, InfoManager.ISubscribeEventListener {
	private StarNode mNode;

	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout topLayout = standardLayout.createChildLT(480, 66, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private IAdapterIViewFactory factory;
	private CustomizedAdapter2 adapter;

	private StarHomePageInfoView mInfoView;
	private ListView mListView;
	private StarHomePageView mHeadView;
	private StarMiniView mMiniView;

	public StarHomePageMainView(Context context) {
		super(context);
		setBackgroundColor(0xfff2f3f5);

		// Every row receives this view's hashCode as its bitmap-cache parent key.
		final int hash = this.hashCode();
		factory = new IAdapterIViewFactory() {
			@Override
			public IView createView(int positoin) {
				return new StarHomePageItemView(getContext(), hash);
			}
		};
		List<Object> data = new ArrayList<Object>();
		adapter = new CustomizedAdapter2(data, factory);
		adapter.setEventHandler(this);

		mInfoView = new StarHomePageInfoView(context);
		addView(mInfoView);

		mListView = new ListView(context);
		mHeadView = new StarHomePageView(context);
		mListView.addHeaderView(mHeadView);
		mHeadView.setEventHandler(this);

		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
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
	public void update(String id, Object info) {
		if (id.equalsIgnoreCase("setData")) {
			if (info != null) {
				mNode = (StarNode) info;
				// A null or empty recommendation list leaves the adapter's current rows in place
				// instead of clearing them.
				if (mNode.mLstRecommendNodes != null && mNode.mLstRecommendNodes.size() != 0)
					adapter.setData(ListUtils.convertToObjectList(mNode.mLstRecommendNodes));
				initData((StarNode) info);
			}
		} else if (id.equalsIgnoreCase("setRecommend")) {
			if (info != null) {
				// Clearing first makes the new list replace the old rows instead of adding to
				// them.
				adapter.clear();
				adapter.setData(ListUtils.convertToObjectList((List) info));
			}
		}
	}

	private void initData(StarNode node) {
		mHeadView.update("setData", node);
		mInfoView.update("setData", node);
	}

	@Override
	public Object getValue(String key, Object param) {
		// Value queries are answered entirely by the header view.
		return mHeadView.getValue(key, param);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		standardLayout.scaleToBounds(w, h);
		topLayout.scaleToBounds(standardLayout);
		miniLayout.scaleToBounds(standardLayout);

		topLayout.measureView(mInfoView);
		miniLayout.measureView(mMiniView);
		// The list is measured to the full size. onLayout then starts it below the 66-unit top
		// strip, and the mini view, added after it, is drawn over its bottom 72 units.
		standardLayout.measureView(mListView);

		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mListView.layout(0, topLayout.height, standardLayout.width, standardLayout.height);
		mMiniView.layout(0, standardLayout.height - miniLayout.height, standardLayout.width, standardLayout.height);
		mInfoView.layout(0, 0, standardLayout.width, topLayout.height);
	}

	@Override
	public void onEvent(Object sender, String event, Object info) {
		// Events raised by the header view or adapter rows are re-dispatched upward unchanged.
		dispatchActionEvent(event, info);
	}

	@Override
	public void close(boolean animation) {
		// Children are closed explicitly so the info strip removes its player listener and pending
		// animation runnable.
		mMiniView.destroy();
		mInfoView.close(animation);
		mHeadView.close(animation);
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	public void onNotification(String id) {

	}

}
