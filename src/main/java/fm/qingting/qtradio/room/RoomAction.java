package fm.qingting.qtradio.room;

/**
 * An action applied to a chat room with Room.doAction.
 */
public class RoomAction {
}
