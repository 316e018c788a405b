/*
 * Models a radio channel: it holds descriptive fields, builds playable stream URL strings, and
 * owns the program schedule used to pick the program playing at a given time. Stream URLs are
 * built lazily and cached in fields, with transcode URLs first, then original-source URLs, and
 * each entry ends in ";;". The schedule arrives through onNodeUpdated, or, for virtual channels
 * (channelType 1), from the local database via restoreProgramFromDB. Programs in the schedule have
 * their parent set to this node. Lookups that find no schedule return null or a placeholder
 * program.
 */
package fm.qingting.qtradio.model;

import android.os.Message;
import android.util.Log;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelNode extends Node
{
    public String categoryId;
    public String channelId;
    public String name;
    public String description;
    public String keywords;
    public String weiboId;
    public String type;
    public String pic;
    public String favcount;
    public String vtag;
    public String frequency;
    public String parentId;
    public String bglogo = "";
    public String mTranscode;
    public String letter;
    public transient int ContentType;
    public transient List<String> lstOriginal;
    /**
     * Cached ";;"-joined form of lstOriginal, built on first use by getOriginalUrls.
     */
    private String mOriginalUrls;
    private transient String mTranscodeUrls;
    public transient String mSourceUrls;
    public transient ProgramNode mPlayingProgram;
    public transient ProgramNode programNodeTemp;
    public transient ProgramsScheduleListNode mProgramsScheduleNode;
    public transient String mRecommendUrls;

    public int rank;
    public int channelType; // 0:广播  1:电台
    private transient boolean hasRestoredItems;// 避免读库失败情况下频繁读库

    /**
     * Stays false unless a database read returned at least one program; later calls to
     * restoreProgramFromDB return this value.
     */
    private transient boolean hasRestoredSuccess = false;

    public ChannelNode()
    {
        ContentType = 0;
        rank = 0;
        nodeName = "channel";
        channelType = 0;
        hasRestoredItems = false;
    }

    /**
     * Copies only the descriptive fields; the schedule, playing program, lstOriginal and the
     * cached URL strings are kept, so the URL getters go on returning strings built earlier.
     */
    public void updatePartialInfo(ChannelNode channelNode)
    {
        if (channelNode != null)
        {
            this.channelId = channelNode.channelId;
            this.categoryId = channelNode.categoryId;
            this.name = channelNode.name;
            this.letter = channelNode.letter;
            this.description = channelNode.description;
            this.keywords = channelNode.keywords;
            this.type = channelNode.type;
            this.pic = channelNode.pic;
            this.bglogo = channelNode.bglogo;
            this.weiboId = channelNode.weiboId;
            this.favcount = channelNode.favcount;
            this.frequency = channelNode.frequency;
            this.mTranscode = channelNode.mTranscode;
            this.vtag = channelNode.vtag;
            this.rank = channelNode.rank;
            this.channelType = channelNode.channelType;
        }
    }

    /**
     * Builds one placeholder program on first call and returns the same instance afterwards. It
     * spans 00:00 to 23:59, is marked unavailable, has programId "0", and shows a "loading" title;
     * it is used when no schedule exists.
     */
    public ProgramNode getProgramTempNode()
    {
        if (programNodeTemp != null)
        {
            return programNodeTemp;
        }
        programNodeTemp = new ProgramNode();
        programNodeTemp.title = "节目单加载中";
        programNodeTemp.mTranscode = mTranscode;
        programNodeTemp.broadcastTime = "00:00";
        programNodeTemp.broadcastEndTime = "23:59";
        programNodeTemp.available = false;
        programNodeTemp.programId = "0";
        programNodeTemp.broadcastDuration = programNodeTemp.getDuration();
        programNodeTemp.parent = this;
        return programNodeTemp;
    }

    /**
     * The clone shares the same lstOriginal list and schedule object with this node. Fields not
     * listed, such as rank, parentId, mPlayingProgram and mTranscodeUrls, start at their defaults.
     */
    public ChannelNode partialClone()
    {
        ChannelNode cNode = new ChannelNode();
        cNode.categoryId = this.categoryId;
        cNode.channelId = this.channelId;
        cNode.name = this.name;
        cNode.letter = this.letter;
        cNode.type = this.type;
        cNode.description = this.description;
        cNode.pic = this.pic;
        cNode.bglogo = this.bglogo;
        cNode.vtag = this.vtag;
        cNode.weiboId = this.weiboId;
        cNode.favcount = this.favcount;
        cNode.frequency = this.frequency;
        cNode.ContentType = this.ContentType;
        cNode.keywords = this.keywords;
        cNode.mTranscode = this.mTranscode;
        cNode.lstOriginal = this.lstOriginal;
        cNode.mSourceUrls = this.mSourceUrls;
        cNode.mRecommendUrls = mRecommendUrls;
        cNode.channelType = this.channelType;
        cNode.mProgramsScheduleNode = mProgramsScheduleNode;
        return cNode;
    }

    public String getTranscodeUrls()
    {
        String result = "";
        if (mTranscodeUrls == null)
        {
            if (mTranscode == null)
            {
                return null;
            }
            List<String> lstUrls = InfoManager.getInstance().getBestDataCenterByName("transcodeCenterList", "hls");
            if (lstUrls != null)
            {
                for (int i = 0; i < lstUrls.size(); i++)
                {
                    result = result + "http://";
                    result = result + lstUrls.get(i);
                    result = result + mTranscode;
                    result = result + "?deviceId=";
                    result = result + InfoManager.getInstance().getDeviceId();
                    result = result + ";;";
                }
            }
            mTranscodeUrls = result;
        }
        return mTranscodeUrls;
    }

    /**
     * Runs only once per node. On the first call, a virtual channel reads from the database, and
     * any other channel returns true. Every later call returns hasRestoredSuccess, which is false
     * for a non-virtual channel.
     */
    public boolean restoreProgramFromDB()
    {

        if (hasRestoredItems)
        {
            return hasRestoredSuccess;
        }
        hasRestoredItems = true;
        if (channelType == 1)
        {
            return restoreVirtualProgramFromDB();
        }
        return true;
    }

    // 从数据库恢复虚拟电台节目单
    private boolean restoreVirtualProgramFromDB()
    {
        // Loads stored programs by channel id. It returns false if none come back, and then
        // hasRestoredSuccess stays false.
        List<ProgramNode> lstNodes = null;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", channelId);

        IResultToken token = DataManager.getInstance().getData("getdb_program_node", null, params);
        Result result = token.getResult();
        if (result != null && result.getSuccess())
        {
            lstNodes = (List<ProgramNode>) result.getData();
        }
        if (lstNodes == null || lstNodes.size() == 0)
        {
            return false;
        }
        hasRestoredSuccess = true;
        if (mProgramsScheduleNode == null)
        {
            mProgramsScheduleNode = new ProgramsScheduleListNode(1);
        }
        // When the schedule already has day entries, the loaded list is not merged, but the method
        // still returns true.
        if (mProgramsScheduleNode.mLstProgramsScheduleNodes.size() == 0)
        {
            ProgramsScheduleNode node = new ProgramsScheduleNode();
            node.mLstPrograms = lstNodes;
            // The loaded programs become one day entry stamped with today's Calendar day of week.
            node.dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            mProgramsScheduleNode.mLstProgramsScheduleNodes.add(node);
            mProgramsScheduleNode.parent = this;

            // Each program's broadcast details are recomputed and its parent set before sorting.
            // At this point there is only the one day entry.
            for (int i = 0; i < mProgramsScheduleNode.mLstProgramsScheduleNodes.size(); i++)
            {
                for (int j = 0; j < mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size(); j++)
                {
                    mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j)
                            .recomputeBroadcastDetail();
                    mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).parent = this;
                }
            }

            try
            {
                Collections.sort(node.mLstPrograms, new VirtualProgramScheduleComparator());
            }
            catch (Exception e)
            {
                // A failure in the comparator is logged and swallowed, and the list keeps whatever
                // order it reached.
                Log.e("virtual", "catch an exception");
            }

        }
        return true;
    }

    /**
     * Stores only the first day entry's programs under the channel id, with "dw" set to "0".
     * Nothing is written for non-virtual channels or an empty schedule.
     */
    public void updateProgramToDB()
    {
        if (channelType != 1)
        {
            return;
        }
        if (mProgramsScheduleNode.mLstProgramsScheduleNodes.size() == 0)
        {
            return;
        }

        Map<String, Object> args = new HashMap<String, Object>();
        args.put("cid", channelId);
        args.put("nodes", mProgramsScheduleNode.mLstProgramsScheduleNodes.get(0).mLstPrograms);
        args.put("dw", "0");
        DataManager.getInstance().getData("updatedb_program_node", null, args);
    }

    /**
     * Returns "" when original sources are disabled; that value is not cached. When enabled, it
     * joins lstOriginal entries, each followed by ";;", and caches the result; it returns null if
     * lstOriginal is null and nothing is cached.
     */
    private String getOriginalUrls()
    {
        if (!InfoManager.getInstance().enableOriginalSource())
        {
            return "";
        }
        else
        {
            if (mOriginalUrls == null && lstOriginal != null)
            {
                String result = "";
                for (int i = 0; i < lstOriginal.size(); i++)
                {
                    result = result + lstOriginal.get(i);
                    result = result + ";;";
                }
                mOriginalUrls = result;
            }
            return mOriginalUrls;
        }
    }

    public String getSourceUrls()
    {
        if (mSourceUrls == null)
        {
            mSourceUrls = getTranscodeUrls();
            if (mSourceUrls != null)
            {
                String urlsOriginal = getOriginalUrls();
                if (urlsOriginal != null)
                {
                    mSourceUrls = mSourceUrls + urlsOriginal;
                }
            }
            else
            {
                String urlsOriginal = getOriginalUrls();
                if (urlsOriginal != null)
                {
                    mSourceUrls = urlsOriginal;
                }
            }
        }
        return mSourceUrls;
    }

    /**
     * Linear scan over every day and program; the first case-insensitive id match wins.
     */
    public ProgramNode getProgramNodeByProgramId(String programId)
    {
        if (programId == null)
        {
            return null;
        }
        if (mProgramsScheduleNode != null)
        {
            for (int i = 0; i < mProgramsScheduleNode.mLstProgramsScheduleNodes.size(); i++)
            {
                for (int j = 0; j < mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size(); j++)
                {
                    if (mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).programId
                            .equalsIgnoreCase(programId))
                    {
                        return mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j);
                    }
                }
            }
        }
        return null;
    }

    public ProgramNode getProgramNodeByTime(long misstime)
    {
        ProgramNode tempNode = null;
        if (mProgramsScheduleNode != null)
        {
            tempNode = mProgramsScheduleNode.getCurrentPlayingProgram(misstime);
        }
        return tempNode;
    }

    /**
     * Advances and stores mPlayingProgram. It steps from the current program when that one is
     * available, and otherwise looks the program up by time alone. Without a schedule it returns
     * the placeholder and leaves mPlayingProgram unchanged.
     */
    public ProgramNode getNextPlayingProgramByTime(long misstime)
    {
        ProgramNode tempNode = null;
        if (mProgramsScheduleNode != null)
        {
            if (mPlayingProgram != null && mPlayingProgram.available)
            {
                mPlayingProgram = getNextPlayingProgramByTime(mPlayingProgram, misstime);
            }
            else
            {
                mPlayingProgram = mProgramsScheduleNode.getCurrentPlayingProgram(misstime);
            }
            tempNode = mPlayingProgram;
        }
        else
        {
            tempNode = getProgramTempNode();
        }
        return tempNode;
    }

    public ProgramNode getNextPlayingProgramByTime(ProgramNode currentProgramNode, long misstime)
    {
        ProgramNode tempNode = null;
        if (mProgramsScheduleNode != null)
        {
            tempNode = mProgramsScheduleNode.getCurrentPlayingProgram(currentProgramNode, misstime);
        }
        else
        {
            tempNode = getProgramTempNode();
        }
        return tempNode;
    }
    
    /**
     * The time is multiplied by 1000 before it reaches the schedule, so 90 becomes 90000; the two
     * methods below do the same.
     */
    public ProgramNode getCurrPlayingVirtualProgram(long misstime){
        ProgramNode currNode = null;
        if(mProgramsScheduleNode != null){
            currNode = mProgramsScheduleNode.getCurrPlayingVirtualProgram(misstime*1000l);
        }
        return currNode;
    }
    
    public ProgramNode getCurrPlayingVirtualLiveProgram(long misstime){
        ProgramNode currNode = null;
        if(mProgramsScheduleNode != null){
            currNode = mProgramsScheduleNode.getCurrPlayingVirtualLiveProgram(misstime*1000l);
        }
        return currNode;
    }
    
    public ProgramNode getCurrPlayingVirutalOnDemandProgram(long misstime){
        ProgramNode currNode = null;
        if(mProgramsScheduleNode != null){
            currNode = mProgramsScheduleNode.getCurrPlayingVirtualOnDemandProgram(misstime*1000l);
        }
        return currNode;
    }

    /**
     * Adopts a schedule only if it names this channel. "APS" matches on meta.channelId and marks
     * the channel type 0. "AVPS" matches on the schedule's own channelId and marks type 1. Any
     * other message is ignored.
     */
    @Override
    public void onNodeUpdated(Node child, String msg)
    {
        if (child == null || msg == null)
        { // 没有处理其他消息
            return;
        }
        if (msg.equalsIgnoreCase("APS"))
        {
            // The child is cast without a check, so senders of "APS" and "AVPS" must pass a
            // ProgramsScheduleListNode.
            ProgramsScheduleListNode tempNode = (ProgramsScheduleListNode) child;
            if (tempNode.meta != null && tempNode.meta.channelId.equalsIgnoreCase(channelId))
            {
                channelType = 0;
                mProgramsScheduleNode = tempNode;
                mProgramsScheduleNode.parent = this;
                // Every program in the new schedule is re-parented to this channel, so that parent
                // lookups from a program reach this node.
                for (int i = 0; i < mProgramsScheduleNode.mLstProgramsScheduleNodes.size(); i++)
                {
                    for (int j = 0; j < mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size(); j++)
                    {
                        mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).parent = this;
                    }
                }
            }
        }
        else if (msg.equalsIgnoreCase("AVPS"))
        {
            ProgramsScheduleListNode tempNode = (ProgramsScheduleListNode) child;
            if (tempNode.channelId != null && tempNode.channelId.equalsIgnoreCase(channelId))
            {
                channelType = 1;
                mProgramsScheduleNode = tempNode;
                mProgramsScheduleNode.parent = this;
                for (int i = 0; i < mProgramsScheduleNode.mLstProgramsScheduleNodes.size(); i++)
                {
                    for (int j = 0; j < mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size(); j++)
                    {
                        mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).parent = this;
                    }
                }
                // The virtual schedule is handed to the data store handler as message what 5, with
                // this node as its object.
                Message msg1 = new Message();
                msg1.what = 5;
                msg1.obj = this;
                InfoManager.getInstance().getDataStoreHandler().sendMessage(msg1);
            }
        }
    }

}
