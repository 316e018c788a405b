/*
 * Shows one star's programs for today in a list under a quick-operation bar, with a mini player
 * laid over the bottom edge. A "setData" update picks the current weekday's schedule from the
 * StarNode, fills the adapter and keeps that program list for the quick actions. A "locate" update
 * sent before it makes that same call start playing the matching program. Item callbacks remember
 * the tapped row by weak reference, and player status events mark that row as playing or not
 * playing. The constructor registers with the player and the subscribe-event source, and close
 * must be called to unregister both.
 */
package fm.qtstar.qtradio.view.starprogram;

import android.content.Context;
import android.widget.ListView;
import android.widget.Toast;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.fm.IMediaEventListener;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.ProgramsScheduleNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.view.QuickOperationView;
import fm.qtstar.qtradio.view.StarFooterView;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StarProgramView extends ViewGroupViewImpl implements IEventHandler,
        InfoManager.ISubscribeEventListener, IMediaEventListener, RootNode.IPlayInfoEventListener {

    /**
     * Design canvas of 480 by 800 units that fills the view; the two child layouts below are sized
     * against it and scaled with it in onMeasure.
     */
    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800,
            480, 800, 0, 0, ViewLayout.FILL);
    /**
     * Strip for the mini player, placed against the bottom edge in onLayout.
     */
    private final ViewLayout miniLayout = standardLayout.createChildLT(480, 72, 0, 0,
            ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * Strip for the quick-operation bar at the top; its scaled height is also where the list
     * starts.
     */
    private final ViewLayout topLayout = standardLayout.createChildLT(480, 78, 0, 0,
            ViewLayout.SCALE_FLAG_SLTCW);
    private IAdapterIViewFactory factory;
    private CustomizedAdapter2 adapter;
    private ListView mListView;
    private StarMiniView mMiniView;
    private StarNode mNode;
    private QuickOperationView mOperationView;
    /**
     * Row last reported through an item callback, held weakly so a discarded row view can still be
     * collected; when get() returns null, status updates skip it.
     */
    private WeakReference<StarProgramItemView> toPlayItem;
    /**
     * Program id waiting to be played on the next "setData"; null when nothing is pending.
     */
    private String enableLocateId;

    public StarProgramView(Context context) {
        super(context);
        this.setBackgroundColor(0xFFf2f3f5);

        // The hash code is captured for the item factory, so every row created for this list gets
        // the same value.
        final int hash = this.hashCode();
        factory = new IAdapterIViewFactory() {

            @Override
            public IView createView(int position) {
                StarProgramItemView itemView = new StarProgramItemView(getContext(), hash);
                return itemView;
            }
        };
        List<Object> data = new ArrayList<Object>();
        adapter = new CustomizedAdapter2(data, factory);
        adapter.setEventHandler(this);

        mListView = new ListView(context);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.list_item_selector);
        // The footer is added before setAdapter, as ListView requires on older Android versions.
        mListView.addFooterView(new StarFooterView(context));
        mListView.setAdapter(adapter);
        this.addView(mListView);
        mMiniView = new StarMiniView(context);
        // Added after the list, so it draws on top of the list's bottom strip.
        this.addView(mMiniView);

        mOperationView = new QuickOperationView(context);
        mOperationView.setEventHandler(this);
        this.addView(mOperationView);
        mOperationView.setViewType("program");

        // Both registrations are undone in close, and the subscribe type 1 must match the one
        // passed there.
        PlayerAgent.getInstance().addMediaEventListener(this);
        InfoManager.getInstance().root()
                .registerSubscribeEventListener(this, 1);
    }

    /**
     * Returns the index of the first program whose id equals enableLocateId ignoring case, or -1
     * when the list is empty or no id is pending; for ids A, B, C and pending "b" the result is 1.
     */
    private int getLocateIndex(List<ProgramNode> lstNode) {
        if (lstNode == null || lstNode.size() == 0 || enableLocateId == null
                || enableLocateId.equalsIgnoreCase("")) {
            return -1;
        }
        for (int i = 0; i < lstNode.size(); i++) {
            if (lstNode.get(i).programId.equalsIgnoreCase(enableLocateId)) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Cleared after a successful locate so a later "setData" does not start the same program
     * again.
     */
    private void resetLocate() {
        enableLocateId = null;
    }

    @Override
    public void update(String id, Object parameter) {
        if (id.equalsIgnoreCase("setData")) {
            if (parameter != null) {
                mNode = (StarNode) parameter;
                if (mNode.mProgramsScheduleNode != null) {
                    // Calendar numbers the days from Sunday as 1 to Saturday as 7, and that value
                    // goes straight to the schedule lookup.
                    final int wd = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    ProgramsScheduleNode node = mNode.mProgramsScheduleNode
                            .getProgramScheduleNode(wd);
                    if ((node != null) && (node.mLstPrograms != null) && node.mLstPrograms.size() != 0) {
                        // Replaced only when today's list has programs; otherwise the quick
                        // actions keep the previous list, or null if none was ever set.
                        mLstNodes = node.mLstPrograms;
                        int index = getLocateIndex(node.mLstPrograms);
                        // A pending id that is not in today's list stays set and is tried again on
                        // the next "setData".
                        if (index != -1) {
                            PlayerAgent.getInstance().play(node.mLstPrograms.get(index));
                            resetLocate();
                        }
                        adapter.setData(ListUtils.convertToObjectList(node.mLstPrograms));
                    }
                }
            }
        } else if (id.equalsIgnoreCase("locate")) {
            // Only stores the id; the play happens on the following "setData", so callers must
            // send "locate" first.
            enableLocateId = (String) parameter;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        // The child layouts are scaled from standardLayout, so it must be fitted to the measured
        // bounds first.
        standardLayout.scaleToBounds(w, h);
        standardLayout.measureView(mListView);
        topLayout.scaleToBounds(standardLayout);
        topLayout.measureView(mOperationView);
        miniLayout.scaleToBounds(standardLayout);
        miniLayout.measureView(mMiniView);
        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        topLayout.layoutView(mOperationView);
        // The list fills everything below the operation bar, including the strip that the mini
        // player covers.
        mListView
                .layout(0, topLayout.height, standardLayout.width, standardLayout.height);
        mMiniView.layout(0, standardLayout.height - miniLayout.height, standardLayout.width,
                standardLayout.height);
    }

    private List<ProgramNode> mLstNodes;

    @Override
    public void onEvent(Object obj, String eventType, Object info) {
        // Ringtone requests are passed up unchanged through this view's own action dispatch.
        if (eventType.equalsIgnoreCase("ringtone")) {
            dispatchActionEvent(eventType, info);
        } else if (eventType.equalsIgnoreCase("quickplay")) {
            if (mLstNodes != null && mLstNodes.size() != 0) {
                PlayerAgent.getInstance().play(mLstNodes.get(0));
            }
        } else if (eventType.equalsIgnoreCase("quickaddto")) {
            EventDispacthManager.getInstance().dispatchAction("showAddto", mLstNodes);
        } else if (eventType.equalsIgnoreCase("quickcacheall")) {
            if (mLstNodes != null) {
                Toast.makeText(getContext(), "开始缓存全部节目...", Toast.LENGTH_LONG).show();
                for (int i = 0; i < mLstNodes.size(); i++) {
                    // Every program is queued for download in turn; the toast appears before the
                    // loop starts.
                    InfoManager.getInstance().root().mDownLoadInfoNode.startDownLoad(mLstNodes
                            .get(i));
                }
            }
        } else if (eventType.equalsIgnoreCase("itemCallback")) {
            ItemParam iparam = (ItemParam) info;
            if (toPlayItem != null && toPlayItem.get() != null && toPlayItem != null
                    && toPlayItem.get() != null) {
                // The previously remembered row is switched off before the new one replaces it, so
                // this path leaves at most one row marked as playing.
                toPlayItem.get().update("notPlaying", null);
            }
            // Item callbacks are expected to carry the StarProgramItemView itself as their
            // parameter.
            toPlayItem = new WeakReference<StarProgramItemView>((StarProgramItemView) iparam.param);
        }
    }

    @Override
    public void close(boolean animation) {
        // Undoes the constructor's registrations so the player and the subscribe source stop
        // calling into this closed view.
        PlayerAgent.getInstance().removeMediaEventListener(this);
        InfoManager.getInstance().root()
                .unRegisterSubscribeEventListener(1, this);
        mOperationView.close(false);
        mMiniView.close(animation);
        BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
        super.close(animation);
    }

    @Override
    public void onNotification(String type) {

    }

    @Override
    public void onPlayStatusUpdated(PlayStatus status) {
        if (toPlayItem != null && toPlayItem.get() != null) {
            StarProgramItemView playingItem = toPlayItem.get();
            // States other than PLAYING and STOPPED leave the row's display as it is.
            if (status.state == PlayStatus.PLAYING) {
                playingItem.update("playing", null);
            } else if (status.state == PlayStatus.STOPPED) {
                playingItem.update("notPlaying", null);
            }
        }
    }

    @Override
    public void onPlayInfoUpdated(int typeId) {
        // Type 1 play-info changes redraw the visible rows through the adapter.
        if (typeId == 1) {
            adapter.notifyDataSetChanged();
        }
    }

}
