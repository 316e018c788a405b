/*
 * Shows a ListView of StarPlayListItemView rows, filled from the program list that belongs to the
 * node passed with "setData". It keeps a weak reference to the row last reported through an
 * "itemCallback" event and forwards player state changes to that row. Before storing a new row, it
 * tells the previous one "notPlaying", so only one row animates at a time. The constructor
 * registers with the player and the root info node; close unregisters both and clears this view's
 * cached bitmaps. A play-info update of category 1 refreshes all rows.
 */
package fm.qtstar.qtradio.view.starplaylist;

import android.content.Context;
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
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StarPlayListView extends ViewGroupViewImpl implements
		IEventHandler, InfoManager.ISubscribeEventListener,
		IMediaEventListener, RootNode.IPlayInfoEventListener {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private CustomizedAdapter2 adapter;
	private ListView mListView;
	private WeakReference<StarPlayListItemView> toPlayItem;
	private IAdapterIViewFactory factory;

	public StarPlayListView(Context context) {
		super(context);
		this.setBackgroundColor(0xfff2f3f5);
		// Every row gets this view's hash code as its bitmap cache key.
		final int hash = hashCode();
		factory = new IAdapterIViewFactory() {
			@Override
			public IView createView(int position) {
				return new StarPlayListItemView(getContext(), hash);
			}
		};
		// The list stays empty until "setData" supplies nodes.
		List<Object> data = new ArrayList<Object>();
		adapter = new CustomizedAdapter2(data, factory);
		adapter.setEventHandler(this);

		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		// A cache colour hint of 0 keeps the list transparent while it scrolls, so the view's
		// background shows through.
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.list_item_selector);
		mListView.setAdapter(adapter);
		this.addView(mListView);

		PlayerAgent.getInstance().addMediaEventListener(this);
		// The id 1 here must match the id passed to unRegisterSubscribeEventListener in close.
		InfoManager.getInstance().root()
				.registerSubscribeEventListener(this, 1);
	}

	@Override
	public void update(String id, Object arg) {
		if (id.equalsIgnoreCase("setData") && arg != null) {
			// Under a "star" parent, the program's contentType picks the list: 1 for the program
			// schedule, 2 for music, 3 for ringtones. If no list matches, or the matching schedule
			// is null, the adapter keeps its previous data.
			Node node = (Node) arg;
			Node parentNode = node.parent;
			if (parentNode != null
					&& parentNode.nodeName.equalsIgnoreCase("star")) {
				List<ProgramNode> lst = null;
				if (((ProgramNode) node).contentType == 1
						&& ((StarNode) parentNode).mProgramsScheduleNode != null) {
					lst = ((StarNode) parentNode).mProgramsScheduleNode
							.getCurrLstProgramNodes();
				} else if (((ProgramNode) node).contentType == 2
						&& ((StarNode) parentNode).mMusicScheduleNode != null) {
					lst = ((StarNode) parentNode).mMusicScheduleNode
							.getCurrLstProgramNodes();
				}
				if (((ProgramNode) node).contentType == 3
						&& ((StarNode) parentNode).mRingToneListNode != null) {
					lst = ((StarNode) parentNode).mRingToneListNode
							.getCurrLstProgramNodes();
				}
				if (lst != null) {
					adapter.setData(ListUtils.convertToObjectList(lst));
				}
			} else if (parentNode != null
					&& parentNode.nodeName
							.equalsIgnoreCase("customcategory")
					&& ((CustomCategoryNode) parentNode).mMusicScheduleNode != null) {
				// Under a "customcategory" parent, the music schedule is used whatever the
				// contentType is.
				List<ProgramNode> lst = ((CustomCategoryNode) parentNode).mMusicScheduleNode
						.getCurrLstProgramNodes();
				adapter.setData(ListUtils.convertToObjectList(lst));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		// The ListView fills the whole view, as onLayout also places it.
		standardLayout.measureView(mListView);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mListView.layout(0, 0, standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object source, String eventType, Object info) {
		if (eventType.equalsIgnoreCase("ringtone")) {
			// Ringtone events are passed upward unchanged.
			this.dispatchActionEvent(eventType, info);
		} else if (eventType.equalsIgnoreCase("itemCallback")) {
			ItemParam param = (ItemParam) info;
			// A different row reporting itself turns off the old row's animation. The weak
			// reference lets a row that has been discarded be collected.
			if (toPlayItem != null && toPlayItem.get() != null
					&& param.param != toPlayItem.get()) {
				toPlayItem.get().update("notPlaying", null);
			}
			toPlayItem = new WeakReference<StarPlayListItemView>(
					(StarPlayListItemView) param.param);
		}
	}

	@Override
	public void close(boolean animation) {
		PlayerAgent.getInstance().removeMediaEventListener(this);
		InfoManager.getInstance().root()
				.unRegisterSubscribeEventListener(1, this);
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	public void onNotification(String id) {
	}

	@Override
	public void onPlayStatusUpdated(PlayStatus status) {
		// States other than PLAYING and STOPPED leave the row as it is.
		if (toPlayItem != null && toPlayItem.get() != null) {
			StarPlayListItemView play = toPlayItem.get();
			// PlayStatus.PLAYING: playing, PlayStatus.STOPPED: stopped
			if (status.state == PlayStatus.PLAYING) {
				play.update("playing", null);
			} else if (status.state == PlayStatus.STOPPED) {
				play.update("notPlaying", null);
			}
		}
	}

	@Override
	public void onPlayInfoUpdated(int category) {
		if (category == 1) {
			// Only category 1 rebinds the rows; other categories are ignored.
			adapter.notifyDataSetChanged();
		}
	}
}
