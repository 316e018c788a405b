/*
 * Holds a content category and moves its contents between memory and the database through
 * DataManager requests. Sub-categories are linked as children and are restored or saved by
 * parentid. Channels or albums sit in mLstChannelNodes; they are restored once per node by catid
 * and saved as a whole. onNodeUpdated takes freshly loaded lists for this category, merges them
 * through addNode and posts this node to InfoManager's data-store handler.
 */
package fm.qingting.qtradio.model;

import android.os.Message;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A content category (live channels, albums, novels, podcasts). Sub-categories hang below it as
 * children; its own channels or albums are in mLstChannelNodes. Both are kept in the database.
 */
public class CategoryNode extends Node {
	public String id;
	public String name;
	public String categoryId;
	public int hasChild;
	public String subType;
	public String type;
	/**
	 * Holds ChannelNodes or AlbumNodes. saveChildToDB picks the save request from the type of the
	 * first entry and treats the whole list as that kind.
	 */
	public transient List<Node> mLstChannelNodes;
	/**
	 * Set on the first restore attempt, whether or not it succeeds, so each node queries the
	 * database at most once. Later calls only report whether the list has items.
	 */
	private transient boolean hasRestoredItems = false;

	public CategoryNode() {
		nodeName = "category";
	}

	public boolean hasChannelItem() {
		return subType != null && subType.equalsIgnoreCase("channel");
	}

	/** Adds a channel or album once (matched by id); nodes for other categories are ignored. */
	public void addNode(Node node) {
		if (node == null) {
			return;
		}
		// Nodes that are neither channels nor albums get a null key, which matches nothing, so
		// they are always appended. Ids compare case-insensitively: a ChannelNode with channelId
		// "ab" is rejected when "AB" is already listed.
		String key = keyOf(node);
		if (mLstChannelNodes == null) {
			mLstChannelNodes = new ArrayList<Node>();
		}
		for (Node n : mLstChannelNodes) {
			if (key != null && key.equalsIgnoreCase(keyOf(n))) {
				return;
			}
		}
		// The parent link is set only when the node is actually added; a rejected duplicate keeps
		// its old parent.
		node.parent = this;
		mLstChannelNodes.add(node);
	}

	private static String keyOf(Node node) {
		if (node instanceof ChannelNode) {
			return ((ChannelNode) node).channelId;
		} else if (node instanceof AlbumNode) {
			return ((AlbumNode) node).albumId;
		}
		return null;
	}

	private boolean restoreItems(String request) {
		if (hasRestoredItems) {
			return mLstChannelNodes != null && mLstChannelNodes.size() > 0;
		}
		hasRestoredItems = true;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("catid", categoryId);
		Result result = DataManager.getInstance().getData(request, null, param).getResult();
		List<Node> res = null;
		if (result != null && result.getSuccess()) {
			res = (List<Node>) result.getData();
		}
		// A failed or empty read leaves any list already built by addNode in place.
		if (res == null || res.size() == 0) {
			return false;
		}
		mLstChannelNodes = res;
		for (Node n : res) {
			n.parent = this;
		}
		return true;
	}

	public boolean restoreChannelFromDB() {
		return restoreItems("getdb_channel_node");
	}

	public boolean restoreAlbumFromDB() {
		return restoreItems("getdb_album_node");
	}

	/** Restores the stored sub-categories as children, recursing into those with children. */
	public void restoreCategoryNodeFromDB() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parentid", categoryId);
		IResultToken token = DataManager.getInstance().getData("getdb_subcategory_node", null, param);
		Result result = token.getResult();
		if (result == null || !result.getSuccess() || result.getData() == null) {
			return;
		}
		// Each stored sub-category is appended after any existing children through
		// insertChildAtEnd.
		for (Node n : (List<Node>) result.getData()) {
			insertChildAtEnd(n);
		}
	}

	@Override
	public boolean restoreChildFromDB() {
		restoreCategoryNodeFromDB();
		// Reports success as having any child at all, including children that were present before
		// the call.
		return child != null;
	}

	public void updateChannelToDB() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("catid", categoryId);
		param.put("nodes", mLstChannelNodes);
		DataManager.getInstance().getData("updatedb_channel_node", null, param);
	}

	public void updateAlbumToDB() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("catid", categoryId);
		// Albums are replaced wholesale: the stored rows for this catid are deleted first, then
		// the current list is inserted. With an empty list, nothing stays stored.
		DataManager.getInstance().getData("deletedb_album_node", null, param);
		if (mLstChannelNodes != null && mLstChannelNodes.size() > 0) {
			param.put("nodes", mLstChannelNodes);
			DataManager.getInstance().getData("insertdb_album_node", null, param);
		}
	}

	/** Saves the sub-categories (children) under this category, or its own items. */
	@Override
	public boolean saveChildToDB() {
		// Children take priority: when any exist, only they are saved and mLstChannelNodes is not
		// written in this call.
		List<Node> lst = new ArrayList<Node>();
		for (Node n = child; n != null; n = n.nextSibling) {
			lst.add(n);
		}
		if (lst.size() > 0) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parentid", categoryId);
			param.put("nodes", lst);
			DataManager.getInstance().getData("updatedb_subcategory_node", null, param);
			return true;
		}
		if (mLstChannelNodes != null && mLstChannelNodes.size() > 0) {
			if (mLstChannelNodes.get(0) instanceof ChannelNode) {
				updateChannelToDB();
			} else {
				updateAlbumToDB();
			}
			return true;
		}
		return false;
	}

	/** Takes channel ("ACL") or album ("AAL") lists meant for this category and stores them. */
	@Override
	public void onNodeUpdated(List<Node> lstNodes, String type) {
		if (lstNodes == null || lstNodes.size() == 0 || type == null) {
			return;
		}
		boolean channels = type.equalsIgnoreCase("ACL");
		if (!channels && !type.equalsIgnoreCase("AAL")) {
			return;
		}
		Node first = lstNodes.get(0);
		// Only the first node's parentId is checked, and the whole list is accepted or dropped on
		// it.
		String parentId = first instanceof ChannelNode ? ((ChannelNode) first).parentId
				: first instanceof AlbumNode ? ((AlbumNode) first).parentId : null;
		if (parentId == null || !parentId.equalsIgnoreCase(categoryId)) {
			return;
		}
		for (Node n : lstNodes) {
			addNode(n);
		}
		Message msg = new Message();
		// The handler gets 2 for a channel list and 4 for an album list, with this node as the
		// object.
		msg.what = channels ? 2 : 4;
		msg.obj = this;
		InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
	}
}
