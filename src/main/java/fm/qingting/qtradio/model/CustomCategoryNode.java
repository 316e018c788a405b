/*
 * Keeps a user-built category of programs. Program nodes are checked for duplicates by programId
 * and stored as clones in a ProgramsScheduleListNode, which restoreFromDB builds on first use.
 * addNode, addNodeAndSiblings and addLstNodes insert nodes and delNode removes them. Batch inserts
 * and single removals post a message carrying the schedule to the InfoManager data-store handler.
 */
package fm.qingting.qtradio.model;

import android.os.Message;

import java.util.List;

public class CustomCategoryNode extends Node {
    public String id;
    public String name;
    public int type = CustomCategoryType.CUSTOM;

    public transient ProgramsScheduleListNode mMusicScheduleNode;
    /**
     * Cached count that addNode and delNode keep in step; getProgramCnt overwrites it from the
     * live list whenever that list exists.
     */
    private int mProgramCnt;
    /**
     * Guards restoreFromDB so the database is read at most once per instance; being transient, it
     * is not serialized.
     */
    private transient boolean hasRestored = false;

    public CustomCategoryNode() {
        nodeName = "customcategory";
    }

    public int getProgramCnt() {
        if (mMusicScheduleNode != null && mMusicScheduleNode.getCurrLstProgramNodes() != null) {
            mProgramCnt = mMusicScheduleNode.getCurrLstProgramNodes().size();
        }
        return mProgramCnt;
    }

    /**
     * Matches on id alone, ignoring case; this node's id must be non-null.
     */
    public boolean isPartialEqual(CustomCategoryNode node) {
        return node != null && (id.equalsIgnoreCase(node.id));
    }

    /**
     * Only the first call returns the schedule's restore result; every later call returns false
     * without touching the database. When no schedule exists yet, one is created, linked to this
     * node as parent and keyed by this node's id.
     */
    public boolean restoreFromDB() {
        if (!hasRestored) {
            hasRestored = true;
            if (mMusicScheduleNode == null) {
                mMusicScheduleNode = new ProgramsScheduleListNode(1);
                mMusicScheduleNode.parent = this;
                mMusicScheduleNode.channelId = id;
                return mMusicScheduleNode.restoreVirtualProgramFromDB();
            } else {
                return mMusicScheduleNode.restoreVirtualProgramFromDB();
            }
        }
        return false;
    }

    public void delNode(Node node) {
        if (node == null) {
            return;
        }
        int index = isExisted(node);
        if (index != -1) {
            // index comes from isExisted, so it is a valid position in this same list.
            mMusicScheduleNode.getCurrLstProgramNodes().remove(index);
            mProgramCnt--;
            Message msg = new Message();
            msg.what = 5;
            msg.obj = mMusicScheduleNode;
            // Posts the updated schedule after each single removal.
            InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
        }
    }

    public int isExisted(Node node) {
        if (node == null) return -1;
        // Only nodes named program can be members, and any other name yields -1; the ProgramNode
        // cast below relies on this check.
        if (node.nodeName.equalsIgnoreCase("program")) {
            if (mMusicScheduleNode == null || mMusicScheduleNode.getCurrLstProgramNodes() == null)
                return -1;
            for (int i = 0; i < mMusicScheduleNode.getCurrLstProgramNodes().size(); i++) {
                // Linear scan comparing programId without regard to case; returns the first
                // matching position.
                if (mMusicScheduleNode.getCurrLstProgramNodes().get(i).programId.equalsIgnoreCase(((ProgramNode) node).programId)) {
                    return i;
                }
            }
        } else
            return -1;
        return -1;
    }

    public void addLstNodes(List<Node> lstNodes) {
        if (lstNodes == null || lstNodes.size() == 0)
            return;
        for (int i = 0; i < lstNodes.size(); i++)
            addNode(lstNodes.get(i));
        Message msg = new Message();
        msg.what = 5;
        msg.obj = mMusicScheduleNode;
        // One message for the whole batch, sent after all additions even when every node was
        // skipped as a duplicate.
        InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
    }

    public void addNodeAndSiblings(Node node) {
        if (node == null) {
            return;
        }
        Node first = node;
        // Rewinds to the head of the sibling chain, so passing any member adds the whole chain:
        // given B in A-B-C, A, B and C are added in that order. No message is sent here.
        while (first.prevSibling != null)
            first = first.prevSibling;
        do {
            addNode(first);
            first = first.nextSibling;
        } while (first != null);
    }

    public boolean addNode(Node node) {
        if (node == null) {
            return false;
        }
        boolean bNeedAdd = false;
        if (node.nodeName.equalsIgnoreCase("program")) {
            // Programs whose play status is 2 are rejected outright.
            if (((ProgramNode) node).getCurrPlayStatus() == 2) {
                return false;
            }
            if (mMusicScheduleNode == null) {
                // Lazily builds and restores the schedule before the duplicate check needs it.
                restoreFromDB();
            }
            if (isExisted(node) == -1) {
                // The schedule holds a clone with contentType set to 5, not the caller's node; a
                // programId already present is skipped and the method returns false.
                ProgramNode p = ((ProgramNode) node).shallowClone();
                p.contentType = 5;
                mMusicScheduleNode.addProgramNode(p);
                mProgramCnt++;
                bNeedAdd = true;
            }
        }
        return bNeedAdd;
    }

}
