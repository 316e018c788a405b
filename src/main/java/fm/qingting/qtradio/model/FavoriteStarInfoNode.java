/*
 * Keeps the list of followed stars, which is loaded from the database at most once and written
 * back only when it has changed. restoreFavStarsFromDB fills the list through DataManager. addNode
 * and delNode edit the list and set a dirty flag. upateFavStarsToDB sends the list back and clears
 * that flag. Entries are matched by userId, ignoring case, and only entries whose nodeName is
 * "star" are compared. Each call to addNode also logs the follow and records a statistic.
 */
package fm.qingting.qtradio.model;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qtstar.qtradio.logger.QTLogger;
import fm.qtstar.qtradio.manager.StatisticManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteStarInfoNode extends Node {
    public String name = "关注";
    private List<Node> mFavoriteStars;

    /**
     * restoredItem records that a restore was tried, and restoredSuccess keeps its outcome, so
     * later calls can return that outcome without querying again.
     */
    private boolean restoredItem = false;
    private boolean restoredSuccess = false;

    /**
     * Dirty flag, set by addNode and delNode and cleared by upateFavStarsToDB.
     */
    private boolean needToWriteToDB = false;

    public FavoriteStarInfoNode() {
        nodeName = "favoritestarinfo";
    }

    public List<Node> getFavoriteStars() {
        return mFavoriteStars;
    }

    /**
     * Returns the index of the first star whose userId matches, or -1 if the id is null, there is
     * no list yet, or nothing matches.
     */
    public int isExisted(String starUserid) {
        if (starUserid != null && mFavoriteStars != null) {
            for (int i = 0; i < mFavoriteStars.size(); i++) {
                if (mFavoriteStars.get(i).nodeName.equalsIgnoreCase("star")) {
                    if (((StarNode) mFavoriteStars.get(i)).userId.equalsIgnoreCase(starUserid)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public int isExisted(Node node) {
        if (node != null && mFavoriteStars != null) {
            for (int i = 0; i < mFavoriteStars.size(); i++) {
                if (mFavoriteStars.get(i).nodeName.equalsIgnoreCase("star")) {
                    // The argument is cast to StarNode, so the caller must pass a star node.
                    if (((StarNode) mFavoriteStars.get(i)).userId.equalsIgnoreCase(((StarNode) node).userId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void addNode(Node node) {
        if (node != null && node.nodeName.equalsIgnoreCase("star")) {
            ((StarNode) node).updateRank();
            // The first add creates the list. Later adds skip a star whose userId is already
            // present, so adding the same id twice leaves one entry.
            if (mFavoriteStars == null) {
                mFavoriteStars = new ArrayList<Node>();
                mFavoriteStars.add(node);
            } else {
                if (isExisted(node) == -1) {
                    mFavoriteStars.add(node);
                }
            }
            // The flag is set and the follow is logged even when a duplicate was skipped.
            needToWriteToDB = true;
            StarNode star = (StarNode) node;
            QTLogger.getInstance().addFollowStar(star.userId, star.nick);
            QTLogger.getInstance().sendStarFollow();
            StatisticManager.getInstance().followStar(star.userId);
        }
    }

    public boolean getNeedToWrite() {
        return needToWriteToDB;
    }

    public void delNode(Node node) {
        if (node != null && node.nodeName.equalsIgnoreCase("star") && mFavoriteStars != null) {
            int index = isExisted(node);
            if (index != -1) {
                mFavoriteStars.remove(index);
            }
            // Marked dirty even when the node was not in the list.
            needToWriteToDB = true;
        }
    }

    public boolean restoreFavStarsFromDB() {
        boolean success = false;
        // Only the first call queries the database. Later calls return the stored outcome, even if
        // that first load found nothing.
        if (restoredItem) {
            success = restoredSuccess;
        } else if (restoredItem == false) {
            restoredItem = true;
            IResultToken token = DataManager.getInstance().getData("getdb_favstar_node", null, null);
            List<Node> nodes = null;
            Result result = token.getResult();
            if (result != null && result.getSuccess()) {
                nodes = (List<Node>) result.getData();
            }

            // An empty or failed result leaves mFavoriteStars unchanged and restoredSuccess false.
            if (nodes != null && nodes.size() != 0) {
                restoredSuccess = true;
                success = true;
                mFavoriteStars = nodes;
                for (int i = 0; i < mFavoriteStars.size(); i++) {
                    // Each loaded node is given this as its parent and has its rank refreshed.
                    mFavoriteStars.get(i).parent = this;
                    ((StarNode) mFavoriteStars.get(i)).updateRank();
                }
            }
        }
        return success;
    }

    public boolean upateFavStarsToDB() {
        boolean success = false;
        // Returns true only when a list exists and is dirty. True means the update was issued; its
        // result token is not checked.
        if (mFavoriteStars != null && needToWriteToDB) {
            needToWriteToDB = false;
            success = true;
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("nodes", mFavoriteStars);
            DataManager.getInstance().getData("updatedb_favstar_node", null, parameters);
        }
        return success;
    }
}
