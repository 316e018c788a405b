package fm.qingting.utils;

/**
 * Play progress shared by the mini player and the play screen: seconds played and total seconds.
 */
public class PlayProcessSyncUtil {
	private static PlayProcessSyncUtil instance;
	private int currentPlayTime = 0;
	private int totalLength = 0;

	public static synchronized PlayProcessSyncUtil getInstance() {
		if (instance == null) {
			instance = new PlayProcessSyncUtil();
		}
		return instance;
	}

	/** Played fraction, 0..1. */
	public float getCurrentPlay() {
		if (totalLength <= 0) {
			return 0;
		}
		return Math.min(1f, (float) currentPlayTime / totalLength);
	}

	public int getCurrentPlayTime() {
		return currentPlayTime;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int seconds) {
		totalLength = seconds;
	}

	/** One clock tick: one more second played, never past the end. */
	public void incCurrentPlayTime() {
		if (currentPlayTime < totalLength) {
			currentPlayTime++;
		}
	}

	/** Sets the position from a played fraction, 0..1. */
	public void setCurrentPlayTime(float fraction) {
		currentPlayTime = (int) (fraction * totalLength);
	}
}
