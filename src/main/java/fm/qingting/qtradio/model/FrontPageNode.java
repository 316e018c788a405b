package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation front page: the banner (recommend list) and the main items (show list).
 */
public class FrontPageNode extends Node {
	private String title;
	private List<RecommendItemNode> mLstRecommend = new ArrayList<RecommendItemNode>();
	private List<RecommendItemNode> mLstShow = new ArrayList<RecommendItemNode>();

	public FrontPageNode() {
		nodeName = "frontpage";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<RecommendItemNode> getRecommendList() {
		return mLstRecommend;
	}

	public List<RecommendItemNode> getShowList() {
		return mLstShow;
	}
}
