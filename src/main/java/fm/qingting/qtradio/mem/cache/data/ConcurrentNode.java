package fm.qingting.qtradio.mem.cache.data;

/**
 * A DoubleLinkedNode whose list can be walked and changed from several threads: every node
 * linked in from it shares one lock, and each link operation holds that lock.
 */
public class ConcurrentNode<T> extends DoubleLinkedNode<T> {
	private final Object lock;

	public ConcurrentNode(T value) {
		this(value, new Object());
	}

	private ConcurrentNode(T value, Object lock) {
		super(value);
		this.lock = lock;
	}

	@Override
	protected DoubleLinkedNode<T> createNode(T value) {
		return new ConcurrentNode<T>(value, lock);
	}

	@Override
	public DoubleLinkedNode<T> getPrev() {
		synchronized (lock) {
			return prev;
		}
	}

	@Override
	public DoubleLinkedNode<T> getNext() {
		synchronized (lock) {
			return next;
		}
	}

	@Override
	public void insertBefore(T value) {
		synchronized (lock) {
			super.insertBefore(value);
		}
	}

	@Override
	public void removeSelf() {
		synchronized (lock) {
			super.removeSelf();
		}
	}
}
