/*
 * Holds five star lists: mainland and Hong Kong lists directly, the weekly list inside a
 * WeeklyStarsNode and both rank lists inside a StarsRankNode. List updates are routed by data key
 * into the matching holder, and a message carrying this node is queued on InfoManager's data store
 * handler. getStar searches the holders in a fixed order. restoreStarNodes and saveStarNodesToDB
 * move each list to and from the local database through DataManager, keyed by StarCategoryType
 * codes.
 */
package fm.qingting.qtradio.model;

import android.os.Message;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarCategoryNode extends Node {
    public String name = "明星";
    public WeeklyStarsNode mWeeklyStarsNode;
    public StarsRankNode mStarsRankNode;
    public List<Node> mLstMainlandStars;
    public List<Node> mLstHKStars;

    /**
     * The weekly and rank holders are created here, but the two direct lists stay null until an
     * update or a restore fills them.
     */
    public StarCategoryNode() {
        nodeName = "starcategory";
        mWeeklyStarsNode = new WeeklyStarsNode();
        mStarsRankNode = new StarsRankNode();
    }

    /**
     * Single-node updates are ignored; only list updates change state.
     */
    @Override
    public void onNodeUpdated(Node node, String dataKey) {

    }

    @Override
    public void onNodeUpdated(List<Node> lstNode, String dataKey) {
        if (dataKey == null || lstNode == null) {
            return;
        }
        // Keys match case-insensitively and map to message codes: AMSL 6, AHSL 7, AWSL 8, AMRSL 9,
        // AHRSL 10. An unknown key changes nothing and sends nothing.
        if (dataKey.equalsIgnoreCase("AMSL")) {
            // An empty list is dropped without a message, so an empty response never wipes data
            // that is already held.
            if (lstNode.size() != 0) {
                // The old list is cleared before its reference is replaced, so any code still
                // holding the old list object sees it empty.
                if (mLstMainlandStars != null) {
                    mLstMainlandStars.clear();
                }
                mLstMainlandStars = lstNode;
                Message msg = new Message();
                msg.what = 6;
                msg.obj = this;
                // sendMessage only queues the message, so the handler reacts after this call
                // returns, not during it.
                InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
            }
        } else if (dataKey.equalsIgnoreCase("AHSL")) {
            if (lstNode.size() != 0) {
                if (mLstHKStars != null) {
                    mLstHKStars.clear();
                }
                mLstHKStars = lstNode;
                Message msg = new Message();
                msg.what = 7;
                msg.obj = this;
                InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
            }
        } else if (dataKey.equalsIgnoreCase("AWSL")) {
            if (lstNode.size() != 0) {
                // The message below is sent even if this holder were null.
                if (mWeeklyStarsNode != null) {
                    mWeeklyStarsNode.setStars(lstNode);
                }
                Message msg = new Message();
                msg.what = 8;
                msg.obj = this;
                InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
            }
        } else if (dataKey.equalsIgnoreCase("AMRSL")) {
            if (lstNode.size() != 0) {
                if (mStarsRankNode != null) {
                    mStarsRankNode.setMainLandStars(lstNode);
                }
                Message msg = new Message();
                msg.what = 9;
                msg.obj = this;
                InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
            }
        } else if (dataKey.equalsIgnoreCase("AHRSL")) {
            if (lstNode.size() != 0) {
                if (mStarsRankNode != null) {
                    mStarsRankNode.setHongKongStars(lstNode);
                }
                Message msg = new Message();
                msg.what = 10;
                msg.obj = this;
                InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Returns null for a null or empty id or an absent list, otherwise the first element whose
     * userId equals the id ignoring case. Each element is cast to StarNode, so any other node type
     * throws ClassCastException.
     */
    private Node getStarInHKList(String userId) {
        Node starNode = null;
        if (userId == null) {
            return starNode;
        }
        if (userId.equalsIgnoreCase("")) {
            return starNode;
        }
        if (mLstHKStars == null) {
            return starNode;
        }
        for (int i = 0; i < mLstHKStars.size(); i++) {
            if (userId.equalsIgnoreCase(((StarNode) mLstHKStars.get(i)).userId)) {
                return mLstHKStars.get(i);
            }
        }
        return null;
    }

    /**
     * Same lookup as the Hong Kong search, applied to the mainland list.
     */
    private Node getStarInMainlandList(String userId) {
        Node starNode = null;
        if (userId == null) {
            return starNode;
        }
        if (userId.equalsIgnoreCase("")) {
            return starNode;
        }
        if (mLstMainlandStars == null) {
            return starNode;
        }
        for (int i = 0; i < mLstMainlandStars.size(); i++) {
            if (userId.equalsIgnoreCase(((StarNode) mLstMainlandStars.get(i)).userId)) {
                return mLstMainlandStars.get(i);
            }
        }
        return null;
    }

    private Node getStarInRankList(String userId) {
        if (mWeeklyStarsNode == null) {
            return null;
        }
        return mWeeklyStarsNode.getStar(userId);
    }

    /**
     * Unlike the weekly lookup, this has no null guard on its holder.
     */
    private Node getStarInHotRanks(String userId) {
        return mStarsRankNode.getStar(userId);
    }

    public Node getStar(String userId, String systemId) {
        Node star = null;
        // Only a null or empty systemId allows a lookup; any other systemId returns null.
        if (userId == null
                || (systemId != null && !systemId.equalsIgnoreCase(""))) {
            return star;
        }
        // Order is mainland, Hong Kong, rank holder, weekly holder, and the first hit wins. An id
        // present in both the mainland and weekly lists returns the mainland node.
        star = getStarInMainlandList(userId);
        if (star != null) {
            return star;
        }
        star = getStarInHKList(userId);
        if (star != null) {
            return star;
        }
        star = getStarInHotRanks(userId);
        if (star != null) {
            return star;
        }
        star = getStarInRankList(userId);
        if (star != null) {
            return star;
        }
        return star;
    }

    /**
     * Loads one list from the local database and stores it by StarCategoryType value. Type
     * WEEKLY_STARS uses its own request name. Returns true only for a non-empty result; on
     * failure or an empty result, current data is kept.
     */
    public boolean restoreStarNodes(int type) {
        boolean ret = false;
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The type code goes as a string, e.g. MAINLAND_STARS becomes "3".
        parameters.put("type", String.valueOf(type));
        String request = "getdb_star_nodes";
        if (type == StarCategoryType.WEEKLY_STARS) {
            request = "getdb_recommendstar_node";
        }
        // The result is read from the returned token straight away, within this call.
        IResultToken token = DataManager.getInstance().getData(request, null, parameters);
        Result result = token.getResult();
        List<Node> res = null;
        if (result.getSuccess()) {
            res = (List<Node>) result.getData();
        }
        if (res != null && res.size() > 0) {
            ret = true;
            // ret is already true, so a code matching no branch, such as 0 or 6, returns true
            // while storing nothing.
            if (type == StarCategoryType.MAINLAND_STARS) {
                if (mLstMainlandStars != null) {
                    mLstMainlandStars.clear();
                }
                mLstMainlandStars = res;
            } else if (type == StarCategoryType.HONGKONG_STARS) {
                if (mLstHKStars != null) {
                    mLstHKStars.clear();
                }
                mLstHKStars = res;
            } else if (type == StarCategoryType.WEEKLY_STARS) {
                mWeeklyStarsNode.setStars(res);
            } else if (type == StarCategoryType.MAINLAND_RANK_STARS) {
                mStarsRankNode.setMainLandStars(res);
            } else if (type == StarCategoryType.HONGKONG_RANK_STARS) {
                mStarsRankNode.setHongKongStars(res);
            }
        }
        return ret;
    }

    public void saveStarNodesToDB(int type) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("type", String.valueOf(type));

        // For the two direct lists, an empty or null list returns before any database call.
        if (type == StarCategoryType.MAINLAND_STARS) {
            if (mLstMainlandStars == null
                    || mLstMainlandStars.size() == 0) {
                return;
            }
            parameters.put("nodes", mLstMainlandStars);
        } else if (type == StarCategoryType.HONGKONG_STARS) {
            if (mLstHKStars == null
                    || mLstHKStars.size() == 0) {
                return;
            }
            parameters.put("nodes", mLstHKStars);
        } else if (type == StarCategoryType.WEEKLY_STARS) {
            // The weekly branch always issues its own update, with no "nodes" entry when the list
            // is empty. The return then keeps it from also reaching the generic update below.
            if (mWeeklyStarsNode.getLstStars() == null
                    || mWeeklyStarsNode.getLstStars().size() == 0) {
            } else {
                parameters.put("nodes", mWeeklyStarsNode.getLstStars());
            }
            DataManager.getInstance().getData("updatedb_recommendstar_node",
                    null, parameters);
            return;
        } else if (type == StarCategoryType.MAINLAND_RANK_STARS) {
            // For the rank lists, and for codes matching no branch, the generic update still runs,
            // carrying only "type" when there are no nodes.
            if (mStarsRankNode.getLstMainLandStars() == null
                    || mStarsRankNode.getLstMainLandStars().size() == 0) {
            } else {
                parameters.put("nodes", mStarsRankNode.getLstMainLandStars());
            }
        } else if (type == StarCategoryType.HONGKONG_RANK_STARS) {
            if (mStarsRankNode.getLstHongKongStars() == null
                    || mStarsRankNode.getLstHongKongStars().size() == 0) {
            } else {
                parameters.put("nodes", mStarsRankNode.getLstHongKongStars());
            }
        }
        DataManager.getInstance().getData("updatedb_star_nodes", null,
                parameters);
    }
}
