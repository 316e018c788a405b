package fm.qingting.qtradio.model;

/**
 * A notification kept in the notification list: its state, what tapping it does, its text, the
 * channel it is about, when it is due and when it arrived.
 */
public class NotifyMessage {
	public enum STATE {
		FRESH
	}

	public enum ActionType {
		OTHER, PLAY
	}

	public STATE state;
	public ActionType actionType;
	public String title;
	public String channelName;
	public String channelId;
	public String content;
	public String startTime;
	public long time;

	public NotifyMessage(STATE state, ActionType actionType, String title, String channelName,
			String channelId, String content, String startTime, long time) {
		this.state = state;
		this.actionType = actionType;
		this.title = title;
		this.channelName = channelName;
		this.channelId = channelId;
		this.content = content;
		this.startTime = startTime;
		this.time = time;
	}
}
