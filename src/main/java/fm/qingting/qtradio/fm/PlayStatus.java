package fm.qingting.qtradio.fm;

/**
 * A snapshot of the player state. 0 stopped, 1 idle, 2 ended or failed, 4096 playing,
 * 4098 buffering, 8192 paused or unavailable, 16384 connecting, 30583 never played.
 */
public class PlayStatus {
	public static final int STOPPED = 0;
	public static final int ENDED = 2;
	public static final int PLAYING = 4096;
	public static final int BUFFERING = 4098;
	public static final int PAUSED = 8192;
	public static final int CONNECTING = 16384;
	public static final int INIT = 30583;

	public int state;

	public PlayStatus(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
