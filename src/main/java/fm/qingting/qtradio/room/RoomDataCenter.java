/*
 * Process-wide store of chat messages kept by room id, with one current room that addMessage and
 * getQualifyData both work on. Listeners are kept per event type and called on the dispatching
 * thread. Each dispatch runs over a copy of the listener list. The current room must be set before
 * messages are added, or they are dropped.
 */
package fm.qingting.qtradio.room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the chat rooms' messages and tells listeners, by event type, when a room's data
 * ("RLRCD") or its state ("RLRJ", joined) changes.
 */
public class RoomDataCenter {
	public interface IRoomDataEventListener {
		void onRoomData(String type);
	}

	public interface IRoomStateListener {
		void onRoomState(String type);
	}

	/** How many of the latest messages getQualifyData gives. */
	private static final int QUALIFY_COUNT = 20;
	private static RoomDataCenter instance;
	/**
	 * Event type to its listeners. A list is created on the first registration for a type and kept
	 * even after it is emptied.
	 */
	private final Map<String, List<IRoomDataEventListener>> dataListeners = new HashMap<String, List<IRoomDataEventListener>>();
	private final Map<String, List<IRoomStateListener>> stateListeners = new HashMap<String, List<IRoomStateListener>>();
	/**
	 * Room id to its messages in arrival order; nothing in this class removes them.
	 */
	private final Map<String, List<String>> messages = new HashMap<String, List<String>>();
	/**
	 * Null before any join or history request and again after an exit.
	 */
	private String currentRoomId;

	public static synchronized RoomDataCenter getInstance() {
		if (instance == null)
			instance = new RoomDataCenter();
		return instance;
	}

	public void registerRoomDataEventListener(IRoomDataEventListener listener, String type) {
		if (!dataListeners.containsKey(type))
			dataListeners.put(type, new ArrayList<IRoomDataEventListener>());
		// A listener already registered for the type, by equals, is not added twice.
		if (!dataListeners.get(type).contains(listener))
			dataListeners.get(type).add(listener);
	}

	public void unRegisterRoomDataEventListener(String type, IRoomDataEventListener listener) {
		// An unknown type or a listener that is not registered is ignored.
		if (dataListeners.containsKey(type))
			dataListeners.get(type).remove(listener);
	}

	public void registerRoomStateEventListener(IRoomStateListener listener, String type) {
		if (!stateListeners.containsKey(type))
			stateListeners.put(type, new ArrayList<IRoomStateListener>());
		if (!stateListeners.get(type).contains(listener))
			stateListeners.get(type).add(listener);
	}

	public void unRegisterRoomStateEventListener(String type, IRoomStateListener listener) {
		if (stateListeners.containsKey(type))
			stateListeners.get(type).remove(listener);
	}

	/** The latest messages of the current room, oldest first. */
	public List<String> getQualifyData() {
		List<String> all = messages.get(currentRoomId);
		// No current room, or no messages in it yet, gives an empty list.
		if (all == null)
			return new ArrayList<String>();
		// With 25 messages this returns indexes 5 to 24; with 8 it returns all 8. The result is
		// copied, so the caller may change it without touching the store.
		return new ArrayList<String>(all.subList(Math.max(0, all.size() - QUALIFY_COUNT), all.size()));
	}

	void setCurrentRoom(String roomId) {
		currentRoomId = roomId;
	}

	String getCurrentRoom() {
		return currentRoomId;
	}

	void addMessage(String message) {
		// Messages that arrive with no current room are dropped.
		if (currentRoomId == null)
			return;
		if (!messages.containsKey(currentRoomId))
			messages.put(currentRoomId, new ArrayList<String>());
		messages.get(currentRoomId).add(message);
	}

	void dispatchData(String type) {
		// Running over a copy lets a listener unregister during the call without a
		// ConcurrentModificationException.
		if (dataListeners.containsKey(type))
			for (IRoomDataEventListener l : new ArrayList<IRoomDataEventListener>(dataListeners.get(type)))
				l.onRoomData(type);
	}

	void dispatchState(String type) {
		if (stateListeners.containsKey(type))
			for (IRoomStateListener l : new ArrayList<IRoomStateListener>(stateListeners.get(type)))
				l.onRoomState(type);
	}
}
