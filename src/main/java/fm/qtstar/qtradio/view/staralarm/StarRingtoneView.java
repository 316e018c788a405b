/*
 * A screen that lists one star's ringtone programs for the current weekday, with single selection
 * and a mini player docked at the bottom. update("setData") takes the weekday schedule from the
 * node's ringtone list and feeds its programs to a SingleCheckAdapter whose rows are
 * StarRingtoneItemView. An earlier "locate" id makes that call play the matching program once.
 * "checkthis" events from the rows come back through onEvent and move the adapter's checked index,
 * which getValue("getRingTone") reads.
 */
package fm.qtstar.qtradio.view.staralarm;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.ProgramsScheduleNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StarRingtoneView extends ViewGroupViewImpl implements
		IEventHandler, InfoManager.ISubscribeEventListener {

	private StarNode mNode;

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout miniLayout = standardLayout.createChildLT(480,
			72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private ListView mListView;
	private SingleCheckAdapter adapter;
	private IAdapterIViewFactory factory;

	private StarMiniView mMiniView;
	
	/**
	 * Program id set by update("locate"). It is cleared only after a later setData finds and plays
	 * the match.
	 */
	private String enableLocateId;

	public StarRingtoneView(Context context) {
		super(context);
		setBackgroundColor(0xfff2f3f5);

		// Captured so every row view created by the factory keys its bitmaps with this view's
		// hashCode.
		final int hash = hashCode();
		factory = new IAdapterIViewFactory() {
			@Override
			public IView createView(int position) {
				return new StarRingtoneItemView(StarRingtoneView.this
						.getContext(), hash);
			}
		};
		List<Object> data = new ArrayList<Object>();
		adapter = new SingleCheckAdapter(data, factory);
		adapter.setEventHandler(this);

		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.list_item_selector);
		// The footer is added before setAdapter, which older Android versions require.
		mListView.addFooterView(new StarFooterView(context));
		mListView.setAdapter(adapter);
		addView(mListView);
		
		mMiniView = new StarMiniView(context);
		addView(mMiniView);
	}

	/**
	 * Returns the index of the first program whose id matches enableLocateId, ignoring case.
	 * Returns -1 for a null or empty list, for no id, or for no match.
	 */
	private int getLocateIndex(List<ProgramNode> lstNode) {
		if (lstNode == null || lstNode.size() == 0) {
			return -1;
		}
		if (enableLocateId == null || enableLocateId.equalsIgnoreCase("")){
			return -1;
		}
		for (int n = 0; n < lstNode.size(); n++) {
			if (lstNode.get(n).programId.equalsIgnoreCase(enableLocateId)) {
				return n;
			}
		}
		return -1;
	}
	
	private void resetLocate(){
		enableLocateId = null;
	}

	/**
	 * "locate" must arrive before "setData" to take effect. A null param, a missing ringtone list,
	 * or a missing or empty schedule leaves the adapter's current data unchanged.
	 */
	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setData")) {
			if (param == null) {

			} else {
				mNode = (StarNode) param;
				if (mNode.mRingToneListNode != null) {
					Calendar cal = Calendar.getInstance();
					// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is passed
					// to the schedule lookup as is.
					int weekday = cal.get(Calendar.DAY_OF_WEEK);
					ProgramsScheduleNode scheduleNode = mNode.mRingToneListNode
							.getProgramScheduleNode(weekday);
					if (scheduleNode != null) {
						if ((scheduleNode.mLstPrograms != null)
								&& (scheduleNode.mLstPrograms.size() != 0)) {

							int index = getLocateIndex(scheduleNode.mLstPrograms);
							// Playback starts before the list data is replaced, and the locate id
							// is cleared so a later setData does not play it again.
							if (index != -1){
								PlayerAgent.getInstance().play(scheduleNode.mLstPrograms.get(index));
								resetLocate();
							}

							adapter.setData(ListUtils
									.convertToObjectList(scheduleNode.mLstPrograms));
						}
					}
				}
			}
		}else if (type.equalsIgnoreCase("locate")){
			enableLocateId = (String)param;
		}
	}

	@Override
	public void onNotification(String type) {

	}

	/**
	 * The list gets the full standard size, and the mini player is measured into its own 72-unit
	 * band.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		miniLayout.scaleToBounds(standardLayout);
		miniLayout.measureView(mMiniView);
		standardLayout.measureView(mListView);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The mini player is laid over the bottom band of the list rather than below it. In
		// reference units that band runs from 728 to 800.
		mListView.layout(0, 0, standardLayout.width, standardLayout.height);
		mMiniView.layout(0, standardLayout.height - miniLayout.height, standardLayout.width, 
				standardLayout.height);
	}

	/**
	 * Only "itemCallback" events whose item type is "checkthis" are handled, and the row's
	 * position from ItemParam becomes the checked index.
	 */
	@Override
	public void onEvent(Object target, String type, Object param) {
		if (type.equalsIgnoreCase("itemCallback")) {
			ItemParam itemParam = (ItemParam) param;
			if (itemParam.type.equalsIgnoreCase("checkthis")){
				int checkposition = itemParam.position;
				adapter.checkIndex(checkposition);
			}
		}
	}

	/**
	 * The mini player is destroyed and this view's cached bitmaps are cleared before the framework
	 * close runs.
	 */
	@Override
	public void close(boolean animation) {
		mMiniView.destroy();
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	/**
	 * Returns the adapter item at its current checked index. Any other type returns null.
	 */
	@Override
	public Object getValue(String type, Object param){
		if (type.equalsIgnoreCase("getRingTone")){
			int index = adapter.getIndex();
			return adapter.getItem(index);
		}
		return null;
	}
}
