package fm.qingting.qtradio.model;

/**
 * A recommendation about a star (weekly carousel entry or an item on a star's page). redirect_type
 * and redirect_id say what it opens (see RedirectType); mNode is the star it belongs to.
 */
public class RecommendStarNode extends Node {
	public String id;
	public String name;
	public String desc;
	public String large_thumb;
	public StarNode mNode;
	public String redirect_id;
	public Integer redirect_type;
	public String thumb;

	public RecommendStarNode() {
		nodeName = "recommendstar";
	}

	/** The user id of the star this recommendation belongs to. */
	public String getStarId() {
		return mNode == null ? null : mNode.userId;
	}
}
