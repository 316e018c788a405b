/*
 * Keeps per-channel program schedules in a most-recently-used doubly linked list whose head is the
 * newest or last-read entry. Memory use is estimated as cached schedule days times a fixed cost;
 * once the estimate reaches the limit, a message wakes a background handler that evicts entries
 * from the tail toward the head. loadProgramsScheduleNode first checks the database copy: a copy
 * stamped within 30 days only triggers the listener, while an older one marks the channel for a
 * database rewrite. ProgramLoadListener later receives the fresh schedule, stamps it, writes it
 * back if marked, and adds it to the cache.
 */
package fm.qingting.qtradio.mem.cache.program;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.mem.cache.data.ConcurrentNode;
import fm.qingting.qtradio.mem.cache.data.DoubleLinkedNode;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.ProgramsScheduleListNode;
import fm.qingting.qtradio.model.ProgramsScheduleNode;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelProgramCache {
	/**
	 * Head of the list, with the least recently used entry at the tail; add and moveToHead change
	 * it only while holding headLock.
	 */
	private DoubleLinkedNode<ChannelProgramCacheItem> mHead = null;
	private Integer headLock = 0;
	/**
	 * Despite its name, this goes up once per newly cached channel and down once per cleared
	 * entry, so it counts entries; gc compares it with the walked list length.
	 */
	private Integer totalDayCount = 0;// 缓存中存储的整日数量
	/**
	 * This is an estimate, not a measurement: each schedule day held counts MemOfProgramPerDay.
	 */
	private Double totalMem = 0.;// 缓存中存储的总的以及加载的数据量
	private Set<String> loadingList = new HashSet<String>();// 正在下载数据的频道
	/**
	 * Channels whose database copy is older than 30 days; the load listener writes their fresh
	 * programs to the database and then removes them.
	 */
	private Set<String> channelNeedUpdateProgram = new HashSet<String>();
	private GcHandler gcHandler = null;
	private double memLimit = MinMemSize;
	private boolean enabled = false;
	/**
	 * clear never evicts the entry whose id matches this, compared case-insensitively.
	 */
	private String playingChannelId;

	private final static String Tag = "Channel Program Cache";
	private final static double MemOfProgramPerDay = 60.;// 估算的一个单频道一天节目单的内存数据
	private final static int keptHeadCount = 10;
	/**
	 * With the default limit of 2000, an eviction pass stops once the estimate is at or below
	 * 1200.
	 */
	private final static double keptRateAfterGc = 0.6;
	private final static double MinMemSize = 2000.;
	private static ChannelProgramCache _ins = null;

	/**
	 * The dedicated thread lets the eviction walk run off the thread that triggered it.
	 */
	private ChannelProgramCache() {
		HandlerThread handlerThread = new HandlerThread(Tag);
		handlerThread.start();
		gcHandler = new GcHandler(handlerThread.getLooper());
	}

	/**
	 * The new node is linked in before the old head, and mHead then steps back onto it.
	 */
	private void add(ChannelProgramCacheItem item) {
		if (item != null) {
			synchronized (headLock) {
				if (mHead == null) {
					mHead = new ConcurrentNode<ChannelProgramCacheItem>(item);
				} else {
					mHead.insertBefore(item);
					mHead = mHead.getPrev();
				}
			}
		}
	}

	/**
	 * The value is unlinked and reinserted as a fresh head node, so the cursor object passed in no
	 * longer belongs to the list.
	 */
	private void moveToHead(DoubleLinkedNode<ChannelProgramCacheItem> cursor) {
		if ((cursor != null) && (cursor.getValue() != null)) {
			synchronized (headLock) {
				if (mHead == cursor) {
					return;
				} else if (mHead == null) {
					add(cursor.getValue());
				} else {
					ChannelProgramCacheItem item = cursor.getValue();
					cursor.removeSelf();
					mHead.insertBefore(item);
					mHead = mHead.getPrev();
				}
			}
		}
	}

	/**
	 * The playing channel's entry is left in place and its days stay counted, so a gc pass simply
	 * steps past it.
	 */
	private void clear(DoubleLinkedNode<ChannelProgramCacheItem> cursor) {
		if (cursor != null) {
			ChannelProgramCacheItem item = cursor.getValue();
			if (item == null) {
				cursor.removeSelf();
				dec();
			}
			if (!item.getChannelId().equalsIgnoreCase(playingChannelId)) {
				cursor.removeSelf();
				dec();
				decrease(item.getSchedule().mLstProgramsScheduleNodes.size());
				item.getSchedule().mLstProgramsScheduleNodes.clear();
			}
		}
	}

	/**
	 * Linear scan from the head with case-insensitive id matching, done without taking headLock.
	 */
	private DoubleLinkedNode<ChannelProgramCacheItem> getNode(String channelId) {
		DoubleLinkedNode<ChannelProgramCacheItem> cursor = mHead;
		while (cursor != null) {
			ChannelProgramCacheItem item = cursor.getValue();
			if ((item != null)
					&& (item.getChannelId().equalsIgnoreCase(channelId))) {
				return cursor;
			}
			cursor = cursor.getNext();
		}
		return null;
	}

	/**
	 * A new channel gets a head entry and counts all its days; for a known channel, only the
	 * number of days merge reports as added is counted, and the entry moves to the head.
	 */
	private void add(String channelId, ProgramsScheduleListNode p) {
		DoubleLinkedNode<ChannelProgramCacheItem> cursor = getNode(channelId);
		if (cursor == null) {
			ChannelProgramCacheItem item = new ChannelProgramCacheItem();
			item.setChannelId(channelId);
			item.setSchedule(p);
			add(item);
			increase(item.getSchedule().mLstProgramsScheduleNodes.size());
			inc();
		} else {
			int added = cursor.getValue().getSchedule().merge(p);
			moveToHead(cursor);
			increase(added);
		}
	}

	public void setPlayingChannel(String channelId) {
		playingChannelId = channelId;
	}

	private boolean shouldGc() {
		return totalMem >= memLimit;
	}

	private boolean shouldStopGc() {
		return (totalMem <= memLimit * keptRateAfterGc);
	}

	/**
	 * Only a message is queued, and nothing is queued before enable(), so the estimate can exceed
	 * the limit with no eviction.
	 */
	private void gc() {
		if (enabled) {
			gcHandler.sendEmptyMessage(0);
		}
	}

	private void dec() {
		synchronized (this) {
			--totalDayCount;
		}
	}

	private void inc() {
		synchronized (this) {
			++totalDayCount;
		}
	}

	private void decrease(int programCount) {
		synchronized (this) {
			totalMem -= programCount * MemOfProgramPerDay;
		}
		log("decrease to " + totalMem);
	}

	/**
	 * Each day adds 60, so a three-day schedule adds 180. With the default limit, the 34th day
	 * (2040) is the first to trigger gc.
	 */
	private void increase(int programCount) {
		synchronized (this) {
			totalMem += programCount * MemOfProgramPerDay;
		}
		log("increase to " + totalMem);
		if (shouldGc()) {
			gc();
		}
	}

	public ProgramsScheduleNode getProgramSchedule(String channelId, int days) {
		ProgramsScheduleListNode p = getProgramSchedule(channelId);
		return (p != null) ? p.getProgramScheduleNode(days) : null;
	}

	/**
	 * A successful read counts as use and moves the entry to the head.
	 */
	public ProgramsScheduleListNode getProgramSchedule(String channelId) {
		DoubleLinkedNode<ChannelProgramCacheItem> cursor = getNode(channelId);
		if (cursor != null) {
			ChannelProgramCacheItem item = cursor.getValue();
			if ((item != null) && item.getChannelId().equalsIgnoreCase(channelId)) {
				moveToHead(cursor); // Move Time Strategy
				return item.getSchedule();
			}
		}
		return null;
	}

	/**
	 * No request is made here; the channel is only recorded in loadingList, and a fresh database
	 * copy is not added to the cache.
	 */
	public void loadProgramsScheduleNode(Node node, String channelId,
			InfoManager.ISubscribeEventListener listener, boolean needUpDB) {
		if (node==null) {
			return;
		}else {
			ProgramsScheduleListNode psln = getProgramFromDB(node,channelId);
			if (psln != null) {
				// The 30L keeps the product in long arithmetic, because 2,592,000,000 would
				// overflow an int.
				long interval =30L*24*60*60*1000;
				// Compares 30 days in milliseconds with the absolute gap between the stored update
				// time and System.currentTimeMillis().
				if (interval>Math.abs(psln.mLstProgramsScheduleNodes.get(0).mLstPrograms.get(0).getUpdateTime()-System.currentTimeMillis())) {
					listener.onNotification("programs_schedule_by_day");	
					return;
				}else {
					synchronized (channelNeedUpdateProgram) {
						channelNeedUpdateProgram.add(channelId);
					}		
				}									
			}
			if (!loadingList.contains(channelId)) {
				synchronized (loadingList) {
					loadingList.add(channelId);
				}			
			}
		}
	}
	
	/**
	 * Reads the flat program list stored under the channel id and wraps it as one day tagged with
	 * today's weekday; returns null when the query fails or finds nothing.
	 */
	private ProgramsScheduleListNode getProgramFromDB(Node cnode,String channelId) {
		ProgramsScheduleListNode programsScheduleNode = null;
		List<ProgramNode> res = null;
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("cid", channelId);
		IResultToken iResultToken = DataManager.getInstance().getData("getdb_program_node",null,param);
		Result result = iResultToken.getResult();
		if (result != null) {
			if (result.getSuccess()) {
				res = (List<ProgramNode>)result.getData();		
			}
		}
		if (res == null || res.size() == 0) 
			return programsScheduleNode;
		else {
			programsScheduleNode = new ProgramsScheduleListNode(1);
			ProgramsScheduleNode node = new ProgramsScheduleNode();
			node.mLstPrograms = res;
			node.dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);			
			programsScheduleNode.mLstProgramsScheduleNodes.add(node);
			programsScheduleNode.parent = cnode;
			for(int i=0;i<programsScheduleNode.mLstProgramsScheduleNodes.size();i++)	{
				for(int j=0;j<programsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size();j++){			
					// Each program has its broadcast details recomputed and is reparented to the
					// channel node passed in.
					programsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).recomputeBroadcastDetail();
					programsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).parent=cnode;
				}		
			}
			// A failed sort is logged and ignored, leaving the programs in database order.
			try {
				Collections.sort(node.mLstPrograms,
						new VirtualProgramScheduleComparator());
			} catch (Exception e) {
				log("catch an exception");
			}
			return programsScheduleNode;
		}
	    
	}
	     
	/**
	 * Only the first day's programs are written, always with "dw" set to "0"; an empty schedule
	 * list writes nothing.
	 */
	public void updateProgramToDB(String channelId,ProgramsScheduleListNode psln) {
		if(psln.mLstProgramsScheduleNodes.size()!=0){
			log("update channel "+channelId+"\'s programs into Database");
			Map<String,Object> param = new HashMap<String,Object>();
			param.put("cid", channelId);
			param.put("nodes", psln.mLstProgramsScheduleNodes.get(0).mLstPrograms);
			param.put("dw", "0");
			DataManager.getInstance().getData("updatedb_program_node",null,param);		
		}
	}
	/**
	 * Lazily created without locking; the first call also starts the gc thread.
	 */
	public static ChannelProgramCache getInstance() {
		if (_ins == null) {
			_ins = new ChannelProgramCache();
		}
		return _ins;
	}

	public void enable() {
		enabled = true;
	}

	/**
	 * The limit is clamped to the 2000 minimum, so setMemlimit(500) stores 2000, and an estimate
	 * already at the limit triggers gc at once.
	 */
	public void setMemlimit(double memLimit) {
		if (memLimit < MinMemSize) {
			this.memLimit = MinMemSize;
		} else {
			this.memLimit = memLimit;
		}
		log("set mem limit:" + this.memLimit);
		if (shouldGc()) {
			gc();
		}
	}

	public void log(String msg) {
		Log.e(Tag, msg);
	}

	public class GcHandler extends Handler {

		public GcHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			log("<<<Gc begins");
			if (mHead != null) {
				// First walk to the tail, counting nodes, so eviction can start from the least
				// recently used entry.
				DoubleLinkedNode<ChannelProgramCacheItem> tail = mHead;
				int count = 0;
				while (tail.getNext() != null) {
					++count;
					tail = tail.getNext();
				}
				++count;
				// A mismatch is reported to analytics only when the list holds at least two fewer
				// nodes than totalDayCount, for example 10 nodes against a total of 12.
				if (count <= totalDayCount - 2) {
					String emsg = "Channel Program Cache size disagree. total:"
							+ String.valueOf(totalDayCount)
							+ ",count:" + count;
					MobclickAgent
							.onEvent(InfoManager.getInstance().getContext(),
									"ChannelProgramCache", emsg);
					log(emsg);
				}
				// The pass stops at the head, once the estimate falls to the keep rate, or once
				// totalDayCount minus visited nodes reaches ten. With 15 entries, at most 5 are
				// visited, and skipped playing entries still count in i.
				int i = 0;
				DoubleLinkedNode<ChannelProgramCacheItem> cursor = tail;
				while ((cursor != null) && (totalDayCount - i > keptHeadCount)) {
					if (cursor != mHead) {
						if (!shouldStopGc()) {
							clear(cursor);
							cursor = cursor.getPrev();
							++i;
						} else {
							// Returning here skips the end log line.
							return;
						}
					} else {
						log("***************reach head");
						break;
					}
				}
				log("<<<Gc ends");
			}
		}

	}

	/**
	 * Handles "APS" node updates for one channel and feeds the loaded schedule into the cache.
	 */
	public class ProgramLoadListener implements InfoManager.INodeEventListener {
		Node channel = null;
		String channelId = null;

		public ProgramLoadListener(Node r, String channelId) {
			this.channel = r;
			this.channelId = channelId;
		}

		@Override
		public void onNodeUpdated(Node node, String type) {
			if ((channel == null) || (node == null) || (type == null)) {
				return;
			}
			if (type.equalsIgnoreCase("APS")
					&& (node instanceof ProgramsScheduleListNode)) {
				ProgramsScheduleListNode p = (ProgramsScheduleListNode) node;
				

				// Schedules for other channels are ignored, so the listener stays registered until
				// its own channel's schedule arrives.
				if (p.meta.channelId.equalsIgnoreCase(channelId)) {
					for(int i=0;i<p.mLstProgramsScheduleNodes.size();i++)	{
						for(int j=0;j<p.mLstProgramsScheduleNodes.get(i).mLstPrograms.size();j++){	
							ProgramNode pn = p.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j);
							pn.parent = channel;
							// This timestamp is what the 30-day freshness check later reads from
							// the database copy.
							pn.setUpdateTime(System.currentTimeMillis());
						}		
					}	
					log("(Success)Channel Program Load.onNodeUpdated.Id:"
							+ channelId );
					if(channelNeedUpdateProgram.contains(channelId)){
						if(channel instanceof ChannelNode){
							// Only channel type 1 is written back, and other types stay in
							// channelNeedUpdateProgram.
							if(((ChannelNode) channel).channelType==1){
								updateProgramToDB(channelId,p);
							    synchronized (channelNeedUpdateProgram) {
							    	channelNeedUpdateProgram.remove(channelId);
								}
							}							
						}					
					}
					// The listener caches the schedule, unregisters itself, and then clears the
					// channel's loading mark.
					add(channelId, p);
					InfoManager.getInstance().unRegisterNodeEventListener(
							"APS", this);
					synchronized (loadingList) {
						loadingList.remove(channelId);
					}

				}
			}
		}

		@Override
		public void onNodeUpdated(List<Node> lstNode, String type) {

		}
	}
}
