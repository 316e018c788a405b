/*
 * Holds a named program and its broadcast times; isCurrent reports whether any of them says it is
 * the current time.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

public class HotDJProgram {

	public String name;
	public List<BroadcastTime> broadcastTime;

	public HotDJProgram(String t_name) {
		this.broadcastTime = new ArrayList<BroadcastTime>();
		this.name = t_name;
	}

	/**
	 * Stops at the first match; an empty list gives false.
	 */
	public boolean isCurrent() {
		boolean retvalue = false;
		for (BroadcastTime bt : broadcastTime) {
			if (bt.isCurrentTime()) {
				retvalue = true;
				break;
			}
		}
		return retvalue;
	}

	public String getName() {
		return name;
	}

	public void addElement(BroadcastTime bt) {
		this.broadcastTime.add(bt);
	}
}
