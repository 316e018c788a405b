/*
 * Shows a star's music programs for the current weekday in a ListView whose rows are
 * StarMusicItemView instances, with a footer view and a StarMiniView laid over the bottom of the
 * list. A "setData" update picks the day's schedule from the StarNode and loads its program list
 * into the adapter. The row named by the latest "itemCallback" event is kept in a weak reference;
 * it receives "playing" and "notPlaying" updates from player status changes, and the row held
 * before it is told "notPlaying". Player and subscription listeners are registered in the
 * constructor and removed in close.
 */
package fm.qtstar.qtradio.view.starmusic;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.fm.IMediaEventListener;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramsScheduleNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StarMusicListView extends ViewGroupViewImpl implements IEventHandler,
		InfoManager.ISubscribeEventListener, IMediaEventListener, RootNode.IPlayInfoEventListener {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout miniLayout = standardLayout.createChildLT(480,
			72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private IAdapterIViewFactory factory;
	private CustomizedAdapter2 adapter;
	private ListView mListView;
	private StarNode mNode;
	private StarMiniView mMiniView;
	/**
	 * Weak, so a row the list discards is not kept alive; only this row gets play-state updates
	 * from onPlayStatusUpdated.
	 */
	private WeakReference<StarMusicItemView> toPlayItem;

	public StarMusicListView(Context context) {
		super(context);
		setBackgroundColor(0xfff2f3f5);
		// Captured once so every row passes the same hash to BitmapResourceCache for its bitmaps.
		final int hash = this.hashCode();
		factory = new IAdapterIViewFactory() {

			@Override
			public IView createView(int position) {
				return new StarMusicItemView(getContext(), hash);
			}
		};
		List<Object> data = new ArrayList<Object>();
		adapter = new CustomizedAdapter2(data, factory);
		adapter.setEventHandler(this);
		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.list_item_selector);
		StarFooterView footerView = new StarFooterView(context);
		mListView.addFooterView(footerView);
		mListView.setAdapter(adapter);
		addView(mListView);
		mMiniView = new StarMiniView(context);
		addView(mMiniView);
		// These registrations are only undone in close, so close must run when the view is
		// dropped.
		PlayerAgent.getInstance().addMediaEventListener(this);
		InfoManager.getInstance().root()
				.registerSubscribeEventListener(this, 1);
	}

	@Override
	public void update(String id, Object args) {
		if (id.equalsIgnoreCase("setData")) {
			mNode = (StarNode) args;
			if (mNode.mMusicScheduleNode != null) {
				Calendar mCalendar = Calendar.getInstance();
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is passed straight to
				// getProgramScheduleNode.
				int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
				ProgramsScheduleNode mScheduleNode = mNode.mMusicScheduleNode
						.getProgramScheduleNode(weekDay);
				// A missing or empty schedule returns without touching the adapter, so the rows
				// shown before remain.
				if ((mScheduleNode == null) || (mScheduleNode.mLstPrograms == null) || (mScheduleNode.mLstPrograms.size() == 0)) {
					return;
				}
				adapter.setData(ListUtils
						.convertToObjectList(mScheduleNode.mLstPrograms));
			}
		}
	}
	
	@Override
	public void onNotification(String id) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		// The list fills the whole bounds and the mini view is measured on its own 72-of-800 band,
		// so it overlays the list's bottom.
		standardLayout.measureView(mListView);
		miniLayout.scaleToBounds(standardLayout);
		miniLayout.measureView(mMiniView);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mListView.layout(0, 0, standardLayout.width, standardLayout.height);
		// In reference units the mini view spans 800 - 72 = 728 to 800 vertically.
		mMiniView.layout(0, standardLayout.height - miniLayout.height,
				standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object sender, String eventType, Object param) {
		if (eventType.equalsIgnoreCase("ringtone")) {
			dispatchActionEvent(eventType, param);
		} else if (eventType.equalsIgnoreCase("itemCallback")) {
			ItemParam itemParam = (ItemParam) param;
			if (toPlayItem != null && toPlayItem.get() != null) {
				// Switching to a different row stops the old row's animation, so only the latest
				// tracked row shows playing through this path.
				if (itemParam.param != toPlayItem.get()) {
					toPlayItem.get().update("notPlaying", null);
				}
			}
			toPlayItem = new WeakReference<StarMusicItemView>((StarMusicItemView) itemParam.param);
		}
	}
	
	@Override
	public void close(boolean animation) {
		// Undoes the constructor's registrations and frees this view's cached bitmaps before
		// closing.
		PlayerAgent.getInstance().removeMediaEventListener(this);
		InfoManager.getInstance().root()
				.unRegisterSubscribeEventListener(1, this);
		mMiniView.destroy();
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	public void onPlayStatusUpdated(PlayStatus status) {
		if (toPlayItem != null && toPlayItem.get() != null) {
			StarMusicItemView itemView = toPlayItem.get();
			// Only PLAYING and STOPPED change the row; any other state leaves its display as it
			// was.
			if (status.state == PlayStatus.PLAYING) {
				itemView.update("playing", null);
			} else if (status.state == PlayStatus.STOPPED) {
				itemView.update("notPlaying", null);
			}
		}
	}

	@Override
	public void onPlayInfoUpdated(int type) {
		// Play info type 1 makes the adapter redraw its rows with the current data.
		if (type == 1) {
			adapter.notifyDataSetChanged();
		}
		
	}
}
