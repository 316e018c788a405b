package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * All ring tones, looked up by the user id of the star (broadcaster) they belong to.
 */
public class RingToneInfoNode extends Node {
	private List<Node> mLstRingTones = new ArrayList<Node>();

	public RingToneInfoNode() {
		nodeName = "ringtoneinfo";
	}

	public void setRingToneList(List<Node> lst) {
		mLstRingTones = lst;
		for (Node n : lst) {
			n.parent = this;
		}
	}

	/** The first ring tone of this user; null when there is none. */
	public RingToneNode getRingToneByUserId(String userId) {
		if (userId == null) {
			return null;
		}
		for (Node n : mLstRingTones) {
			RingToneNode r = (RingToneNode) n;
			if (r.broadcaster != null && userId.equalsIgnoreCase(r.broadcaster.broadcasterId)) {
				return r;
			}
		}
		return null;
	}

	public boolean hasRingTone(String userId) {
		return getRingToneByUserId(userId) != null;
	}
}
