/*
 * Stores a novel category's own details and moves its child category nodes to and from the
 * database through DataManager requests. Restores append each loaded row as a child and then
 * recurse into that child's subtree; saves walk the sibling chain from the first child, insert the
 * whole list in one request, then let each child save its own children.
 */
package fm.qingting.qtradio.model;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NovelNode extends Node {
    public String id;
    public String name;
    public String type;

    public NovelNode() {
        nodeName = "novel";
    }

    /**
     * Every loaded row is cast to CategoryNode, so the query must yield only category nodes;
     * returns false when the query fails or yields no rows.
     */
    public boolean restoreNovelNodeFromDB() {
        IResultToken iResultToken = DataManager.getInstance().getData("getdb_novelcategory_node", null, null);
        Result result = iResultToken.getResult();
        List<Node> res = null;
        if (result.getSuccess())
            res = (List<Node>) result.getData();

        if (res != null && res.size() > 0) {
            for (int i = 0; i < res.size(); i++) {
                if (res.get(i) != null) {
                    insertChildAtEnd(res.get(i));
                    // Only categories flagged with children restore their own subtree.
                    if (((CategoryNode) res.get(i)).hasChild != 0) {
                        ((CategoryNode) res.get(i)).restoreCategoryNodeFromDB();
                    }
                }
            }
            return true;
        } else
            return false;
    }

    @Override
    public boolean restoreChildFromDB() {
        IResultToken iResultToken = DataManager.getInstance().getData("getdb_novelcategory_node", null, null);
        Result result = iResultToken.getResult();
        List<Node> res = null;
        if (result.getSuccess())
            res = (List<Node>) result.getData();

        // A successful empty result and a failed query both end in true, so callers cannot tell
        // them apart from a full restore.
        if (res != null) {
            for (int i = 0; i < res.size(); i++) {
                if (res.get(i) != null) {
                    insertChildAtEnd(res.get(i));
                    if (((CategoryNode) res.get(i)).hasChild != 0) {
                        res.get(i).restoreChildFromDB();
                    } else {
                        // Leaf categories load albums unless their subType is null or equals
                        // "channel", ignoring case.
                        if (((CategoryNode) res.get(i)).subType != null && !((CategoryNode) res.get(i)).subType.equalsIgnoreCase("channel")) {
                            ((CategoryNode) res.get(i)).restoreAlbumFromDB();
                        }
                    }
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean saveChildToDB() {
        if(child!=null) {
            // Children form a singly linked list through nextSibling, collected here in order.
            Node node = child;
            List<Node> lstChannel = new ArrayList<Node>();
            while (node != null) {
                lstChannel.add(node);
                node = node.nextSibling;
            }
            if (lstChannel.size() > 0) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("nodes", lstChannel);
                DataManager.getInstance().getData("insertdb_novelcategory_node", null, param);

                for (int i = 0; i < lstChannel.size(); i++) {
                    ((CategoryNode) lstChannel.get(i)).saveChildToDB();
                }
                return false;
            } else
                return false;
        }else{
            return false;
        }
    }

    /**
     * Writes this category's name and type under node name "novel" first, then saves its children.
     */
    public void saveToDB() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("nodename", "novel");
        param.put("name", name);
        param.put("type", type);
        DataManager.getInstance().getData("insertdb_content_category", null, param);
        saveChildToDB();
    }
}
