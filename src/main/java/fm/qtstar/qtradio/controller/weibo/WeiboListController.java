/*
 * Collects Weibo statuses from up to four sources and feeds them to a view as one sorted list. The
 * four sources are a keyword search, the timelines of the configured broadcasters, a pinned status
 * chosen by id, and that status's comments. Requests go through DataManager one at a time: while
 * one is in flight (taskState), later ones are queued as TaskObject entries, and each result
 * handled by onRecvResult calls checkTask to start the next. When the queue empties, or when the
 * refresh timeout posted by refreshList fires, checkUpdate merges the accumulated statuses with
 * the previous batch, sorts them and pushes them to the view. The accumulated list is shared
 * between handler code and the merge, and its changes are guarded by lock.
 */
package fm.qtstar.qtradio.controller.weibo;

import android.content.Context;
import android.os.Handler;

import com.weibo.net.Weibo;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.framework.model.MenuValue;
import fm.qingting.framework.view.IView;
import fm.qingting.qtradio.mobAgent.mobAgentOption;
import fm.qingting.qtradio.model.BroadcasterNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weibo4android.Comment;
import weibo4android.Status;
import weibo4android.User;

/**
 * Registered as the receiver of every DataManager request issued with this, so all load results
 * arrive in onRecvResult.
 */
public class WeiboListController extends ViewController implements IResultRecvHandler
{
	private List<Status> list;//总的微博数据
	private List<Status> comments;//评论数据 
	private List<User> useList;//主播信息 
	/**
	 * Page size sent as "count" for search, timelines and comments; the paging checks multiply it
	 * by currentPage.
	 */
	private final int COUNT=10;
	/**
	 * A null keyword means no search: loadWeibo then hands the current list to the view instead of
	 * requesting.
	 */
	private String keyword="";

	/**
	 * Tokens of broadcaster timeline requests; a success or failure removes the matching token,
	 * and anything not matched by the other three tokens is treated as one of these.
	 */
	private List<IResultToken> userinfoRT;//主播请求结果数组
	private IResultToken commentsRT;//评论请求结果
	private IResultToken fixedRT;//固定请求结果
	private IResultToken listRT;//刷新请求结果
	private List<BroadcasterNode> broadcasters;//主播信息
	private String weiboid=null;//当前展示的微博id
	/**
	 * Only the two-argument constructor allocates the lists; with this one, list, comments,
	 * useList, userinfoRT and messageStatus stay null.
	 */
	public WeiboListController(Context context) {
		super(context);
	}
	public WeiboListController(Context context, IView view) {
		super(context, view);
		list=new ArrayList<Status>();
		comments=new ArrayList<Status>();
		useList=new ArrayList<User>();
		userinfoRT=new ArrayList<IResultToken>();
		messageStatus=new ArrayList<Status>();
	}
	
	private String programId=null;
	private String programName=null;
	private String channelName=null;
	
	/**
	 * True from refreshList until checkUpdate or reSetRT; the "refresh" and "next" view events are
	 * ignored while it is set.
	 */
	private boolean isRefresh=false;
	/**
	 * Count of half-second ticks since the refresh began, capped at 10 by runtime and reported to
	 * the view as "refreshTime".
	 */
	private int refreshtime=0;
	
	/**
	 * Page used by every request made with update=true; reset to 1 by the keyword config and
	 * raised by the "next" event.
	 */
	private int currentPage=1;
	
	
	/**
	 * Set only by the "next" event, so ContrastData sorts just the new page and appends it after
	 * the old items; checkUpdate clears it.
	 */
	private boolean hasNext=false;
	/**
	 * Starts false and is only ever raised to true here; loadWeibo(true) skips the search while it
	 * is false, and checkUpdate forwards it as "hasNext".
	 */
	private boolean isNext=false;
	/**
	 * Gates loadWeiboComments(update=true); the keyword config sets it and each comments result
	 * sets it from total_number.
	 */
	private boolean commentsNext=false;//评论里是否还有下一页
	
	/**
	 * FIFO queue of requests waiting for the in-flight one to finish; checkTask starts its head.
	 */
	private List<TaskObject> taskList=new ArrayList<TaskObject>();
	/**
	 * Set by whichever load issues a request directly; it stays true while checkTask drains the
	 * queue and is cleared only when the queue is empty or by stopWork.
	 */
	private boolean taskState=false;//true:任务执行中
	/**
	 * Label of the last handled result or failure, passed to the comparator's setContext.
	 */
	private String lastRequest=null;

	
	@Override
	public Object getValue(String key, Object value) 
	{
		return null;
	}
	
	@Override
	public void stopActivate() 
	{
		// Stops only the half-second ticker; a pending refresh timeout (run) stays scheduled.
		hd.removeCallbacks(runtime);
	}
	
	@Override
	public boolean onMenuEvent(MenuValue tag)
	{
		boolean bRet = false;
		
		// Menu tag 0 closes the screen: pops this controller and tells listeners with
		// "closeWeibo".
		if(tag.tag == 0)
		{
			getNavigationController().popViewController(false);
			dispatchEvent("closeWeibo", null);
			bRet = true;
		}
		
		return bRet;
	}
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		// Cancelling work first keeps timers and queued requests from touching the lists after
		// they are released below.
		stopWork();
		
		synchronized (lock) 
		{
			if(list!=null)
			{
				list.clear();
				list=null;
			}
		}
		
		if(oldlist!=null)
		{
			oldlist.clear();
			oldlist=null;
		}
		if(view!=null)
		{
			// Once view is null, failure results skip checkTask and broadcaster successes return
			// early.
			view.update("releaseCache", null);
			view=null;
		}
	}
	/**
	 * Empties the queue before cancelling tokens so no queued request is started afterwards, and
	 * clears taskState so the next load is issued at once.
	 */
	public void stopWork()
	{
		taskList.clear();
		reSetRT();
		hd.removeCallbacks(run);
		hd.removeCallbacks(runtime);
		taskState=false;
	}
	@Override
	public void config(String key, Object value) 
	{
		// Forwards the program map to the view, keeps its ids and names, then queries the sign-in
		// state.
		if(key.equalsIgnoreCase("programInfo")){
			view.update(key, value);
			
			Map<String,Object>params=(Map<String,Object>) value;
			programId=(String) params.get("programId");
			programName=(String) params.get("programName");
			channelName=(String) params.get("channelName");
			checkSign();
		}
		else if(key.equalsIgnoreCase("keyword"))
		{
			if(value==null)
			{
				keyword=null;
			}
			else
			{
				keyword=(String) value;
			}
			
			// Starts a 6-second timeout that publishes whatever has arrived by then.
			refreshList(6);
			if(listRT!=null) 
			{
				listRT.cancel();
			}
			// Reopens comment paging so a later weiboid config can load comments.
			commentsNext=true;
			listRT=null;
			if(list!=null)
			{
				list.clear();
			}

			// A new keyword restarts paging; emptying oldlist makes the next merge count every
			// status as new.
			currentPage=1;
			
			//清空临时表格
			if(oldlist==null)
			{
				oldlist=new ArrayList<Status>();
			}
			oldlist.clear();
			
			// listRT was nulled above, so this issues or queues a page-1 search.
			loadWeibo(false);
		}
		else if(key.equalsIgnoreCase("weiboid"))//设置固顶微博id
		{
			weiboid=(String)value;
			if(fixedRT!=null) 
			{
				fixedRT.cancel();
			}
			

			if(commentsRT!=null)
			{
				commentsRT.cancel();
			}

			fixedRT=null;
			commentsRT=null;
			comments.clear();
			
			// Comments are loaded with update=true, so they are requested only when commentsNext
			// is true and use currentPage.
			if(weiboid!=null&&weiboid.length()>0)
			{
				loadFixed();
				loadWeiboComments(weiboid, true);
			}
		}	
		else if(key.equalsIgnoreCase("refresh"))
		{
			// Full reload at page 1 of every source, with a 6-second timeout.
			refreshList(6);
			synchronized (lock) 
			{
				if(list!=null)
				{
					list.clear();
				}
			}
			comments.clear();
			fixedStatus=null;
			messageStatus.clear();
			// Outstanding timeline requests are cancelled so their late results cannot add to the
			// cleared list.
			if(userinfoRT!=null&&userinfoRT.size()>0) 
			{
				Iterator<IResultToken> it=userinfoRT.iterator();
				while(it.hasNext())
				{
					IResultToken ir=it.next();
					ir.cancel();
					it.remove();
				}
			}
			if(weiboid!=null&&weiboid.length()>0)
			{
				loadFixed();
				loadWeiboComments(weiboid, false);
			}
			loadUserWeibo(false);//用于刷新主播微博
			// Issues a search only if no search token is outstanding, because listRT is not
			// cancelled in this branch.
			loadWeibo(false);//用于刷新关键词
			
			checkSign();
		}
		else if(key.equalsIgnoreCase("cancel"))
		{
			if(listRT!=null)
			{
				listRT.cancel();
			}
			listRT=null;

		}
		else if(key.equalsIgnoreCase("broadcasters"))
		{
			// A null list is passed to the view as is; otherwise the tokens are dropped without
			// cancelling and the new broadcasters' timelines are loaded.
			if(value==null)
			{
				updateView(key,value);
			}
			else
			{
				userinfoRT.clear();
				useList.clear();
				broadcasters=(List<BroadcasterNode>) value;
				loadUserWeibo(false);
			}

		}
		else if(key.equalsIgnoreCase("noBroadcasters"))
		{
			userinfoRT.clear();
			useList.clear();
			updateView(key,value);
		}
		else if(key.equalsIgnoreCase("cpuMaxFreq"))
		{
			updateView(key, value);
		}
		else if(key.equalsIgnoreCase("checkSign"))
		{
			checkSign();
		}
		else if(key.equalsIgnoreCase("viewWillOpen"))
		{
			// Restores the image selection recorded by the "imagesource" events, once.
			if(isImageClick)
			{
				updateView("viewWillOpen", ImageClickSelect);
				isImageClick=false;
			}
		}
	}
	@Override
	public int getNavigationType() {
		return 5;
	}
	
	/**
	 * number is in seconds: refreshList(6) posts run after 6000 ms and starts runtime ticking
	 * every 500 ms. Removing both callbacks first keeps only one timeout and one ticker pending.
	 */
	public void refreshList(int number)
	{
		isRefresh=true;//开始刷新
		updateView("refresh", null);
		
		hd.removeCallbacks(run);
		hd.removeCallbacks(runtime);
		
		hd.postDelayed(run, number*1000);
		hd.postDelayed(runtime, 500);
		// Safe to reset after posting because the ticker first runs 500 ms later.
		refreshtime=0;
	}
	
	@Override
	public void onViewEvent(Object sender, String event, Object param) 
	{
		if(event.equalsIgnoreCase("refresh"))
		{
			//update刷新
			//list数据动态显示
			//load数据
			
			if(!isRefresh)
			{
				// Same reload as the "refresh" config, except broadcaster tokens are not cancelled
				// beforehand.
				refreshList(6);
				synchronized (lock) 
				{
					if(list!=null)
					{
						list.clear();
					}
				}
				comments.clear();
				fixedStatus=null;
				messageStatus.clear();
				
				if(weiboid!=null&&weiboid.length()>0)
				{
					loadFixed();
					loadWeiboComments(weiboid, false);
				}
				loadWeibo(false);//用于刷新关键词
				loadUserWeibo(false);//用于刷新主播微博
				
				checkSign();
			}
		}
		else if(event.equalsIgnoreCase("refreshMessage"))
		{
			// Reloads only broadcaster timelines at page 1, without a timeout; the old tokens are
			// dropped without cancelling.
			synchronized (lock) 
			{
				if(list!=null)
				{
					list.clear();
				}
			}
			messageStatus.clear();
			
			userinfoRT.clear();
			loadUserWeibo(false);//用于刷新主播微博
		}
		else if(event.equalsIgnoreCase("forward"))
		{
			{
				// Analytics record whether the user has a valid Weibo session when forwarding.
				mobAgentOption.getInstance().setEvent("weibo_repo_option_new");
				mobAgentOption.getInstance().setSource("大家顶页");
				if(!Weibo.getInstance().isSessionValid())
				{
					mobAgentOption.getInstance().setStart("未登陆");
				}
				else
				{
					mobAgentOption.getInstance().setStart("已登陆");
				}
				mobAgentOption.getInstance().sendMobClickAgent(17);
			}
			try 
			{
				// param is an index into list; an out-of-range index is ignored.
				Status s=list.get((Integer)param);
				dispatchEvent("forward", s);
			}
			catch(IndexOutOfBoundsException e)
			{
				
			}
			
		}
		else if(event.equalsIgnoreCase("forwardFixed"))
		{
			dispatchEvent("forward", fixedStatus);
		}
		else if(event.equalsIgnoreCase("accountModify"))
		{
			dispatchEvent(event,param);
		}
		else if(event.equalsIgnoreCase("createWeibo"))
		{
			dispatchEvent(event,param);
		}
		else if(event.equalsIgnoreCase("select"))
		{
			dispatchEvent(event,param);
		}
		else if(event.equalsIgnoreCase("ding_btn"))
		{
			{
				mobAgentOption.getInstance().setEvent("weibo_ding_option_new");
				mobAgentOption.getInstance().setSource("大家顶页");
				if(!Weibo.getInstance().isSessionValid())
				{
					mobAgentOption.getInstance().setStart("未登陆");
				}
				else
				{
					mobAgentOption.getInstance().setStart("已登陆");
				}
				mobAgentOption.getInstance().sendMobClickAgent(17);
			}
			// A null param means the pinned status rather than a list row.
			if(param==null)//固顶微博
			{
				dispatchEvent(event, fixedStatus);
			}
			else
			{
				try{
				Status s=list.get((Integer)param);
				dispatchEvent(event, s);
				}
				catch(IndexOutOfBoundsException e)
				{
					
				}
			}
		
		}
		else if(event.equalsIgnoreCase("step_btn"))
		{
			{
				mobAgentOption.getInstance().setEvent("weibo_cai_option_new");
				mobAgentOption.getInstance().setSource("大家顶页");
				if(!Weibo.getInstance().isSessionValid())
				{
					mobAgentOption.getInstance().setStart("未登陆");
				}
				else
				{
					mobAgentOption.getInstance().setStart("已登陆");
				}
				mobAgentOption.getInstance().sendMobClickAgent(17);
			}
			if(param==null)
			{
				dispatchEvent(event, fixedStatus);
			}
			else
			{
				try{
				Status s=list.get((Integer)param);
				dispatchEvent(event, s);
				}
				catch(IndexOutOfBoundsException e)
				{
					
				}
			}
		}
		else if(event.equalsIgnoreCase("to_weibo"))
		{
			{
				mobAgentOption.getInstance().setEvent("weibo_tomyweibo_click_new");
				mobAgentOption.getInstance().setSource("大家顶页");
				if(!Weibo.getInstance().isSessionValid())
				{
					mobAgentOption.getInstance().setStart("未登陆");
				}
				else
				{
					mobAgentOption.getInstance().setStart("已登陆");
				}
				mobAgentOption.getInstance().sendMobClickAgent(17);
			}
			
			dispatchEvent(event, param);
		}
		else if(event.equalsIgnoreCase("sign"))
		{
			{
				mobAgentOption.getInstance().setEvent("weibo_sign_click_new");
				mobAgentOption.getInstance().setSource("大家顶页");
				if(!Weibo.getInstance().isSessionValid())
				{
					mobAgentOption.getInstance().setStart("未登陆");
				}
				else
				{
					mobAgentOption.getInstance().setStart("已登陆");
				}
				mobAgentOption.getInstance().sendMobClickAgent(17);
			}
			
			dispatchEvent(event, param);
		}
		else if(event.equalsIgnoreCase("imagesource"))
		{
			// Row index picks a list status, and a null param picks the pinned status. With a
			// non-null index and an empty list nothing is dispatched.
			Status s=null;
			if(param!=null&&list.size()>0)
			{
				try{
				    s=list.get((Integer)param);
				}catch(IndexOutOfBoundsException e)
				{
					return;
				}
			}
			if(s==null&&param==null)
			{
				s=fixedStatus;
			}
			if(s!=null)
			{
				dispatchEvent("imagesource", s.getOriginal_pic());
				// The pinned status is recorded as 0, so viewWillOpen can hand the selection back
				// to the view.
				ImageClickSelect=param==null?0:(Integer) param;
				isImageClick=true;
			}
		}
		else if(event.equalsIgnoreCase("imagesourceR"))
		{
			Status s=null;
			if(param!=null&&list.size()>0)
			{
				try{
					s=list.get((Integer)param);
				}catch(IndexOutOfBoundsException e)
				{
					return;
				}
			}
			if(s==null&&param==null)
			{
				s=fixedStatus;
			}
			if(s!=null)
			{
				// Same selection rules, but dispatches the picture of the status it retweets.
				dispatchEvent("imagesource", s.getRetweeted_status().getOriginal_pic());
				ImageClickSelect=param==null?0:(Integer) param;
				isImageClick=true;
			}
		}
		else if(event.equalsIgnoreCase("next"))
		{
			if(!isRefresh)
			{
				// Marks a page append so ContrastData keeps earlier items in place.
				hasNext=true;
				refreshList(6);
				synchronized (lock) 
				{
					if(list!=null)
					{
						list.clear();
					}
				}
				messageStatus.clear();
				comments.clear();
				// The list is cleared because the earlier pages are still held in oldlist and are
				// merged back in ContrastData.
				currentPage++;
				if(weiboid!=null&&weiboid.length()>0)
				{
				loadWeiboComments(weiboid, true);
				}
				loadWeibo(true);
				loadUserWeibo(true);
			}

		}
	}
	
	/**
	 * 签到计算
	 */
	private void checkSign()
	{
		// Does nothing until programInfo has set programId.
		if(programId!=null)
		{
	    	Map<String,Object>programParam=new HashMap<String,Object>();
	    	programParam.put("id", programId);
	    	// Passes no receiver and reads the result straight from the token; an empty data map
	    	// means no sign-in record ("nosign"), any other map gives "sign".
	    	IResultToken  programRT=DataManager.getInstance().getData("get_signin_value", null, programParam);
	    	Result programResult=programRT.getResult();
	    	if(programResult.getSuccess())
	    	{
		    	Map<String,Object> data=(Map<String,Object>)programResult.getData();
	    		if(data.isEmpty())
	    		{
	    			if(view!=null)
	    			{
	    			view.update("nosign", null);
	    			}
	    		}
	    		else
	    		{
		    		long lasttime=(Long) data.get("lasttime");
		    		Calendar.getInstance();
		    		Calendar last=Calendar.getInstance();
		    		last.setTimeInMillis(lasttime);
		    		if(view!=null)
		    		{
		    			view.update("sign", null);
		    		}
	    		}
	    	}
	    	else
	    	{
	    		if(view!=null)
	    		{
	    			view.update("nosign", null);
	    		}
	    	}
		}
	}
	/**
	 * 加载关键词微博
	 * @param update
	 */
	private void loadWeibo(boolean update)
	{
		// With update=false a search is issued only when none is outstanding; update=true always
		// replaces the outstanding one.
		if(listRT==null||update==true)//判断关键词定时加载逻辑
		{
			if(listRT!=null)
			{
				listRT.cancel();
				listRT=null;
			}
			if(keyword==null)//keyword为空
			{
				// Sends the same list object, not a copy.
				view.update("values", list);//通知更新，相同的list
			}
			else//keyword不为空
			{
				//定时刷新逻辑
			    HashMap<String,Object> param=new HashMap<String, Object>();
			    if(update){//刷新
			    	// Page requests stop once no result has reported more data.
			    	if(!isNext)
			    	{
			    		return;
			    	}
			        param.put("page",String.format("%d",currentPage));
			    }
			    else
			    {
			    	param.put("page",String.format("%d",1));
			    }
			    
			        param.put("q", keyword);
			        param.put("count", String.format("%d",COUNT));
			        // Searches stop at 200 statuses: at page 20, 20*10=200 and nothing is
			        // requested.
			        if(currentPage*COUNT>=200)
			        {
			            isNext=isNext;      
			        }
			        else
			        {
				        // Issues now if idle, otherwise queues as type 0 so checkTask stores the
				        // token in listRT.
				        if(!taskState)
		        		{
				        	taskState=true;
			        	listRT=DataManager.getInstance().getData("search_topic", this, param);	
		        		}
			        	else
			        	{
			        		TaskObject ob=new TaskObject();
			        		ob.param=param;
			        		ob.modenType=0;
			        		ob.type="search_topic";
			        		taskList.add(ob);
			        	}
			        }
			}
		}	
	}
	
	private Status fixedStatus=null;
	private void loadFixed()//装载固顶数据
	{
		// The old pinned status is dropped first, so a failed or empty load leaves no pinned row.
		fixedStatus=null;
		if(fixedRT!=null)
		{
		fixedRT.cancel();
		fixedRT=null;
		}
		
		if(weiboid==null||weiboid.equalsIgnoreCase("")){
			fixedStatus=null;
			return;
		}
		HashMap<String,Object> param=new HashMap<String, Object>();
		param.put("id", weiboid);
		// Queued as type 2 so checkTask stores the token in fixedRT.
		if(!taskState)
		{
			taskState=true;
		fixedRT=DataManager.getInstance().getData("status_show", this, param);//更新固顶
		}
		else
		{
			TaskObject ob=new TaskObject();
			ob.param=param;
			ob.modenType=2;
			ob.type="status_show";
			taskList.add(ob);
		}
	}
	
	
	private void loadUserWeibo(boolean update)//装载字段里broadcasters的微博消息
	{
		// No broadcasters means nothing to load and no tokens touched.
		if(broadcasters==null||broadcasters.size()==0)
		{
			return;
		}
		
		if(userinfoRT==null)
		{
			userinfoRT=new ArrayList<IResultToken>();
		}
		// Cancels earlier timeline requests so only this round's results are matched.
		if(userinfoRT.size()>0)
		{
			Iterator<IResultToken> it=userinfoRT.iterator();
			while(it.hasNext())
			{
				IResultToken ir=it.next();
				ir.cancel();
				it.remove();
			}
		}
		
		//根据update里判断分页
		int page=1;
		if(update)
		{
			page=currentPage;
		}
		
		Iterator<BroadcasterNode> iterato=broadcasters.iterator();
		while(iterato.hasNext())
		{
			BroadcasterNode broadcaster=iterato.next();
		    HashMap<String,Object> param=new HashMap<String, Object>();
		    // Broadcasters with an empty vuid are skipped.
		    if(!"".equals(broadcaster.vuid))
		    {
		    param.put("uid", broadcaster.vuid);
		    param.put("page",String.format("%d",page));
		    param.put("count", String.format("%d",COUNT));
	        // When idle only the first broadcaster is requested; for example with three
	        // broadcasters, one request goes out and two type-1 entries are queued.
	        if(!taskState)
	        {
	        	taskState=true;
	        	IResultToken rt=DataManager.getInstance().getData("get_weibo", this, param);
		        userinfoRT.add(rt);//添加到数组	
	        }
	        else
	        {
				TaskObject ob=new TaskObject();
				ob.param=param;
				ob.type="get_weibo";
				ob.modenType=1;
				taskList.add(ob);
	        }
	    }
		}
	}
	
	private void loadWeiboComments(String weiboid,boolean update)//装载指定微博的评论
	{
		if(weiboid==null)
		{
			return;
		}
		// Comments need a valid Weibo session; without one nothing is requested.
		if(!Weibo.getInstance().isSessionValid())
		{
			return;
		}

		if(commentsRT!=null)
		{
			commentsRT.cancel();
			commentsRT=null;
		}
		int page=1;
		HashMap<String, Object> param=new HashMap<String, Object>();
		
		if(update)
		{
			// Page requests stop once a comments result showed no further page.
			if(!commentsNext)
			{
				return;
			}
			page=currentPage;
		}
		
		param.put("id", weiboid);
		param.put("count", String.format("%d",COUNT));
		param.put("page", String.format("%d",page));
		if(!taskState)
		{
			taskState=true;
		commentsRT=DataManager.getInstance().getData("get_weibo_comments", this, param);
		}
		else
		{
			TaskObject ob=new TaskObject();
			ob.param=param;
			ob.modenType=3;
			ob.type="get_weibo_comments";
			taskList.add(ob);
		}
	}

	@Override
	public void onRecvResult(Result result, Object sender,
			IResultToken resultToken, Object param)
	{
		// On failure the failing token is cleared from whichever slot holds it, then the queue
		// advances and the error code decides what the view sees.
		if(result.getSuccess()==false)
		{
			if(resultToken==listRT)//关键词加载失败
			{
			    lastRequest="listRTError";

				if(listRT!=null)
				{
					listRT.cancel();
				}
				listRT=null;
			}
			else if(resultToken==commentsRT)//评论失败
			{
				lastRequest="commentsRTError";

				if(commentsRT!=null)
				{
					commentsRT.cancel();
				}
				commentsRT=null;
			}
			else if(resultToken==fixedRT)//固顶失败
			{
			
				lastRequest="fixedRTError";

				if(fixedRT!=null)
				{
					fixedRT.cancel();
				}
				fixedRT=null;
				// Clearing weiboid stops later refreshes from requesting the pinned status again.
				weiboid=null;
				
			}
			else//主播失败
			{

				lastRequest="userinfoRTError";

				Iterator<IResultToken> it=userinfoRT.iterator();
				while(it.hasNext())
				{
					IResultToken ir=it.next();
					if(resultToken==ir)
					{
					ir.cancel();
					it.remove();
					break;
					}
				}
				
			}

			
			/**
			 * 特殊token处理
			 */
			if(view!=null)
			{
				// The queue advances before the error code is checked, so for the codes that call
				// stopWork the request just started is cancelled again.
				checkTask();
				
			String code=result.getCode();
			if(code.equalsIgnoreCase("21314")||code.equalsIgnoreCase("21315")
					||code.equalsIgnoreCase("21316")||code.equalsIgnoreCase("21317")
					||code.equalsIgnoreCase("21327")||code.equalsIgnoreCase("21332"))
			{
				// For these codes the timers and queue are dropped and every outstanding token is
				// cancelled, with no loadFailed shown. Any code not listed here, except "1004", shows
				// loadFailed.
				stopWork();
			}
			else if(code.equalsIgnoreCase("1004"))
			{
				isNext=isNext;
			}
			else
			{
				view.update("loadFailed", null);
			}
			
			}
		}
		else
		{
			// Search success: signature suffix removed, statuses appended, paging flag updated.
			if(resultToken==listRT)//关键词加载成功
			{
				lastRequest="listRT";

				listRT.cancel();
				listRT=null;
				
				Map<String,Object> data=(Map<String,Object>)result.getData();
				List<Status> listData;
				if(data==null)
				{
					checkTask();
					return;
				}
				listData=(List<Status>)data.get("statuses");
				if(listData==null)
				{
					checkTask();
					return;
				}
				
				Iterator<Status> iter=listData.iterator();

				/**
				 * 截取显示文字
				 */
				String slogan="(发自#明星fm# http://station.example )";
				// The ASCII-parenthesis form of the app's signature suffix is removed from each
				// status text.
				while(iter.hasNext())
				{
					Status status=iter.next();
					status.setText(status.getText().replace(slogan, ""));
				}
				// If onDestroy already nulled list, the page becomes the list.
				synchronized (lock) 
				{
					if(list!=null)
					{
					list.addAll(listData);
					}
					else
					{
						list=listData;
					}
				}
				
				String total=(String) data.get("total_number");
				int total_num=Integer.valueOf(total);
				// total_number arrives as a string; with total 35 on page 2, 35 > 20 so isNext
				// becomes true, unless the 200 cap is reached.
				if(currentPage*COUNT>=200)
				{
					isNext=isNext;
				}else if(total_num>currentPage*COUNT)
				{
					isNext=true;
				}
				else
				{
					isNext=isNext;
				}

			}
			else if(resultToken==fixedRT)//固顶加载成功
			{
				lastRequest="fixedRT";

				
				// The pinned status is only stored here; updateList places it at the top.
				fixedRT=null;
				
				fixedStatus=(Status) result.getData();
				
			}
			else if(resultToken==commentsRT)//评论加载成功
			{
				lastRequest="commentsRT";

				commentsRT=null;
				
				Map<String,Object> data=(Map<String,Object>)result.getData();
				
				List<Comment> listData=(List<Comment>)data.get("comments");
				
				if(listData==null)
				{
					checkTask();
					return ;
				}
				
				// Comment results are converted and held in comments until updateList merges them.
				commentToStatus((ArrayList<Comment>) listData);
				
				String total=(String) data.get("total_number");
				int total_num=Integer.valueOf(total);
				// With total 10 on page 1, 10 <= 10 so comment paging stops.
				if(total_num<=currentPage*COUNT)
				{
					commentsNext=false;
					isNext=isNext;
				}
				else
				{
					commentsNext=true;
					isNext=true;
				}
			}
			else//主播加载成功
			{
				lastRequest="userinfoRT";

				// These returns skip the checkTask at the end, so queued requests wait for a later
				// call.
				if(userinfoRT.size()==0||view==null)
				{
					return ;
				}

				

				Iterator<IResultToken> it=userinfoRT.iterator();
				while(it.hasNext())
				{
					IResultToken rt=it.next();
					// Only the token of the result is processed; results from tokens no longer in
					// the list are ignored.
					if(rt==resultToken)
					{
						/**
						 * 截取显示文字
						 */
						String slogan="（发自#明星fm# http://station.example）";
					    Map<String,Object> data=(Map<String,Object>)result.getData();
						List<Status> listData=(List<Status>) data.get("statuses");
						
						if(listData.size()>0)
						{
							if(view==null)
							{
							 return;
							}
						     // The author of the first status stands for the broadcaster; each new
						     // user is added once and the view gets a copy of the list.
						     User user=listData.get(0).getUser();
						     if(useList!=null&&!useList.contains(user))
						     {
						    	 useList.add(user);
						         updateView("userinfo", new ArrayList<User>(useList));//更新主播头像信息
						     }

						Iterator<Status> iterator=listData.iterator();
						while(iterator.hasNext())
						{
							Status status=iterator.next();
							// This branch strips the full-width-parenthesis form of the suffix.
							status.setText(status.getText().replace(slogan, ""));
							
							Long now=Calendar.getInstance().getTimeInMillis();//获取现在实际毫秒数
						    Long updateTime=status.getCreatedAt().getTime();
						    int diff=(int)((now-updateTime)/1000);
						    // Statuses at most 600 s old are collected as recent messages; one
						    // posted 9 minutes ago (540 s) is kept.
						    if(diff<=600)
						    {
						    	messageStatus.add(status);
						    }
						}
						
						if(view==null)
						{
						  return;
						}
						updateView("messageData",new ArrayList<Status>(messageStatus));
						
						
						String total=(String) data.get("total_number");
						int total_num=Integer.valueOf(total);
						if(total_num<=currentPage*COUNT)
						{
							isNext=isNext;
						}
						else
						{
							isNext=true;
						}
						}
						
						// Every status of the page is appended, recent or not, and the token is
						// then retired.
						synchronized (lock) 
						{
						list.addAll(listData);
						}
						it.remove();
						break;
					}
				}
			}
			// Advances the queue after any handled success.
			checkTask();
		}
	}
	
	/**
	 * Starts at most one queued request per call; with an empty queue it clears taskState and
	 * publishes the result.
	 */
	private void checkTask()
	{
		if(taskList.size()==0)
		{
			taskState=false;
			checkUpdate();
		}
		else if(taskList.size()>0)
		{
			// The modenType chooses which token slot receives the new request, so later results
			// are routed to the right branch.
			TaskObject to=taskList.get(0);
			if(to.modenType==0)
			{
				listRT=DataManager.getInstance().getData(to.type, this, to.param);	
			}
			else if(to.modenType==1)
			{
				IResultToken ir=DataManager.getInstance().getData(to.type, this, to.param);
				userinfoRT.add(ir);
			}
			else if(to.modenType==2)
			{
				fixedRT=DataManager.getInstance().getData(to.type, this, to.param);
			}
			else if(to.modenType==3)
			{
				commentsRT=DataManager.getInstance().getData(to.type, this, to.param);
			}
			// Removed after dispatch, keeping the queue FIFO.
			taskList.remove(0);
		}
	}
	
	/**
	 * Publishes only when a view exists and nothing is queued; it stops the timers, ends the
	 * refresh and reports the paging flag.
	 */
	private void checkUpdate()
	{
		if(view!=null)
		{
			if(taskList.size()==0)
			{
				hd.removeCallbacks(run);
				hd.removeCallbacks(runtime);
				isRefresh=false;
				updateView("refreshComplete", null);
				updateList();
				// The page-append mode lasts for a single publish.
				hasNext=false;
				if(!isNext)
				{
					updateView("hasNext", false);
				}
				else
				{
					updateView("hasNext", true);
				}
			}
		}
	}
	
	/**
	 * Cancels every outstanding token so no result from the old round arrives, and ends the
	 * refresh state.
	 */
	private void reSetRT() 
	{
		if(listRT!=null)
		{
		listRT.cancel();
		listRT=null;
		}
		if(fixedRT!=null)
		{
		fixedRT.cancel();
		fixedRT=null;
		}
		if(commentsRT!=null)
		{
			commentsRT.cancel();
			commentsRT=null;
		}
		if(userinfoRT.size()>0)
		{
			Iterator<IResultToken> it=userinfoRT.iterator();
			while(it.hasNext())
			{
				IResultToken ir=it.next();
				if(ir!=null)
				{
					ir.cancel();
					it.remove();
				}
			}
		}
		isRefresh=false;

	}
	
	/**
	 * Orders statuses for display by time band, then activity band, then sender type and user id.
	 */
	class ComparatorItem implements Comparator<Status>
	{
		 public void setContext(Context context,int size,
				    String channel,String program,String lastRequest)
		 {
			 
		 }
        
        @Override
        public int compare(Status object1, Status object2) 
        {
        	int count=0;
        	// The threshold 900 is compared with millisecond timestamps, so any status created
        	// more than 900 ms after the epoch falls above it.
        	long fiveMinuteTime=60*15;
        	if((object1==null)||(object2==null))
        	{
        		return 0;
        	}
        	
        	if((object1.getCreatedAt()==null)||(object2.getCreatedAt()==null))
        	{
        		return 0;
        	}
            
        	// A status above the threshold sorts after one at or below it.
        	if(((object1.getCreatedAt().getTime()>fiveMinuteTime)&&
        			(object2.getCreatedAt().getTime()<=fiveMinuteTime)))
        	{
        		return 1;
        	}
        	else if((object1.getCreatedAt().getTime()<=fiveMinuteTime)&&
        			(object2.getCreatedAt().getTime()>fiveMinuteTime))
        	{
        		return -1;
        	}
        	else if((object1.getCreatedAt().getTime()>fiveMinuteTime)&&
        			(object2.getCreatedAt().getTime()>fiveMinuteTime))
        	{
        	    // Both above the threshold: the seconds difference puts newer first; object1 at
        	    // 1000 s and object2 at 1060 s give 60, so object1 goes after object2.
        	    count=(int)((object2.getCreatedAt().getTime()/1000)-
        	    		(object1.getCreatedAt().getTime()/1000));
        	}
        	else if(areaOfWeibo(object1)>areaOfWeibo(object2))
        	{
        	    count=-1;
        	}
        	else if(areaOfWeibo(object1)<areaOfWeibo(object2))
        	{
        	    count=1;
        	}
        	else 
            {
             if(areaOfWeibo(object1)==1)
             {
                 swichPosition(object1,object2);
             }
             else if(areaOfWeibo(object1)==0)
             {
                 swichPosition(object1,object2);
             }
             else
             {
                 swichPosition(object1,object2);
             }
             count=0;
            }

            return count;
        }

        /**
         * Bands by activity: more than 200 comments or reposts gives 1, under 10 of each gives -1,
         * and anything else gives 0. For example, 5 comments and 250 reposts give 1, and comment
         * rows (both 0) give -1.
         */
        public int areaOfWeibo(Status tempStatus)
        {
            int commentsCount=tempStatus.getComments_count();
            int retweetedCount=tempStatus.getReposts_count();
            int areaCode=0;
            
            if(commentsCount>200||retweetedCount>200)
            {
                areaCode=1;
            }
            else if(commentsCount<10&&retweetedCount<10)
            {
              areaCode=-1;
            }
           return areaCode;
        }
        
        private int swichPosition(Status key1,Status key2)
        {
        	int count;
        	if(checkOfWhoSend(key1)>checkOfWhoSend(key2))
        	{
        		count=1;
        	}
        	else if(checkOfWhoSend(key1)<checkOfWhoSend(key2))
        	{
        		count=-1;
        	}
        	else
        	{
        		// Ties fall back to the difference of user ids, truncated to int.
        		count=(int) (key1.getUser().getId()-key2.getUser().getId());
        	}

        	return count;
        }
        
        /**
         * CheckType here yields only "anchor" or "user", so the result is 1 or -1.
         */
        public int checkOfWhoSend(Status tempStatus)
        {
            String type=CheckType(tempStatus);
            int sendType=-1;
            if(type.equalsIgnoreCase("anchor"))
            {
                sendType=1;
            }
            else if (type.equalsIgnoreCase("channel"))
            {
                sendType=0;
            }
            return sendType;
        }

        /**
         * Returns "anchor" when the comparison against some broadcaster's vuid succeeds, otherwise
         * "user".
         */
        private String CheckType(Status tempStatus)//判断是主播微博还是频道微博
        {
            if(broadcasters!=null||broadcasters.size()>0
                    ||tempStatus.getUser()!=null)
            {
            	Iterator<BroadcasterNode> it=broadcasters.iterator();
            	while(it.hasNext())
            	{
            		BroadcasterNode broadcaster=it.next();
            		if(broadcaster.vuid==String.valueOf(tempStatus.getUser().getId()))
            		{
            			return "anchor";
            		}
            	}
            }

            return "user";
        }
	}
	
	/**
	 * Statuses already shown; ContrastData merges each new batch into it and rebuilds list from
	 * it.
	 */
	private List<Status> oldlist;
	/**
	 * Zero-length array used only as the monitor for list changes.
	 */
	private byte[] lock=new byte[0];
	/**
	 * Created with the no-argument Handler constructor, so both runnables run on the looper of the
	 * thread that built the controller.
	 */
	private Handler hd=new Handler();
	/**
	 * Refresh timeout: drops pending work and publishes whatever has arrived.
	 */
	private Runnable run=new Runnable() {
		
		@Override
		public void run() 
		{
			stopWork();
			checkUpdate();
		}
	};
	
	/**
	 * Reposts itself every 500 ms until removed; after 5 s refreshtime reaches 10 and stays there.
	 */
	private Runnable runtime=new Runnable() {
		
		@Override
		public void run() {
			
			refreshtime++;
			if(refreshtime>10)
			{
				refreshtime=10;
			}
			updateView("refreshTime", refreshtime);
			
			hd.postDelayed(runtime, 500);
		}
	};
	
	/**
	 * Merges comments, counts new statuses, applies the pinned row, then sends the count and a
	 * copy of the list.
	 */
	private void updateList() //list更新逻辑
	{
		int updateNumber=0;
		if(list==null)//还未加载到数据
		{
			if(view!=null)
			{
				view.update("values", new ArrayList<Status>());
			}
		}
		else if(list!=null)
		{
			// Must run before ContrastData so comment rows are sorted and counted with the rest.
			OperatList(comments);//评论list添加到主列表

			updateNumber=ContrastData();//对比临时表，是否有更新
			checkIsHasWid();
			if(view!=null)
			{
				view.update("updateNumber", updateNumber);
                view.update("values", new ArrayList<Status>(list));
			}
		}
	}
	
	
	
	/**
	 * Comment rows carry dataType 2, empty picture URLs and zero counts, so the comparator bands
	 * them at -1.
	 */
	private void commentToStatus(ArrayList<Comment> listTP)//评论转微博数据
	{
		Iterator<Comment> iterator=listTP.iterator();
		while(iterator.hasNext())
		{
			Status tempstatus=new Status();
			Comment comment=iterator.next();
			tempstatus.setCreatedAt(comment.getCreatedAt());
			tempstatus.setId(comment.getId());
			tempstatus.setText(comment.getText());
			tempstatus.setSource(comment.getSource());
			tempstatus.setUser(comment.getUser());
			tempstatus.setDataType(2);//评论类型为2
			tempstatus.setBmiddle_pic("");//为了保证comment的status的thumb_pic等于空
			tempstatus.setThumbnail_pic("");
			tempstatus.setOriginal_pic("");
			tempstatus.setMid(comment.getMid());
			tempstatus.setReposts_count(0);//为了保证comment的status的转发量
			tempstatus.setComments_count(0);
			
			comments.add(tempstatus);//添加到队列尾部
		}
	}
	
	/**
	 * Returns how many statuses in list were not shown before, and leaves list as the merged,
	 * sorted display order.
	 */
	private int ContrastData()//更新完但未展示更新，这里主要是截取不同的数据大小
	{
		int updateSize=0;
		if(list==null)
		{
			updateSize=0;
		}
		else
		{
			ComparatorItem ct=new ComparatorItem();
			ct.setContext(getContext(),list.size(),channelName,programName,lastRequest);
			
		 if(oldlist==null)//保留原有数据到临时表，用于比较是否有更新微博，为空时，初始化
		 {
			oldlist=new ArrayList<Status>(); 
		 }
		 
		 synchronized (lock) 
		 {
			 if(list==null)
			 {
					updateSize=0;
			 }
			 else if(oldlist!=null&&oldlist.size()>0)
			 {
				 // Refresh path: old items also present in the new batch (by Status.equals) are
				 // dropped from oldlist and counted. With 12 new statuses, 4 of them already
				 // shown, the result is 12-4=8. The union is then re-sorted.
				 if(!hasNext)//不是上一页或刷新
				 {
					Iterator<Status> it=oldlist.iterator();
					while(it.hasNext())
					{
						Status st=it.next();
						if(list.contains(st))
						{
							it.remove();
							updateSize++;
						}
					}
					updateSize=list.size()-updateSize;
					
					oldlist.addAll(list);//两者相加
					Collections.sort(oldlist, ct);
					list=new ArrayList<Status>(oldlist);
				 }
				 else
				 {
					 // Page append: only the new page is sorted and placed after the old items, so
					 // earlier rows keep their positions.
					 Collections.sort(list, ct);
					 updateSize=list.size();
					 oldlist.addAll(list);//两者相加
					 list=new ArrayList<Status>(oldlist);
				 }
			 }
			 else//临时表为空，初始化量oldlist
			 {
					// First batch: everything counts as new and becomes the baseline in oldlist.
					Collections.sort(list, ct);
					updateSize=list.size();

				 oldlist=new ArrayList<Status>(list);//oldlsit初始化
			 }
		 }

		}
		return updateSize;
	}
	
	/**
	 * A pinned status is marked dataType 3 and moved to the top, once. Without one, the first row
	 * is marked 3 if its comments plus reposts reach 2, for example 1 + 1.
	 */
	private void checkIsHasWid()
	{
		synchronized (lock) 
		{
           if(fixedStatus!=null)
           {
        	   fixedStatus.setDataType(3);
        	   if(list.contains(fixedStatus))
        	   {
        		   list.remove(fixedStatus);
        	   }
        	   
        	   list.add(0, fixedStatus);
           }
           else if(list.size()>0)
           {
        	   int comments_count=list.get(0).getComments_count();
        	   int reposts_count=list.get(0).getReposts_count();
        	   
        	   if((comments_count+reposts_count)>=2)
        	   {
            	   list.get(0).setDataType(3);
        	   }
           }

		}
	}
	
	/**
	 * Removes from the passed comments every entry that checkSame matches against the first row of
	 * list, then appends the rest to list.
	 */
	private void OperatList(List<Status> comments)
	{
		Status status2;
		int size,i;
		boolean IsHas;
		synchronized (lock) 
		{
		
		if(comments!=null&&comments.size()>0)
		{
			Iterator<Status> iterator=comments.iterator();
	
    	    while(iterator.hasNext())
    	    {
    	    	 i=0;
    	    	 status2=iterator.next();
    	    	 IsHas=false;

            	 size=list.size();

    	    	 //只与主列表的第一条比较
    	    	 if (i<size) 
    	    	 {
    	    		 // i is reset to 0 for each comment, so only list's first row is compared.
    	    		 Status nextStatus=list.get(i);
    	    		 IsHas=checkSame(status2, nextStatus);
    	    	 }
		
				 if(IsHas)
				 {
					 iterator.remove();
				 }
    	    }

    	    list.addAll(comments);
		}
		}
	}
	
	/**
	 * Same user id, creation times within 60 ms of each other, and texts equal after trimming,
	 * ignoring case; rows 30 ms apart with the same text match.
	 */
	private boolean checkSame(Status current,Status nextStatus)//查重
	{
        Long offsetTime=Math.abs(current.getCreatedAt().getTime()-nextStatus.getCreatedAt().getTime());
 	   
		boolean IsHas=false;
		if(current.getUser().getId()==nextStatus.getUser().getId()
				&&offsetTime<=60&&
				current.getText().toString().trim().equalsIgnoreCase(nextStatus.getText().toString().trim()))
		{
			IsHas=true;
		}

		return IsHas;
	}

	
    /**
     * Broadcaster statuses no older than 600 s, sent to the view as "messageData"; cleared by
     * refreshes and "next".
     */
    private List<Status> messageStatus;
    
    /**
     * A deferred DataManager request: type is the request name, param its arguments, and modenType
     * picks the token slot in checkTask.
     */
    private class TaskObject
    {
    	public int modenType=0;//type:0,关键词，1：主播，2：固顶，3：评论
    	public String type;
    	public Map<String,Object> param;
    }
    
    /**
     * Recorded by the image events and replayed once on "viewWillOpen"; 0 stands for the pinned
     * status.
     */
    private boolean isImageClick=false;
    private int ImageClickSelect=0;
}
