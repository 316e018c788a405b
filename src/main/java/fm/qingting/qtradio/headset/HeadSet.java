package fm.qingting.qtradio.headset;

import android.view.KeyEvent;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.RootNode;
import fm.qtstar.qtradio.fm.PlayerAgent;

/**
 * Turns headset and media keys into player actions: the hook or play/pause key plays or stops
 * the current programme, next and previous play its neighbours. Acts on the key's first press
 * and reports both press and release as handled.
 */
public class HeadSet {
	private static HeadSet instance;

	public static synchronized HeadSet getInstance() {
		if (instance == null) {
			instance = new HeadSet();
		}
		return instance;
	}

	public boolean onKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		if (code != KeyEvent.KEYCODE_HEADSETHOOK && code != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				&& code != KeyEvent.KEYCODE_MEDIA_NEXT && code != KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
			return false;
		}
		if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
			return true;
		}
		RootNode root = InfoManager.getInstance().root();
		Node node = root.getCurrentPlayingNode();
		if (node == null) {
			return true;
		}
		PlayerAgent player = PlayerAgent.getInstance();
		if (code == KeyEvent.KEYCODE_MEDIA_NEXT) {
			player.play(node.nextSibling);
		} else if (code == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
			player.play(node.prevSibling);
		} else if (player.isPlaying()) {
			player.stop();
		} else if (root.currentPlayMode() == RootNode.PlayMode.REPLAY) {
			player.replay(node);
		} else {
			player.play(node);
		}
		return true;
	}
}
