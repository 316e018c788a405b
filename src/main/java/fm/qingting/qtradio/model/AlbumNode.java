/*
 * Holds album metadata with its author and broadcaster lists, and reads the album's programs from
 * AlbumProgramCache by albumId to build a joined source-URL string and to look programs up by id.
 * updatePartialInfo copies another album's data in with fresh AuthorItem objects, while
 * partialClone shares the same list objects with the source. A placeholder program is built on
 * first request and reused. An "ADPL" update whose first program matches albumId is adopted as the
 * album's program list, with each node's parent set to this album.
 */
package fm.qingting.qtradio.model;

import fm.qingting.qtradio.mem.cache.program.AlbumProgramCache;

import java.util.ArrayList;
import java.util.List;

public class AlbumNode extends Node {
    public String albumId;

    public String categoryId;

    public String catname;

    public String desc;

    public String thumb;

    public String pic;


    /**
     * Built by geOnDemandProgramTempNode on its first call and then reused; transient, so it is
     * not kept with the serialized fields.
     */
    public transient OnDemandProgramNode programNodeTemp;

    public String title;

    public List<AuthorItem> lstBroadcasters;

    public List<AuthorItem> lstAuthors;

    public String is_novel;

    public int program_count;

    public String source;
    public String latest_program_updatetime;
    public int ContentType;
    public int rank;
    public String parentId;

    // 专辑下所有节目的源地址，以"||"分隔
    public String mSourceUrls = "";

    /**
     * Both lists start empty and non-null, so the add methods and the name builders work on a
     * fresh node.
     */
    public AlbumNode() {
        super();
        lstBroadcasters = new ArrayList<AuthorItem>();
        lstAuthors = new ArrayList<AuthorItem>();
        ContentType = 1;
        rank = 0;
        nodeName = "album";
    }

    public String getSourceList()
    {
        List<OnDemandProgramNode>lstNodes = null;
        // When the cache has no list for albumId this returns null and leaves the stored string
        // untouched.
        lstNodes = AlbumProgramCache.getInstance().getAllPrograms(albumId);
        if (null == lstNodes)
        {
            return null;
        }
        else
        {
            // The joined string is built once: after a non-empty build, later calls return it even
            // if the cache has changed. Each program's getSourceUrls is followed by "||", so
            // programs giving "a" and "b" produce "a||b||". An empty program list leaves it empty,
            // so the next call builds it again.
            if (mSourceUrls == null || mSourceUrls.equalsIgnoreCase(""))
            {
                mSourceUrls = "";
                for (int i = 0; i < lstNodes.size(); i++) {
                    mSourceUrls += lstNodes.get(i).getSourceUrls();
                    mSourceUrls = mSourceUrls + "||";
                }
                return mSourceUrls;
            }
            else
            {
                return mSourceUrls;
            }
        }
    }

    /**
     * Copies the scalar fields but not parentId. A list is replaced only when the incoming one is
     * non-empty, so an empty incoming list keeps the current entries. Each entry goes into a new
     * AuthorItem filled by assign, so this node's lists never hold the source's item objects.
     */
    public void updatePartialInfo(AlbumNode album) {
        if (album == null) return;
        this.albumId = album.albumId;
        this.categoryId = album.categoryId;
        this.catname = album.catname;
        this.title = album.title;
        this.desc = album.desc;
        this.source = album.source;
        this.is_novel = album.is_novel;
        this.program_count = album.program_count;
        this.thumb = album.thumb;
        this.latest_program_updatetime = album.latest_program_updatetime;
        this.pic = album.pic;
        this.ContentType = album.ContentType;
        this.rank = album.rank;
        if (album.lstAuthors != null && album.lstAuthors.size() > 0) {
            this.lstAuthors.clear();
            for (int i = 0; i < album.lstAuthors.size(); i++) {
                AuthorItem temp = new AuthorItem();
                temp.assign(album.lstAuthors.get(i));
                this.lstAuthors.add(temp);
            }
        }
        if (album.lstBroadcasters != null && album.lstBroadcasters.size() > 0) {
            this.lstBroadcasters.clear();
            for (int i = 0; i < album.lstBroadcasters.size(); i++) {
                AuthorItem temp = new AuthorItem();
                temp.assign(album.lstBroadcasters.get(i));
                this.lstBroadcasters.add(temp);
            }
        }

    }

    /**
     * Builds the placeholder only on the first call; later calls return the same object, whose
     * parent is this album.
     */
    public OnDemandProgramNode geOnDemandProgramTempNode() {
        if (this.programNodeTemp != null)
            return this.programNodeTemp;
        else {
            this.programNodeTemp = new OnDemandProgramNode();
            this.programNodeTemp.title = "节目单加载中";
            this.programNodeTemp.mTranscode = null;
            this.programNodeTemp.broadcast_time = "100.0";
            this.programNodeTemp.duration = 100;
            this.programNodeTemp.programId = "0";
            programNodeTemp.parent = this;
        }

        return this.programNodeTemp;
    }

    /**
     * Copies parentId and the main metadata but not rank, latest_program_updatetime or
     * mSourceUrls, which keep their constructor defaults. The two author lists are the same
     * objects as this node's, so adding to one node's list shows in the other.
     */
    public Node partialClone() {
        AlbumNode node = new AlbumNode();
        node.parentId = this.parentId;
        node.albumId = this.albumId;
        node.categoryId = this.categoryId;
        node.catname = this.catname;
        node.title = this.title;
        node.desc = this.desc;
        node.source = this.source;
        node.lstBroadcasters = this.lstBroadcasters;
        node.is_novel = this.is_novel;
        node.program_count = this.program_count;
        node.lstAuthors = this.lstAuthors;
        node.thumb = this.thumb;
        node.pic = this.pic;
        node.ContentType = this.ContentType;
        return node;
    }


    /**
     * Scans the cached programs in order and returns the first whose programId matches ignoring
     * case; null when programId is null, the cache has no list, or nothing matches.
     */
    public OnDemandProgramNode getOnDemandProgramNodeByProgramId(String programId) {
        if (programId == null)
            return null;
        List<OnDemandProgramNode> lstNodes = null;
        lstNodes = AlbumProgramCache.getInstance().getAllPrograms(albumId);
        if (null != lstNodes) {
            for (int i = 0; i < lstNodes.size(); i++) {
                if (lstNodes.get(i).programId.equalsIgnoreCase(programId))
                    return lstNodes.get(i);
            }
        }


        return null;
    }


    public void addBroadcasterItem(AuthorItem broadcaster) {
        lstBroadcasters.add(broadcaster);
    }

    public void addAuthorItem(AuthorItem author) {
        lstAuthors.add(author);
    }

    /**
     * Joins names with a trailing space, so "A" and "B" give "A B "; an empty or null list gives
     * the fixed "无" text instead.
     */
    public String getAuthors() {
        if (lstAuthors == null || lstAuthors.size() == 0) {
            return "无";
        }
        String desc = "";
        for (int i = 0; i < lstAuthors.size(); i++) {
            desc += lstAuthors.get(i).name;
            desc += " ";
        }

        return desc;
    }

    /**
     * Same joining and empty-list rule as getAuthors, over the broadcaster list.
     */
    public String getBroadcasters() {
        if (lstBroadcasters == null || lstBroadcasters.size() == 0) {
            return "无";
        }
        String desc = "";
        for (int i = 0; i < lstBroadcasters.size(); i++) {
            desc += lstBroadcasters.get(i).name;
            desc += " ";
        }

        return desc;
    }

    private transient List<Node> mLstOnDemandProgram;

    @Override
    public void onNodeUpdated(List<Node> lstNode, String returnNodeType) {
        if (lstNode == null || returnNodeType == null)
            return;
        // Only the first node's albumId is checked against this album before the whole list is
        // taken; an empty list is ignored.
        if (returnNodeType.equalsIgnoreCase("ADPL") == true) {
            if (lstNode == null) {
                return;
            }
            if (lstNode.size() > 0) {
                OnDemandProgramNode p = (OnDemandProgramNode) lstNode.get(0);
                if (p.albumId.equalsIgnoreCase(this.albumId)) {
                    mLstOnDemandProgram = lstNode;
                    for (int i = 0; i < mLstOnDemandProgram.size(); i++) {
                        mLstOnDemandProgram.get(i).parent = this;
                    }
                }
            }
        }
    }

}
