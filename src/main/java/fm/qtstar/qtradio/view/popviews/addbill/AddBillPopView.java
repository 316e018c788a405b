/*
 * Shows the add-to-bill popup: a title, one list row per custom category from
 * CustomCategoryManager, and a footer row for creating a new category, all over a rounded
 * background centered vertically. Calling update with setBubbleData stores the nodes to add and
 * reloads the rows. Picking a row appends those nodes to that category and sends cancelPop. The
 * footer forwards buildBill with the nodes through EventDispacthManager. A touch above or below
 * the box also sends cancelPop.
 */
package fm.qtstar.qtradio.view.popviews.addbill;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.manager.CustomCategoryManager;

import java.util.ArrayList;
import java.util.List;

public class AddBillPopView extends ViewGroupViewImpl implements IEventHandler, InfoManager.ISubscribeEventListener{
	private final ViewLayout standardLayout=ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * The list and title share a 15-unit left margin and a 450-unit width in the 480-wide standard
	 * space, leaving 15 units on each side.
	 */
	private final ViewLayout listLayout=standardLayout.createChildLT(450, 300, 15, 200, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout=standardLayout.createChildLT(450, 60, 15, 200, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Holds the nodes waiting to be added, set by update. While it is null, row clicks do nothing.
	 */
	private List<Node> mLstNodes;
	private AddBillBgView mBgView;
	private IAdapterIViewFactory factory;
	private CustomizedAdapter2 adapter;
	private ListView mListView;
	private AddBillFooterView mFooterView;
	private TextView mTitleView;
	
	public AddBillPopView(Context context) {
		super(context);
	
		// The rows and the footer all receive this hash as their bitmap cache key.
		int hash=hashCode();
// background view
		mBgView=new AddBillBgView(context);
		addView(mBgView);
// adapter
		factory=new IAdapterIViewFactory() {
			@Override
			public IView createView(int position) {
				return new AddBillItemView(getContext(),hash);
			}
		};
		// The list starts empty, and rows appear only after update supplies data.
		List<Object> data=new ArrayList<Object>();
		adapter=new CustomizedAdapter2(data, factory);
		adapter.setEventHandler(this);
// listview
		mListView=new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
//footview
		mFooterView=new AddBillFooterView(context,hash);
		mListView.addFooterView(mFooterView);
		mFooterView.setEventHandler(this);
		
		mListView.setAdapter(adapter);
		addView(mListView);
// title
		mTitleView=new TextView(context);
		mTitleView.setTextColor(0xff888888);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setText("添加到歌单");
		addView(mTitleView);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setBubbleData") &&param!=null){
			// Only the nodes to add come from param. The rows are reloaded from
			// CustomCategoryManager.
			mLstNodes=(List<Node>) param;
			List<Node> list=CustomCategoryManager.getInstance().getCustomCategoryNodes();
			adapter.setData(ListUtils.convertToObjectList(list));
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width=MeasureSpec.getSize(widthMeasureSpec);
		int height=MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(width, height);
		listLayout.scaleToBounds(standardLayout);
		titleLayout.scaleToBounds(standardLayout);
		
		titleLayout.measureView(mTitleView);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleLayout.height*0.4f);
		
		// The list may grow to three quarters of the view height, which is 600 of 800 at standard
		// scale. The background is then sized exactly to the title height plus the list's actual
		// height, so the box shrinks for short lists.
		mListView.measure(listLayout.getWidthMeasureSpec(), MeasureSpec.makeMeasureSpec(standardLayout.height*3/4, MeasureSpec.AT_MOST));
		mBgView.measure(listLayout.getWidthMeasureSpec(), MeasureSpec.makeMeasureSpec
				(titleLayout.height+mListView.getMeasuredHeight(), MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centers the box vertically, with the title at its top and the list directly under the
		// title.
		int top=(standardLayout.height-mBgView.getMeasuredHeight())/2;
		mBgView.layout(listLayout.leftMargin, top,
				standardLayout.width-listLayout.leftMargin, mBgView.getMeasuredHeight()+top);
		mTitleView.layout(titleLayout.leftMargin, top, standardLayout.width-titleLayout.leftMargin,
				titleLayout.height+top);
		mListView.layout(listLayout.leftMargin, titleLayout.height+top, standardLayout.width-listLayout.leftMargin, 
				titleLayout.height+top+mListView.getMeasuredHeight());
	}

	
	@Override
	public void onEvent(Object target, String type, Object param) {
		if (type.equalsIgnoreCase("buildBill")){
			EventDispacthManager.getInstance().dispatchAction("buildBill",mLstNodes);
		}else if (type.equalsIgnoreCase("itemCallback")&& param!=null){
			// Returns without closing the popup when no nodes were set.
			if (mLstNodes==null)
				return;
			ItemParam itemParam=(ItemParam) param;
			// Any other item action skips the add but still closes the popup.
			if (itemParam.type.equalsIgnoreCase("addTo")){
				Node p=(Node) itemParam.param;
				if (p==null)
					return;
				((CustomCategoryNode)p).addLstNodes(mLstNodes);
			}
			dispatchActionEvent("cancelPop", null);
		}
	}
	@Override
	public void onNotification(String type) {
	}
	
	@Override
	public void close(boolean animation) {
// recycle resources
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int top;
		// Only the down event is tested, so the rest of a gesture that began inside the box
		// reaches the children.
		if (ev.getAction()==MotionEvent.ACTION_DOWN){
			// Uses the same top as onLayout, so the hit test matches the drawn box.
			top=(standardLayout.height-mBgView.getMeasuredHeight())/2;
			float _y=ev.getY();
			// a touch above or below the popup closes it
			if (_y<top||_y>(mBgView.getMeasuredHeight()+top)){
				dispatchActionEvent("cancelPop", null);
				return true;
			}
		}
			
		return super.dispatchTouchEvent(ev);
	}




}
