package fm.qingting.qtradio.model;

/**
 * One broadcast time of a program found by search, as text.
 */
public class SearchBroadcastTime {
	public String broadTimeText;

	public void setBroadTimeText(String text) {
		broadTimeText = text;
	}
}
