package fm.qingting.qtradio.fm;

/**
 * Listener of the player: told of every change of the play state.
 */
public interface IMediaEventListener {
	void onPlayStatusUpdated(PlayStatus playStatus);
}
