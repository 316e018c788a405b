package fm.qingting.qtradio.model;

/**
 * A clock stored by ClockDS: the sleep timer (type 2) or an alarm. time is in seconds (the timer's
 * length, or an alarm's time of day); id -1 means not stored yet.
 */
public class Clock {
	private int id = -1;
	public boolean available;
	public int cycle;
	public ChannelProgram channelProgram;
	private int time;
	public int type;

	public Clock(int id, boolean available, int cycle, ChannelProgram channelProgram, int time, int type) {
		this.id = id;
		this.available = available;
		this.cycle = cycle;
		this.channelProgram = channelProgram;
		this.time = time;
		this.type = type;
	}

	public Clock(int type, int time, boolean available) {
		this.type = type;
		this.time = time;
		this.available = available;
	}

	public int getID() {
		return id;
	}

	public int getTime() {
		return time;
	}
}
