/*
 * Holds a list of RecommendStarNode entries and finds the StarNode each one wraps by its user id.
 */
package fm.qingting.qtradio.model;

import java.util.List;

public class WeeklyStarsNode extends Node {
    public String name = "本周主打";
    private List<Node> mLstRankStars;

    public WeeklyStarsNode() {
        nodeName = "hotstars";
    }

    public List<Node> getLstStars() {
        return mLstRankStars;
    }

    public void setStars(List<Node> rankStars) {
        // A null list is ignored, so the previous list stays in place.
        if (rankStars != null)
            mLstRankStars = rankStars;
    }

    public Node getStar(String userId) {
        Node node = null;
        // A null or empty id returns null without searching.
        if (userId == null || userId.equalsIgnoreCase(""))
            return node;
        if (mLstRankStars != null) {
            for (int i = 0; i < mLstRankStars.size(); i++) {
                // Every entry is a RecommendStarNode holding its star. The id match is
                // case-insensitive, and the first match wins.
                StarNode star = ((RecommendStarNode) mLstRankStars.get(i)).mNode;
                if (star != null && userId.equalsIgnoreCase(star.userId)) {
                    return star;
                }
            }
        }
        return null;
    }

}
