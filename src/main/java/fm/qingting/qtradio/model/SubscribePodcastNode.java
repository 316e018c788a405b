/*
 * Keeps the subscribed album nodes in memory, loads them lazily from the database through
 * DataManager, and writes them back as a whole. Removals happen in two steps: deleteSubscribeNodes
 * only queues album ids, isExisted treats queued ids as absent, addSubscribeNode takes an id off
 * the queue instead of adding a second copy, and updateSubsPodcastNodes applies the queue to the
 * list. WriteToDB runs that update, clears the stored rows and reinserts the whole list, but only
 * when the dirty flag is set. The list must be loaded through init or getSubscribeNodes before
 * addSubscribeNode is called, because that method appends to it directly.
 */
package fm.qingting.qtradio.model;

import android.util.Log;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 已订阅播客列表
public class SubscribePodcastNode extends Node {
    public String mTitle = "已订阅播客";
    /**
     * Subscribed nodes, each with this node as its parent once it is loaded or added.
     */
    private List<Node> mLstSubscribeNodes = null;
    /**
     * Album ids queued for removal. The list is created on the first delete, compared ignoring
     * case, and emptied by updateSubsPodcastNodes.
     */
    private List<String> mLstDelFavouriteNodes = null;
    /**
     * Dirty flag set by deletes, adds and applied removals; only WriteToDB clears it.
     */
    private boolean needToWriteToDB = false;

    public SubscribePodcastNode() {
        nodeName = "subscribepodcast";
    }

    public void init() {
        getSubscribeNodes();
    }

    public List<Node> getSubscribeNodes() {
        // An empty list counts as not loaded, so with no subscriptions every call queries the
        // database again.
        if (mLstSubscribeNodes == null || mLstSubscribeNodes.size() == 0) {
            IResultToken rt = DataManager.getInstance().getData("getdb_subscribe_podcast", null, null);
            Result result = rt.getResult();
            mLstSubscribeNodes = (List<Node>) result.getData();
            if (mLstSubscribeNodes == null) {
                mLstSubscribeNodes = new ArrayList<Node>();
            }
            for (int i = 0; i < mLstSubscribeNodes.size(); i++) {
                // Point every loaded node back at this list node.
                mLstSubscribeNodes.get(i).parent = this;
            }
        }
        return mLstSubscribeNodes;
    }

    // 将待删除列表中的结点从mLstSubscribeNodes中移除
    public void updateSubsPodcastNodes() {
        if (mLstDelFavouriteNodes == null || mLstDelFavouriteNodes.size() <= 0
                || mLstSubscribeNodes == null || mLstSubscribeNodes.size() <= 0)
            return;

        // Each queued id removes at most its first match, comparing ids ignoring case; e.g. list
        // [A,B,C] with queue [b] becomes [A,C].
        for (int i = 0; i < mLstDelFavouriteNodes.size(); i++) {
            for (int j = 0; j < mLstSubscribeNodes.size(); j++) {
                if (((AlbumNode) mLstSubscribeNodes.get(j)).albumId.equalsIgnoreCase(mLstDelFavouriteNodes.get(i))) {
                    mLstSubscribeNodes.remove(j);
                    needToWriteToDB = true;
                    break;
                }
            }
        }
        // The queue is cleared even for ids that matched nothing in the list.
        mLstDelFavouriteNodes.clear();
    }

    public boolean hasDelete(String id) {
        if (id == null || mLstDelFavouriteNodes == null)
            return false;
        for (int i = 0; i < mLstDelFavouriteNodes.size(); i++) {
            if (id.equalsIgnoreCase(mLstDelFavouriteNodes.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isExisted(Node node) {
        if (node == null)
            return false;
        if (mLstSubscribeNodes != null) {
            String id = "";
            if (node.nodeName.equalsIgnoreCase("album")) {
                id = ((AlbumNode) node).albumId;
            }
            int count = mLstSubscribeNodes.size();
            // An album found in the list still reports false while its id waits in the delete
            // queue.
            for (int i = count - 1; i >= 0; i--) {
                if (mLstSubscribeNodes.get(i).nodeName.equalsIgnoreCase("album")) {
                    if (((AlbumNode) mLstSubscribeNodes.get(i)).albumId.equalsIgnoreCase(id)) {
                        return !hasDelete(id);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Deletion is deferred: only the id is queued. Calling this twice queues the id once.
     */
    public void deleteSubscribeNodes(Node node) {
        if (node == null || mLstSubscribeNodes == null)
            return;

        if (node.nodeName.equalsIgnoreCase("album")) {
            String id = ((AlbumNode) node).albumId;
            int count = mLstSubscribeNodes.size();
            // Only an id currently in the list gets queued; an unknown id leaves the queue and the
            // flag unchanged.
            for (int i = count - 1; i >= 0; i--) {
                if (mLstSubscribeNodes.get(i).nodeName.equalsIgnoreCase("album")) {
                    if (((AlbumNode) mLstSubscribeNodes.get(i)).albumId.equalsIgnoreCase(id)) {
                        if (mLstDelFavouriteNodes == null) {
                            mLstDelFavouriteNodes = new ArrayList<String>();
                        }
                        if (!hasDelete(id)) {
                            mLstDelFavouriteNodes.add(id);
                        }
                        needToWriteToDB = true;
                        break;
                    }
                }
            }

        }
    }

    private boolean recoverFromDeleteList(String id) {
        if (id == null || mLstDelFavouriteNodes == null)
            return false;
        for (int i = 0; i < mLstDelFavouriteNodes.size(); i++) {
            if (id.equalsIgnoreCase(mLstDelFavouriteNodes.get(i))) {
                mLstDelFavouriteNodes.remove(i);
                return true;
            }
        }
        return false;
    }

    public void addSubscribeNode(Node node) {
        if (node == null)
            return;

        if (node.nodeName.equalsIgnoreCase("album")) {
            if (!isExisted(node)) {
                // Re-adding a queued album only takes its id off the queue, so the original entry
                // stays and no clone is appended.
                if (!recoverFromDeleteList(((AlbumNode) node).albumId)) {
                    // Stores a partial clone parented to this node, not the caller's node.
                    AlbumNode aNode = (AlbumNode) ((AlbumNode) node).partialClone();
                    aNode.parent = this;
                    mLstSubscribeNodes.add(aNode);
                    needToWriteToDB = true;
                }
            }
        }
    }

    public void deleteAllSubsPodcast() {
        DataManager.getInstance().getData("deletedb_subscribe_podcast", null, null);
    }

    // 是否需要写DB，从列表全部写入DB
    public boolean needToWriteToDB() {
        return needToWriteToDB;
    }

    // 从列表全部写入DB
    public void WriteToDB() {
        if (needToWriteToDB()) {
            // Pending removals are applied first, so the rewrite below reflects them.
            updateSubsPodcastNodes();
            // Stored rows are deleted before the insert, so afterwards the database holds exactly
            // the list.
            deleteAllSubsPodcast();
            needToWriteToDB = false;
            // With nothing left, the database stays empty and no insert is sent.
            if (mLstSubscribeNodes.size() == 0) {
                return;
            }
            Log.e("tt", "SubscribePodcastNode..writeToDB");
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("nodes", mLstSubscribeNodes);
            DataManager.getInstance().getData("insertdb_subscribe_podcast", null, param);
        }
    }
}
