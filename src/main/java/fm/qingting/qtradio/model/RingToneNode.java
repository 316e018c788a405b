/*
 * Plain holder for one ring tone as parsed from the server. RingToneInfoNode finds it for a user
 * by comparing the user id with broadcaster's broadcasterId.
 */
package fm.qingting.qtradio.model;

/**
 * A star's (broadcaster's) ring tone as listed by the server.
 */
public class RingToneNode extends Node {
	public Download downloadInfo;
	public int downloadnum;
	public int duration;
	public String mDownLoadPath;
	public String mTranscode;
	public String ringDesc;
	public String ringToneId;
	public String ringType;
	public String title;
	public String updatetime;
	/**
	 * Left null, the tone can never be found by RingToneInfoNode.getRingToneByUserId, which skips
	 * such entries.
	 */
	public BroadcasterNode broadcaster;
	public String belongRadio;

	public RingToneNode() {
		nodeName = "ringtone";
	}

	public void setBelongRadio(String radio) {
		belongRadio = radio;
	}

	public void setBroadcaster(BroadcasterNode node) {
		broadcaster = node;
	}
}
