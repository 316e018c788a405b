package fm.qingting.qtradio.model;

import java.util.List;

/**
 * Base of the content tree. nodeName tags the kind of node; parent, child and the sibling links
 * tie the tree together. The links, id and name are transient so that Gson can store a node (and
 * subclasses that declare their own id or name) without walking the tree.
 */
public class Node implements InfoManager.INodeEventListener {
	public String nodeName = "node";
	public transient String id;
	public transient String name;
	public transient Node parent;
	public transient Node child;
	public transient Node prevSibling;
	public transient Node nextSibling;

	public Node getParent() {
		return parent;
	}

	/**
	 * Appends the node after the last child and makes this node its parent.
	 */
	public void insertChildAtEnd(Node node) {
		if (node == null) {
			return;
		}
		node.parent = this;
		node.nextSibling = null;
		if (child == null) {
			node.prevSibling = null;
			child = node;
			return;
		}
		Node last = child;
		while (last.nextSibling != null) {
			last = last.nextSibling;
		}
		last.nextSibling = node;
		node.prevSibling = last;
	}

	/** Activities held by this node; null for nodes that hold none. */
	public List<Node> getActivityList() {
		return null;
	}

	/** Restores the children from the database; true on success. Nodes with no store return false. */
	public boolean restoreChildFromDB() {
		return false;
	}

	/** Saves the children to the database; true when a write was issued. */
	public boolean saveChildToDB() {
		return false;
	}

	@Override
	public void onNodeUpdated(Node node, String type) {
	}

	@Override
	public void onNodeUpdated(List<Node> lstNodes, String type) {
	}
}
