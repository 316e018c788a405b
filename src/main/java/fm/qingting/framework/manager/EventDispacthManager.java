package fm.qingting.framework.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide action bus: dispatchAction hands an action to every registered handler, in the
 * order they registered.
 */
public class EventDispacthManager {
	/** Receives the actions dispatched through the manager. */
	public interface IActionEventHandler {
		void onAction(String type, Object param);
	}

	private static EventDispacthManager instance;
	private final List<IActionEventHandler> listeners = new ArrayList<IActionEventHandler>();

	public static synchronized EventDispacthManager getInstance() {
		if (instance == null)
			instance = new EventDispacthManager();
		return instance;
	}

	public void addListener(IActionEventHandler listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(IActionEventHandler listener) {
		listeners.remove(listener);
	}

	public void dispatchAction(String type, Object param) {
		for (IActionEventHandler l : new ArrayList<IActionEventHandler>(listeners))
			l.onAction(type, param);
	}
}
