package fm.qingting.qtradio.model;

import java.util.ArrayList;

/**
 * The programme a channel is playing now, as given by the server.
 */
public class PlayingProgramNode {
	public String broadcastTime;
	public String channelId;
	public String channelName;
	public int duration;
	public ArrayList<String> lstbroadcastersName;
	public String programName;
}
