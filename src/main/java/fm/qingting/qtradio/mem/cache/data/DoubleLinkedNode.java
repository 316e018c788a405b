package fm.qingting.qtradio.mem.cache.data;

/**
 * A node of a doubly linked list holding one value. New values are linked in before a node, and
 * a node can unlink itself.
 */
public class DoubleLinkedNode<T> {
	protected T value;
	protected DoubleLinkedNode<T> prev;
	protected DoubleLinkedNode<T> next;

	public DoubleLinkedNode(T value) {
		this.value = value;
	}

	/**
	 * The node that insertBefore links in.
	 */
	protected DoubleLinkedNode<T> createNode(T value) {
		return new DoubleLinkedNode<T>(value);
	}

	public T getValue() {
		return value;
	}

	public DoubleLinkedNode<T> getPrev() {
		return prev;
	}

	public DoubleLinkedNode<T> getNext() {
		return next;
	}

	/**
	 * Links a new node holding value between this node and its previous one.
	 */
	public void insertBefore(T value) {
		DoubleLinkedNode<T> node = createNode(value);
		node.prev = prev;
		node.next = this;
		if (prev != null)
			prev.next = node;
		prev = node;
	}

	/**
	 * Joins the neighbours to each other and detaches this node.
	 */
	public void removeSelf() {
		if (prev != null)
			prev.next = next;
		if (next != null)
			next.prev = prev;
		prev = null;
		next = null;
	}
}
