/*
 * Loads and stores the podcast category tree through DataManager. On restore, a query named
 * getdb_podcastcategory_node returns the top-level list. Each entry is appended as a child and, if
 * it reports children, restores its own subtree. On save, the method walks the sibling chain,
 * inserts the whole level in one call, then recurses into each child. Every non-null child is cast
 * to CategoryNode, so the list and the child chain must hold only that type.
 */
package fm.qingting.qtradio.model;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PodCastNode extends Node {
    public String id;
    public String type;
    public String name;

    public PodCastNode() {
        nodeName = "podcast";
    }

    /**
     * Returns true only when the query succeeds with a non-empty list; a failed or empty result
     * adds nothing and returns false. It descends only through restoreCategoryNodeFromDB and never
     * loads albums.
     */
    public boolean restorePodcastNodeFromDB() {
        IResultToken dbToken = DataManager.getInstance().getData("getdb_podcastcategory_node", null,
                null);
        Result result = dbToken.getResult();

        List<Node> lstNode = null;
        if (result.getSuccess()) {

            lstNode = (List<Node>) result.getData();

        }

        if (lstNode != null && lstNode.size() > 0) {

            for (int i = 0; i < lstNode.size(); i++) {
                if (lstNode.get(i) != null) {
                    this.insertChildAtEnd(lstNode.get(i));
                    if (((CategoryNode) lstNode.get(i)).hasChild != 0) {
                        ((CategoryNode) lstNode.get(i)).restoreCategoryNodeFromDB();
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean restoreChildFromDB() {
        IResultToken dbToken = DataManager.getInstance().getData("getdb_podcastcategory_node", null,
                null);
        Result result = dbToken.getResult();

        List<Node> lstNode = null;
        if (result.getSuccess()) {

            lstNode = (List<Node>) result.getData();

        }

        if (lstNode != null) {

            for (int i = 0; i < lstNode.size(); i++) {
                if (lstNode.get(i) != null) {
                    this.insertChildAtEnd(lstNode.get(i));
                    // Categories with children recurse into their own children. Leaf categories
                    // load albums unless their subType is null or equals channel, ignoring case.
                    if (((CategoryNode) lstNode.get(i)).hasChild != 0) {
                        lstNode.get(i).restoreChildFromDB();
                    } else {
                        if (((CategoryNode) lstNode.get(i)).subType != null
                                && !((CategoryNode) lstNode.get(i)).subType.equalsIgnoreCase("channel"))
                            ((CategoryNode) lstNode.get(i)).restoreAlbumFromDB();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean saveChildToDB() {
        if (this.child != null) {
            List<Node> lstChannel = new ArrayList<Node>();

            // Follows nextSibling from the first child, so only the direct children go into this
            // one insert.
            Node channelNode = this.child;
            while (channelNode != null) {
                lstChannel.add(channelNode);
                channelNode = channelNode.nextSibling;
            }

            if (lstChannel.size() > 0) {
                Map<String, Object> context = new HashMap<String, Object>();
                context.put("nodes", lstChannel);

                DataManager.getInstance().getData("insertdb_podcastcategory_node", null, context);

                // 把下一级节点放进去
                for (int lstIndex = 0; lstIndex < lstChannel.size(); lstIndex++) {
                    // Each child saves its own level only after this level has been inserted, so
                    // parents are written before their children.
                    CategoryNode curNode = (CategoryNode) lstChannel.get(lstIndex);
                    curNode.saveChildToDB();
                }
            }
        }
        return true;
    }

}
