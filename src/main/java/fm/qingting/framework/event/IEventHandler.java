package fm.qingting.framework.event;

/**
 * The app's upward event channel: a view, controller or adapter reports an event to its owner.
 */
public interface IEventHandler {
	void onEvent(Object sender, String type, Object param);
}
