/*
 * Builds a screen from a header, a quick-operation bar, a ListView of MusicItemView rows, and a
 * mini player pinned to the bottom. update("setData") fills the list adapter and keeps the node
 * list. The "quickplay", "quickaddto" and "quickcacheall" events arriving in onEvent act on that
 * list. update("setHeadData") goes to the header. close tears down the children and releases
 * cached bitmaps.
 */
package fm.qtstar.qtradio.view.musicrank;

import android.content.Context;
import android.widget.ListView;

import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.QuickOperationView;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;
import fm.qtstar.qtradio.view.starrankviews.PositionAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicItemListMainView extends ViewGroupViewImpl implements IEventHandler{
	
	private final ViewLayout standardLayout=ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * The header is 125 tall at the top and the bar 78 tall below it, so the list starts at 203.
	 * The mini player's top margin is not used; onLayout anchors it to the bottom.
	 */
	private final ViewLayout headerLayout=standardLayout.createChildLT(480, 125,0, 0 , ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout operationLayout=standardLayout.createChildLT(480, 78, 0, 125, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout miniLayout=standardLayout.createChildLT(480, 72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	

	private MusicHeaderView mMusicHeaderView;
	private QuickOperationView mQuickOperationView;
	private ListView mListView;
	private PositionAdapter adapter;
	private IAdapterIViewFactory factory;
	private List<Node> mLstNodes;
	private StarMiniView mMiniView;

	public MusicItemListMainView(Context context) {
		super(context);
		
		setBackgroundColor(0xFFF2F3F5);
		
		mQuickOperationView=new QuickOperationView(context);
		addView(mQuickOperationView);
		mQuickOperationView.setEventHandler(this);
		mQuickOperationView.setViewType("bill");
		
		mMusicHeaderView=new MusicHeaderView(context);
		addView(mMusicHeaderView);
		
		// Each row view receives this view's hash code.
		final int hash=this.hashCode();
		factory=new IAdapterIViewFactory(){
			@Override
			public IView createView(int type) {
				return new MusicItemView(getContext(),hash);
			}
		};
		// The adapter starts empty until setData arrives.
		List<Object> data=new ArrayList<Object>();
		adapter=new PositionAdapter(data, factory);
		adapter.setEventHandler(this);
		
		mListView=new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setHeaderDividersEnabled(false);
		mListView.setSelector(R.drawable.list_item_selector);
		// The footer is added before setAdapter, as older ListView versions require.
		mListView.addFooterView(new StarFooterView(context));
		mListView.setAdapter(adapter);
		
		addView(mListView);
		
		mMiniView=new StarMiniView(context);
		addView(mMiniView);
	}

	@Override
	public void update(String id, Object object) {
		if(id.equalsIgnoreCase("setData")){
			// Unchecked cast. The same list is kept in mLstNodes for the quick-operation handlers.
			mLstNodes=(List<Node>)object;
			adapter.setData(ListUtils.convertToObjectList(mLstNodes));
		}else if(id.equalsIgnoreCase("setHeadData")){
			mMusicHeaderView.update(id,object);
		}
	}
	
	@Override
	public void close(boolean animation) {
		// The children are shut down before this view's own cache entries are cleared and
		// super.close runs.
		mMiniView.destroy();
		mMusicHeaderView.close(animation);
		mQuickOperationView.close(animation);
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this,0);
		super.close(animation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
		headerLayout.scaleToBounds(standardLayout);
		headerLayout.measureView(mMusicHeaderView);
		operationLayout.scaleToBounds(standardLayout);
		operationLayout.measureView(mQuickOperationView);
		// The list is measured at full screen size, but onLayout gives it only the area below the
		// bar.
		standardLayout.measureView(mListView);
		miniLayout.scaleToBounds(standardLayout);
		miniLayout.measureView(mMiniView);
		
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t,
			int r, int b) {
		headerLayout.layoutView(mMusicHeaderView);
		mQuickOperationView.layout(0, headerLayout.height, standardLayout.width, headerLayout.height+operationLayout.height);
		mListView.layout(0, headerLayout.height+operationLayout.height, standardLayout.width, standardLayout.height);
		// Added last, the mini player draws over the bottom 72 units of the list.
		mMiniView.layout(0, standardLayout.height-miniLayout.height, standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object target, String type, Object param) {
		if(type.equalsIgnoreCase("selectIndex")){
			
		}else if(type.equalsIgnoreCase("quickplay")){
			// With no nodes there is nothing to play.
			if((mLstNodes==null)||(mLstNodes.size()==0)){
				return;
			}
			// Quick play always starts the first node.
			PlayerAgent.getInstance().play(mLstNodes.get(0));
		}else if(type.equalsIgnoreCase("quickaddto")){
			if((mLstNodes==null)||(mLstNodes.size()==0)){
				return;
			}
			EventDispacthManager.getInstance().dispatchAction("showaddto", mLstNodes);
		}else if(type.equalsIgnoreCase("quickcacheall")){
			// A null list is skipped; an empty one just runs no iterations.
			if(mLstNodes!=null){
				for(int i=0;i<mLstNodes.size();i++){
					InfoManager.getInstance().root().mDownLoadInfoNode.startDownLoad(mLstNodes.get(i));
				}
			}
		}
	}


}
