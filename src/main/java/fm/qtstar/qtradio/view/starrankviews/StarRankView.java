/*
 * Builds the rank screen: the tab header on top, a two-page ViewPager of StarRankListView pages
 * below it, and a StarMiniView laid over the bottom of the pager. Tabs and pager stay in step both
 * ways: a tab tap arrives in onEvent as "selectIndex" and turns the pager, and a swipe reaches
 * onPageSelected, which sends "setIndex" to the tab view. Data enters through update, with
 * "setHKData" going to page 0 and "setMLData" to page 1. "selectNode" events from the pages are
 * passed upward unchanged.
 */
package fm.qtstar.qtradio.view.starrankviews;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.util.ArrayList;
import java.util.List;

public class StarRankView extends ViewGroupViewImpl implements IEventHandler {

	/**
	 * A 480x800 design canvas that onMeasure scales to the measured size; the child layouts scale
	 * with it.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout tabLayout = standardLayout.createChildLT(480, 62, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private StarRankTabView mTabView;
	private StarMiniView mMiniView;
	
	private ViewPager mViewPager;
	/**
	 * Page count reported by the adapter; buildViews creates two pages to match.
	 */
	private int ViewCnt = 2;
	private List<IView> mSubViews = new ArrayList<IView>();
	private int mCurrentIndex = 0;

	public StarRankView(Context context) {
		super(context);
		
		setBackgroundColor(0xfff2f3f5);
		
		mTabView = new StarRankTabView(context);
		addView(mTabView);
		mTabView.setEventHandler(this);
		
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		addView(mViewPager);
		
		buildViews();
		
		mMiniView = new StarMiniView(context);
		addView(mMiniView);
	}
	
	@Override
	public void close(boolean animation) {

		// Tears down the mini player, the tab view (which frees its bitmaps) and every page before
		// the group itself closes.
		mMiniView.destroy();

		mTabView.close(animation);

		for(int i=0;i < mSubViews.size();i++){
			mSubViews.get(i).close(animation);
		}

		super.close(animation);
	}

	private void buildViews() {
		for(int i=0;i < 2;i++){
			StarRankListView subView = new StarRankListView(getContext());
			subView.setEventHandler(this);
			mSubViews.add(subView);
		}
	}

	@Override
	public void update(String id, Object para){
		if(id.equalsIgnoreCase("setMLData")){
			// Page 1 sits under tab 1 and page 0 under tab 0, matching the label order in
			// StarRankTabView.
			mSubViews.get(1).update("setData", para);
		}else if(id.equalsIgnoreCase("setHKData")){
			mSubViews.get(0).update("setData", para);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		
		tabLayout.scaleToBounds(standardLayout);
		tabLayout.measureView(mTabView);
		
		// The pager gets the full height minus the tab strip.
		mViewPager.measure(standardLayout.getWidthMeasureSpec(), MeasureSpec.makeMeasureSpec(standardLayout.height-tabLayout.height, MeasureSpec.EXACTLY));
		
		miniLayout.scaleToBounds(standardLayout);
		miniLayout.measureView(mMiniView);
		
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		tabLayout.layoutView(mTabView);
		
		mViewPager.layout(0, tabLayout.height, standardLayout.width, standardLayout.height);
		
		// The mini player covers the last miniLayout.height pixels of the pager, so the pages lie
		// partly beneath it.
		mMiniView.layout(	0, 
							standardLayout.height - miniLayout.height, 
							standardLayout.width, 
							standardLayout.height);
	}
	
	@Override
	public void onEvent(Object sender, String eventType, Object para) {
		if(eventType.equalsIgnoreCase("selectIndex")){
			// Smooth scroll; the following onPageSelected sends "setIndex" back to the tab view,
			// which starts its indicator animation again.
			mViewPager.setCurrentItem((Integer)para, true);
		}
		else if(eventType.equalsIgnoreCase("selectNode")){
			dispatchActionEvent(eventType, para);
		}
	}
	
	private class MyAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return ViewCnt;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			mCurrentIndex = position;
			// Folds any position into 0..ViewCnt-1 and corrects a negative remainder; with two
			// pages, 0 and 1 map to themselves.
			int index = position%ViewCnt;
			if(index < 0) index+=ViewCnt;
			
			((ViewPager) container).addView(mSubViews.get(index).getView());
			// The returned IView is the key object the pager later passes to destroyItem and
			// isViewFromObject.
			return mSubViews.get(index);
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// Keeps the tab indicator in step with swipes as well as with taps.
			mCurrentIndex = position%ViewCnt;
			
			mTabView.update("setIndex", mCurrentIndex);
		}
	}
}
