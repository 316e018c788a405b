/*
 * Holds recommendation item lists, one field per category, plus a title and configure nodes that
 * have no logic here. onNodeUpdated is the only writer shown: it picks the target field from a
 * type code, compared without regard to case. It then empties the old list, stores the new one and
 * makes this node the parent of each item, so the items can reach their container.
 */
package fm.qingting.qtradio.model;

import java.util.List;

public class RecommendNode extends Node {

	public String title;
	public List<RecommendConfigureNode> mLstConfigureNodes;
	public List<Node> mChannelRecommendItemNode;
	public List<Node> mNovelRecommendItemNode;
	public List<Node> mBroadcasterRecommendItemNode;
	public List<Node> mNewsRecommendItemNode;
	public List<Node> mBusinessRecommendItemNode;
	public List<Node> mMusicRecommendItemNode;
	public List<Node> mFeelRecommendItemNode;
	public List<Node> mAmusementRecommendItemNode;
	public List<Node> mLifeRecommendItemNode;
	public List<Node> mEducationRecommendItemNode;
	public List<Node> mTechnologyRecommendItemNode;
	public List<Node> mOtherRecommendItemNode;
	public List<Node> mPodCastRecommendItemNode;
	
	public RecommendNode() {
		super();
		nodeName = "recommend";
	}

	@Override
	public void onNodeUpdated(List<Node> lstNodes, String type) {
		// A null list or null type is ignored. A code matching none of the twelve branches also
		// changes nothing, for example "ARPL" or "ARCL " with a trailing space.
		if ((lstNodes != null) && (type != null)) {
			// Because of equalsIgnoreCase, "arcl" and "ARCL" select the same field.
			if (type.equalsIgnoreCase("ARCL")) {
				// The previous list is emptied in place before the field is replaced, so any other
				// holder of the old list sees it empty. If lstNodes is that same list object, this
				// clear empties it and the stored list ends up empty.
				if (mChannelRecommendItemNode != null)
					mChannelRecommendItemNode.clear();
				// The caller's list is stored by reference, so later changes the caller makes to
				// it show up here.
				mChannelRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++) {
					// Every branch below repeats this clear, replace and reparent pattern for its
					// own field.
					lstNodes.get(i).parent = this;
				}
			} else if (type.equalsIgnoreCase("ARNL")) {
				if (mNovelRecommendItemNode != null)
					mNovelRecommendItemNode.clear();
				mNovelRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			} else if (type.equalsIgnoreCase("ARBL")) {
				if (mBroadcasterRecommendItemNode != null)
					mBroadcasterRecommendItemNode.clear();
				mBroadcasterRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			}  else if (type.equalsIgnoreCase("ARNEL")) {
				if (mNewsRecommendItemNode != null)
					mNewsRecommendItemNode.clear();
				mNewsRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			} else if (type.equalsIgnoreCase("ARBUL")) {
				if (mBusinessRecommendItemNode != null)
					mBusinessRecommendItemNode.clear();
				mBusinessRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			} else if (type.equalsIgnoreCase("ARML")) {
				if (mMusicRecommendItemNode != null)
					mMusicRecommendItemNode.clear();
				mMusicRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			} else if (type.equalsIgnoreCase("ARFL")) {
				if (mFeelRecommendItemNode != null)
					mFeelRecommendItemNode.clear();
				mFeelRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			} else if (type.equalsIgnoreCase("ARAL")) {
				if (mAmusementRecommendItemNode != null)
					mAmusementRecommendItemNode.clear();
				mAmusementRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			} else if (type.equalsIgnoreCase("ARLL")) {
				if (mLifeRecommendItemNode != null)
					mLifeRecommendItemNode.clear();
				mLifeRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			}  else if (type.equalsIgnoreCase("AREL")) {
				if (mEducationRecommendItemNode != null)
					mEducationRecommendItemNode.clear();
				mEducationRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			} else if (type.equalsIgnoreCase("ARTL")) {
				if (mTechnologyRecommendItemNode != null)
					mTechnologyRecommendItemNode.clear();
				mTechnologyRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			} else if (type.equalsIgnoreCase("AROL")) {
				// This is the last matched code; no branch writes mPodCastRecommendItemNode.
				if (mOtherRecommendItemNode != null)
					mOtherRecommendItemNode.clear();
				mOtherRecommendItemNode = lstNodes;
				for (int i = 0; i < lstNodes.size(); i++)
					lstNodes.get(i).parent = this;
			}  
		}
	}
}
