/*
 * Holds one subcategory of the node tree and lazily keeps its child list, which holds either
 * channel nodes or album nodes in the single field mLstChannelNodes. Children come from the local
 * database through DataManager query keys on first access. They can also arrive as network updates
 * through the two onNodeUpdated overloads, which merge them by id, point each child's parent at
 * this node, and post a message to InfoManager's data-store handler. Writes go back through
 * saveChildToDB, which picks the channel or album insert from the first child's nodeName.
 */
package fm.qingting.qtradio.model;

import android.os.Message;
import android.util.Log;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubCategoryNode extends Node {
	public String id="";
	public String categoryId="";
	public String parentId="";
	public String name;
	public String subType="";
	public int hasChild=0;
	public String desc="好听的分类";
	public String thumb="";
	/**
	 * Shared child list for channels and albums; transient, so Java serialization skips it, and
	 * null until a restore or update fills it.
	 */
	transient public List<Node> mLstChannelNodes;
	/**
	 * Set by the first call to either restore method, so only one database read runs per instance,
	 * even across the channel and album variants.
	 */
	transient private boolean hasRestoredItems = false;
	transient private boolean hasRestoredSuccess = false;

	public SubCategoryNode() {
		nodeName = "subcategory";
	}

	/**
	 * Case-insensitive match on id, categoryId and name only; other fields and children are
	 * ignored.
	 */
	public boolean isPartialEqual(SubCategoryNode right) {
		if (right == null)
			return false;
		return (this.id.equalsIgnoreCase(right.id)
				&& this.categoryId.equalsIgnoreCase(right.categoryId) && this.name
					.equalsIgnoreCase(right.name));
	}

	/**
	 * Copies the scalar fields except desc and shares the child list reference instead of copying
	 * it, so add or clear on either node's list is seen by both.
	 */
	public Node partialClone() {
		SubCategoryNode node = new SubCategoryNode();
		node.id = this.id;
		node.categoryId = this.categoryId;
		node.parentId = this.parentId;
		node.name = this.name;
		node.subType = this.subType;
		node.hasChild = this.hasChild;
		node.thumb = this.thumb;

		node.mLstChannelNodes = this.mLstChannelNodes;
		return node;
	}

	/**
	 * A null list triggers one database restore; the result can still be null when nothing was
	 * stored.
	 */
	public List<Node> getLstChannels() {
		if (mLstChannelNodes == null) {
			restoreChannelFromDB();
		}
		return mLstChannelNodes;
	}

	public void setLstChannels(List<Node> lstNodes) {
		mLstChannelNodes = lstNodes;
	}

	public boolean hasChannelItem() {
		return (subType != null && subType.equalsIgnoreCase("channel")) ? true
				: false;
	}

	/**
	 * Reads the channels stored under this node's id. Returns true whenever the field holds a
	 * non-empty list afterwards, even if the query returned nothing and the list was set earlier.
	 */
	public boolean restoreChannelFromDB() {
		// Repeat calls return the first outcome without querying again.
		if (hasRestoredItems) {
			return hasRestoredSuccess;
		}
		hasRestoredItems = true;
		List<Node> res = null;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("catid", id);
		IResultToken iResultToken = DataManager.getInstance().getData(
				"getdb_channel_node", null, param);
		Result result = iResultToken.getResult();
		if (result.getSuccess()) {
			res = (List<Node>) result.getData();
		}
		// An empty or failed query leaves any existing list untouched.
		if (res != null && res.size() != 0) {
			hasRestoredSuccess = true;
			mLstChannelNodes = res;
		}
		if (mLstChannelNodes != null && mLstChannelNodes.size() != 0) {
			for (int i = 0; i < mLstChannelNodes.size(); i++) {
				mLstChannelNodes.get(i).parent = this;
			}
			return true;
		} else
			return false;
	}

	/**
	 * Sends the current list under this node's id with the update key; the returned token is not
	 * read.
	 */
	public void updateChannelToDB() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("catid", id);
		param.put("nodes", mLstChannelNodes);
		DataManager.getInstance().getData(
				"updatedb_channel_node", null, param);
		return;
	}
	
	/**
	 * Deletes album rows keyed by categoryId, not id, then reinserts the current list through
	 * saveAlbumToDB.
	 */
	public void updateAlbumToDB()
	{
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("catid", categoryId);
		DataManager.getInstance().getData(
				"deletedb_album_node", null, param);
		saveAlbumToDB();
		Log.w("SubCategoryNode", "Compelete update Albums to Database, category id:"+categoryId);
	}

	private void saveChannelToDB() {
		if (mLstChannelNodes == null || mLstChannelNodes.size() == 0) {
			return;
		}
		// Every child must be a ChannelNode here or the cast throws ClassCastException;
		// getSourceUrls is called on each before the insert.
		for (int i = 0; i < mLstChannelNodes.size(); i++) {
			((ChannelNode) mLstChannelNodes.get(i)).getSourceUrls();
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("catid", id);
		param.put("nodes", mLstChannelNodes);
		DataManager.getInstance().getData(
				"insertdb_channel_node", null, param);
		return;
	}
	
	/**
	 * Same flow as restoreChannelFromDB with the album query, and it shares the same restored
	 * flags, so whichever restore runs first decides the outcome for both.
	 */
	public boolean restoreAlbumFromDB() {
		if (hasRestoredItems) {
			return hasRestoredSuccess;
		}
		hasRestoredItems = true;
		List<Node> res = null;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("catid", id);
		IResultToken iResultToken = DataManager.getInstance().getData(
				"getdb_album_node", null, param);
		Result result = iResultToken.getResult();
		if (result.getSuccess()) {
			res = (List<Node>) result.getData();
		}
		if (res != null && res.size() != 0) {
			hasRestoredSuccess = true;
			mLstChannelNodes = res;
		}
		if (mLstChannelNodes != null && mLstChannelNodes.size() != 0) {
			for (int i = 0; i < mLstChannelNodes.size(); i++) {
				mLstChannelNodes.get(i).parent = this;
			}
			return true;
		} else
			return false;
	}

	private void saveAlbumToDB() {
		if (mLstChannelNodes == null || mLstChannelNodes.size() == 0) {
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		// Only the node list is passed, with no category id.
		param.put("nodes", mLstChannelNodes);
		DataManager.getInstance().getData(
				"insertdb_album_node", null, param);
		return;
	}

	/**
	 * Dispatches on the first child's nodeName and treats the list as all one kind. It returns
	 * false on every path.
	 */
	@Override
	public boolean saveChildToDB() {
		if (mLstChannelNodes == null || mLstChannelNodes.size() == 0) {
			return false;
		}
		if (mLstChannelNodes.get(0).nodeName.equalsIgnoreCase("channel")) {
			saveChannelToDB();
		} else if (mLstChannelNodes.get(0).nodeName.equalsIgnoreCase("album")) {
			saveAlbumToDB();
		}
		return false;
	}

	/**
	 * Accepts only a channel or album whose parentId equals this id; a child with a known id
	 * updates the existing entry in place, keeping its position.
	 */
	public void addNode(Node node) {
		if (node == null)
			return;
		if (node.nodeName.equalsIgnoreCase("channel")) {
			ChannelNode p = (ChannelNode) node;
			// A channel without mTranscode is dropped silently.
			if (p.mTranscode == null)
				return;
			if (!p.parentId.equalsIgnoreCase(id)) {
				return;
			}
			if (mLstChannelNodes != null) {
				for (int i = 0; i < mLstChannelNodes.size(); i++) {
					if (((ChannelNode) mLstChannelNodes.get(i)).channelId
							.equalsIgnoreCase(p.channelId)) {
						((ChannelNode) mLstChannelNodes.get(i))
								.updatePartialInfo(p);
						return;
					}
				}
				p.parent = this;
				mLstChannelNodes.add(p);
			} else {
				// The first accepted child creates the list.
				mLstChannelNodes = new ArrayList<Node>();
				p.parent = this;
				mLstChannelNodes.add(p);
			}
		} else if (node.nodeName.equalsIgnoreCase("album")) {
			AlbumNode p = (AlbumNode) node;
			if (!p.parentId.equalsIgnoreCase(id)) {
				return;
			}
			if (mLstChannelNodes != null) {
				for (int i = 0; i < mLstChannelNodes.size(); i++) {
					if (((AlbumNode) mLstChannelNodes.get(i)).albumId
							.equalsIgnoreCase(p.albumId)) {
						((AlbumNode) mLstChannelNodes.get(i))
								.updatePartialInfo(p);
						return;
					}
				}
				p.parent = this;
				mLstChannelNodes.add(p);
			} else {
				mLstChannelNodes = new ArrayList<Node>();
				p.parent = this;
				mLstChannelNodes.add(p);
			}
		}
	}

	/**
	 * ASC appends a matching subcategory as a tree child through insertChildAtEnd; ALC and AOC
	 * both go through addNode.
	 */
	@Override
	public void onNodeUpdated(Node node, String type) {
		if (node == null || type == null)
			return;
		if (type.equalsIgnoreCase("ASC")) {
			if (node.nodeName.equalsIgnoreCase("subcategory")) {
				SubCategoryNode p = (SubCategoryNode) node;
				if (p.parentId.equalsIgnoreCase(this.id)) {
					insertChildAtEnd(node);
				}
			}
		} else if (type.equalsIgnoreCase("ALC")) {
			addNode(node);
		} else if (type.equalsIgnoreCase("AOC")) {
			addNode(node);
		}
	}

	@Override
	public void onNodeUpdated(List<Node> lstNodes, String type) {
		if (lstNodes == null || type == null)
			return;
		// Stops at the first node whose parentId differs, keeping those already inserted; for
		// [match, other, match] only the first is added.
		if (type.equalsIgnoreCase("ASCL")) {
			for (int i = 0; i < lstNodes.size(); i++) {
				SubCategoryNode p = (SubCategoryNode) lstNodes.get(i);
				if (p.parentId.equalsIgnoreCase(this.id)) {
					insertChildAtEnd(p);
				} else
					return;
			}
		} else if (type.equalsIgnoreCase("ACL")) {
			if (lstNodes == null || lstNodes.size() <= 0)
				return;
			// Only the first element's parentId is checked before the whole list is accepted.
			ChannelNode p = (ChannelNode) lstNodes.get(0);
			if (p.parentId.equalsIgnoreCase(this.id)) {
				if (mLstChannelNodes == null) {
					// Adopts the caller's list object itself, so later changes to either list are
					// shared.
					mLstChannelNodes = lstNodes;
					for (int i = 0; i < mLstChannelNodes.size(); i++) {
						((ChannelNode) mLstChannelNodes.get(i)).categoryId = this.parentId;
						mLstChannelNodes.get(i).parent = this;
					}
				} else if(InfoManager.getInstance().enableDelChannelCache()){
					// Clearing runs on the old list object before the swap, so clones from
					// partialClone that share it are emptied too.
					mLstChannelNodes.clear();
					mLstChannelNodes = lstNodes;
					for (int i = 0; i < mLstChannelNodes.size(); i++) {
						((ChannelNode) mLstChannelNodes.get(i)).categoryId = this.parentId;
						mLstChannelNodes.get(i).parent = this;
					}
				} 
				else {
					// merge incoming channels into the cached list
					for (int i = 0; i < lstNodes.size(); i++) {
						((ChannelNode) lstNodes.get(i)).categoryId = this.parentId;
						// Merge by channelId ignoring case: cached [a, b] with incoming [b, c]
						// updates b in place and appends a fresh copy of c, giving [a, b, c].
						int j;
						for (j = 0; j < mLstChannelNodes.size(); j++) {
							if (((ChannelNode) mLstChannelNodes.get(j)).channelId
									.equalsIgnoreCase(((ChannelNode) lstNodes
											.get(i)).channelId)) {
								((ChannelNode) mLstChannelNodes.get(j))
										.updatePartialInfo((ChannelNode) lstNodes
												.get(i));
								break;
							}
						}
						// j reaches the size only when the inner loop finished without a match.
						if (j == mLstChannelNodes.size()) {
							ChannelNode temp = new ChannelNode();
							temp.updatePartialInfo((ChannelNode) lstNodes
									.get(i));
							temp.parent = this;
							mLstChannelNodes.add(temp);
						}

					}
				}
				// Message code 1 with this node as obj; sent after any of the three branches.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = this;
				InfoManager.getInstance().getDataStoreHandler()
						.sendMessage(msg);
			}
		} else if (type.equalsIgnoreCase("AVCL")) {
			if (lstNodes == null || lstNodes.size() <= 0)
				return;
			ChannelNode p = (ChannelNode) lstNodes.get(0);
			if (p.parentId.equalsIgnoreCase(this.id)) {
				if (mLstChannelNodes == null) {
					mLstChannelNodes = lstNodes;
					for (int i = 0; i < mLstChannelNodes.size(); i++) {
						mLstChannelNodes.get(i).parent = this;
					}
				} else if(!InfoManager.getInstance().enableDelChannelCache()){
					for (int i = 0; i < lstNodes.size(); i++) {
						int j;
						for (j = 0; j < mLstChannelNodes.size(); j++) {
							if (((ChannelNode) mLstChannelNodes.get(j)).channelId
									.equalsIgnoreCase(((ChannelNode) lstNodes
											.get(i)).channelId)) {
								((ChannelNode) mLstChannelNodes.get(j))
										.updatePartialInfo((ChannelNode) lstNodes
												.get(i));
								break;
							}
						}
						if (j == mLstChannelNodes.size()) {
							ChannelNode temp = new ChannelNode();
							temp.updatePartialInfo((ChannelNode) lstNodes
									.get(i));
							temp.parent = this;
							mLstChannelNodes.add(temp);
						}

					}
					// NodeRankComparator reorders the cached list after merging; the ACL merge
					// keeps insertion order.
					Collections.sort(mLstChannelNodes, new NodeRankComparator());
				}else {
					mLstChannelNodes.clear();
					mLstChannelNodes = lstNodes;
					for (int i = 0; i < mLstChannelNodes.size(); i++) {
						mLstChannelNodes.get(i).parent = this;
					}
				} 
				Message msg = new Message();
				msg.what = 1;
				msg.obj = this;
				InfoManager.getInstance().getDataStoreHandler()
						.sendMessage(msg);
			}
		} else if (type.equalsIgnoreCase("AAL")) {
			if (lstNodes == null || lstNodes.size() <= 0)
				return;
			// Albums have no cache-replacement switch: an existing list is always merged by
			// albumId and sorted, and the message code is 3.
			AlbumNode p = (AlbumNode) lstNodes.get(0);
			if (p.parentId.equalsIgnoreCase(this.id)) {
				if (mLstChannelNodes == null) {
					mLstChannelNodes = lstNodes;
					for (int i = 0; i < mLstChannelNodes.size(); i++) {
						mLstChannelNodes.get(i).parent = this;
					}
				} 
				else {
					for (int i = 0; i < lstNodes.size(); i++) {
						int j;
						for (j = 0; j < mLstChannelNodes.size(); j++) {
							if (((AlbumNode) mLstChannelNodes.get(j)).albumId
									.equalsIgnoreCase(((AlbumNode) lstNodes.get(i)).albumId)) {
								((AlbumNode) mLstChannelNodes.get(j))
										.updatePartialInfo((AlbumNode) lstNodes
												.get(i));
								break;
							}
						}
						if (j == mLstChannelNodes.size()) {
							AlbumNode temp = new AlbumNode();
							temp.updatePartialInfo((AlbumNode) lstNodes
									.get(i));
							temp.parent = this;
							mLstChannelNodes.add(temp);
						}

					}
					Collections.sort(mLstChannelNodes, new NodeRankComparator());
				}
				Message msg = new Message();
				msg.what = 3;
				msg.obj = this;
				InfoManager.getInstance().getDataStoreHandler()
						.sendMessage(msg);
			}
		}
	}
}
