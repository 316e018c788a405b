/*
 * Holds the fields of the current analytics event in one shared instance. Callers set event,
 * source, pos, option and start, then call a send method. The send methods pick fields by bit mask
 * and hand them to the private send, which builds a map of the non-null ones and reports it
 * through MobclickAgent.onEvent. Field values persist between sends.
 */
package fm.qingting.qtradio.mobAgent;

import com.umeng.analytics.MobclickAgent;

import fm.qingting.qtradio.model.InfoManager;

import java.util.HashMap;

/**
 * Gathers the fields of one analytics event (event, source, option, position, start state) and
 * sends it to Umeng. The int of sendMobClickAgent picks the fields: 0x1 start, 0x10 source,
 * 0x100 pos, 0x1000 option.
 */
public class mobAgentOption {
	/**
	 * Created lazily by the synchronized getInstance, so every caller shares the same field
	 * values. A value stays set until it is overwritten.
	 */
	private static mobAgentOption instance;
	private String event;
	private String source;
	private String option;
	private String pos;
	private String start;

	public static synchronized mobAgentOption getInstance() {
		if (instance == null) {
			instance = new mobAgentOption();
		}
		return instance;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setStart(String start) {
		this.start = start;
	}

	/**
	 * For example, 0x110 sends source and pos, and leaves option and start out even when they are
	 * set. 0x1001 sends start and option.
	 */
	public void sendMobClickAgent(int fields) {
		send(event, (fields & 0x10) != 0 ? source : null, (fields & 0x100) != 0 ? pos : null,
				(fields & 0x1000) != 0 ? option : null, (fields & 0x1) != 0 ? start : null);
	}

	/** The log-in page's events, sent under the event "WeiboLogin". */
	public void sendMobClickAgentLog(int fields) {
		send("WeiboLogin", (fields & 0x10) != 0 ? source : null, (fields & 0x100) != 0 ? pos : null,
				(fields & 0x1000) != 0 ? option : null, (fields & 0x1) != 0 ? start : null);
	}

	public void sendMobClickAgentCustom(String event, String source, String pos, String option, String start) {
		send(event, source, pos, option, start);
	}

	private void send(String event, String source, String pos, String option, String start) {
		// An event with no name is dropped silently, and so is one sent before InfoManager has a
		// context.
		if (event == null || InfoManager.getInstance().getContext() == null) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Null values are left out of the map, so an unselected field never appears as a key.
		put(map, "source", source);
		put(map, "pos", pos);
		put(map, "option", option);
		put(map, "start", start);
		MobclickAgent.onEvent(InfoManager.getInstance().getContext(), event, map);
	}

	private static void put(HashMap<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
