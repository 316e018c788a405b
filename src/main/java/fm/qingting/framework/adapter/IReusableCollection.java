package fm.qingting.framework.adapter;

/**
 * A list parent that can hand back a recycled row view (an IView) before the factory makes one.
 */
public interface IReusableCollection {
	Object getReusableItem(Object key);
}
