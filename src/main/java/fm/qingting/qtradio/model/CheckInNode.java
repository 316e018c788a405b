package fm.qingting.qtradio.model;

/**
 * Check-in status of a programme as given by the server.
 */
public class CheckInNode extends Node {
	public String date;
	public String name;
	public String pid;
	public int todaynum;
	public int totalnum;
	public String type;

	public CheckInNode() {
		nodeName = "checkin";
	}
}
