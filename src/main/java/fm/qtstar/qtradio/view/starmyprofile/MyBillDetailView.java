/*
 * Shows one custom bill: an info header, a quick-action bar, a list of program rows and a mini
 * player laid over the bottom. update("setData") restores the node and its music schedule from
 * storage and feeds the current programs to a ManageableAdapter; other messages toggle manage mode
 * or refresh. Rows report back through onEvent as "itemCallback": "delete" removes a program from
 * the node, and "select_play" makes that row the one whose animation follows player status. The
 * constructor registers with the player and the root's play-info events, and close unregisters
 * both.
 */
package fm.qtstar.qtradio.view.starmyprofile;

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
import fm.qingting.qtradio.fm.IMediaEventListener;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ManageableAdapter;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.QuickOperationView;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyBillDetailView extends ViewGroupViewImpl implements
		IEventHandler, IMediaEventListener, RootNode.IPlayInfoEventListener {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout infoLayout = standardLayout.createChildLT(480,
			120, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout actionLayout = standardLayout.createChildLT(480,
			78, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private MyBillInfoView mInfoView;
	private QuickOperationView mActionView;
	private IAdapterIViewFactory factory;
	private ManageableAdapter adapter;
	private ListView mListView;
	private StarMiniView mMiniView;

	private CustomCategoryNode mNode;
	/**
	 * Holds the row that follows player status; only one row is tracked at a time.
	 */
	private WeakReference<MyBillDetailItemView> toPlayItem;

	public MyBillDetailView(Context context) {
		super(context);
		this.setBackgroundColor(0xfff2f3f5);
		mInfoView = new MyBillInfoView(context);
		this.addView(mInfoView);

		mActionView = new QuickOperationView(context);
		mActionView.setEventHandler(this);
		this.addView(mActionView);
		mActionView.setViewType("billdetail");

		// Every row the factory creates gets this view's hash code as its bitmap-cache key.
		final int hash = this.hashCode();
		// 生成Factory
		factory = new IAdapterIViewFactory() {

			@Override
			public IView createView(int position) {
				return new MyBillDetailItemView(getContext(), hash);
			}
		};
		// 生成adapter
		final List<Object> data = new ArrayList<Object>();
		adapter = new ManageableAdapter(data, factory);
		adapter.setEventHandler(this);
		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0x000000);
		mListView.setDivider(null);
		mListView.setHeaderDividersEnabled(false);
		mListView.setSelector(R.drawable.list_item_selector);
		mListView.addFooterView(new StarFooterView(context));
		mListView.setAdapter(adapter);
		this.addView(mListView);

		mMiniView = new StarMiniView(context);
		this.addView(mMiniView);

		PlayerAgent.getInstance().addMediaEventListener(this);
		InfoManager.getInstance().root().registerSubscribeEventListener(this, 1);
	}

	@Override
	public void update(String type, Object parameter) {

		if (type.equalsIgnoreCase("setData")) {
			if (parameter != null) {
				final CustomCategoryNode node = (CustomCategoryNode) parameter;
				mInfoView.update(type, parameter);
				// The node is restored from storage before it is kept. The list is replaced only
				// when a music schedule exists; otherwise the previous adapter data stays.
				node.restoreFromDB();
				mNode = node;
				if (node.mMusicScheduleNode != null) {
					node.mMusicScheduleNode.restoreVirtualProgramFromDB();
					final List<ProgramNode> curPlayList = node.mMusicScheduleNode
							.getCurrLstProgramNodes();
					final List<Object> proNodes = ListUtils
							.convertToObjectList(curPlayList);
					adapter.setData(proNodes);
				}
			}
		} else if (type.equalsIgnoreCase("showManage")) {
			adapter.showManage();
		} else if (type.equalsIgnoreCase("hideManage")) {
			adapter.hideManage();
		} else if (type.equalsIgnoreCase("refresh")) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void close(boolean animation) {
		// Undoes both registrations made in the constructor.
		PlayerAgent.getInstance().removeMediaEventListener(this);
		InfoManager.getInstance().root().unRegisterSubscribeEventListener(1, this);
		mInfoView.close(animation);
		mActionView.close(animation);
		mMiniView.destroy();
		final BitmapResourceCache bpc = BitmapResourceCache.getInstance();
		bpc.clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(
				View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec));
		infoLayout.scaleToBounds(standardLayout);
		actionLayout.scaleToBounds(standardLayout);
		miniLayout.scaleToBounds(standardLayout);

		infoLayout.measureView(mInfoView);
		actionLayout.measureView(mActionView);
		// The list is measured against the full standard size, although onLayout gives it less
		// height.
		standardLayout.measureView(mListView);
		miniLayout.measureView(mMiniView);
		
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Stacked at design scale: info 0–120, actions 120–198, list 198–800. The mini player sits
		// at 728–800 over the list's bottom and is drawn on top because it was added last.
		mInfoView.layout(0, 0, standardLayout.width, infoLayout.height);
		mActionView
				.layout(0, infoLayout.height, standardLayout.width,
						infoLayout.height + actionLayout.height);
		mListView.layout(0, infoLayout.height + actionLayout.height,
				standardLayout.width, standardLayout.height);
		mMiniView.layout(0, standardLayout.height - miniLayout.height,
				standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object sender, String type, Object parameter) {
		if (type.equalsIgnoreCase("quickcacheall")) {

			// Starts a download for every program in the current schedule list.
			if (mNode != null && mNode.mMusicScheduleNode != null
					&& mNode.mMusicScheduleNode.getCurrLstProgramNodes() != null) {
				final List<ProgramNode> lstNodes = mNode.mMusicScheduleNode
						.getCurrLstProgramNodes();
				for (int i = 0; i < lstNodes.size(); i++) {
					InfoManager.getInstance().root().mDownLoadInfoNode
							.startDownLoad(lstNodes.get(i));
				}
				return;
			}
		} else if (type.equalsIgnoreCase("itemCallback")) {
			final ItemParam item = (ItemParam) parameter;
			final String itemType = item.type;
			if (itemType.equalsIgnoreCase("delete")) {
				final ProgramNode toDeleteItem = (ProgramNode) item.param;
				final CustomCategoryNode mCustomCategoryNode = mNode;
				if (mCustomCategoryNode != null
						&& mCustomCategoryNode.mMusicScheduleNode != null
						&& mCustomCategoryNode.mMusicScheduleNode
								.getCurrLstProgramNodes() != null) {
					// The node is changed first and the adapter is then told to rebind its rows
					// from its data.
					mCustomCategoryNode.delNode(toDeleteItem);
					adapter.notifyDataSetChanged();
				}
			} else if (itemType.equalsIgnoreCase("select_play")) {
				// The previously tracked row is told "notPlaying" before it is replaced, so only
				// one row animates; item.param carries the row view itself.
				if (toPlayItem != null && toPlayItem.get() != null) {
					if (toPlayItem != null && toPlayItem.get() != null) {
						toPlayItem.get().update("notPlaying", null);
					}
				}
				toPlayItem = new WeakReference<MyBillDetailItemView>(
						(MyBillDetailItemView) item.param);
			}
		}
	}

	@Override
	public void onPlayStatusUpdated(PlayStatus status) {
		if (toPlayItem != null && toPlayItem.get() != null) {
			final MyBillDetailItemView playingItem = toPlayItem.get();
			// Only states PlayStatus.PLAYING and PlayStatus.STOPPED change the tracked row; any
			// other state leaves it as it is.
			if (status.state == PlayStatus.PLAYING) {
				playingItem.update("playing", null);
			} else if (status.state == PlayStatus.STOPPED) {
				playingItem.update("notPlaying", null);
			}
		}
	}

	@Override
	public void onPlayInfoUpdated(int infoname) {
		// Info id 1 matches the id used when registering in the constructor; every row is rebound
		// so each one rechecks whether it is playing.
		if (infoname == 1) {
			adapter.notifyDataSetChanged();
		}
	}

}
