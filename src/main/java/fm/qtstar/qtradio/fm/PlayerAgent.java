package fm.qtstar.qtradio.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;

import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.qtradio.alarm.ClockManager;
import fm.qingting.qtradio.fm.IMediaEventListener;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.manager.NetWorkManage;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.Clock;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.utils.PlayProcessSyncUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's player. It plays programmes, songs, ring tones, a star's greeting and web streams
 * with Android's MediaPlayer (prepareAsync on each URL of the source list in turn until one
 * plays), tells its listeners every state change (see PlayStatus) and runs the quit timer. While
 * a preemptive listener (the web page player) is set, only that one hears the states. Pulling
 * the headset out stops it.
 */
public class PlayerAgent implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
	private static PlayerAgent instance;

	private final List<IMediaEventListener> listeners = new ArrayList<IMediaEventListener>();
	private IMediaEventListener preemptiveListener;
	private MediaPlayer player;
	private int state = PlayStatus.INIT;
	private String source = "";
	private List<String> urls = new ArrayList<String>();
	private int urlIndex;
	private int startMs;
	private Node playingNode;
	private boolean quitTimer;
	private BroadcastReceiver noisyReceiver;

	/** On the quit timer's end: stop and quit the app. */
	private final ClockManager.IClockListener quitListener = new ClockManager.IClockListener() {
		@Override
		public void onTime(Clock clock) {
			if (clock.type == 2 && quitTimer) {
				quitTimer = false;
				stop();
				EventDispacthManager.getInstance().dispatchAction("QTquit", null);
			}
		}

		@Override
		public void onClockTime(int time) {
		}

		@Override
		public void onRefresh(List<Clock> clocks) {
		}

		@Override
		public void onTimeStart(Clock clock) {
		}

		@Override
		public void onTimeStop(Clock clock) {
		}

		@Override
		public void onTimerRemoved() {
		}
	};

	public static synchronized PlayerAgent getInstance() {
		if (instance == null) {
			instance = new PlayerAgent();
		}
		return instance;
	}

	/**
	 * Stops when the headset is pulled out, and starts the network watch; each start calls it, and
	 * only the first registers them.
	 */
	public void init(Context context) {
		if (noisyReceiver != null) {
			return;
		}
		noisyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (isPlaying()) {
					stop();
				}
			}
		};
		context.getApplicationContext().registerReceiver(noisyReceiver,
				new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		NetWorkManage.getInstance().init(context);
	}

	public void addMediaEventListener(IMediaEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMediaEventListener(IMediaEventListener listener) {
		listeners.remove(listener);
	}

	public void addPreemptiveListener(IMediaEventListener listener) {
		preemptiveListener = listener;
	}

	public void delPreemptiveListener() {
		preemptiveListener = null;
	}

	public int getCurrentPlayStatus() {
		return state;
	}

	public boolean isPlaying() {
		return state == PlayStatus.PLAYING;
	}

	/** The source list being played, never null. */
	public String getSource() {
		return source;
	}

	/** Makes a node the current one without playing it. */
	public void setSource(Node node) {
		playingNode = node;
		source = nonNull(sourcesOf(node, false));
	}

	/** Makes a programme the current one for replay, without playing it. */
	public void updateRePlayInfoByNode(Node node) {
		setSource(node);
		InfoManager.getInstance().root().setPlayingNode(node);
	}

	/** Takes an album's programme list; its first programme becomes the current one. */
	public void updatePlayInfo(List<Node> nodes) {
		if (nodes != null && nodes.size() > 0) {
			updateRePlayInfoByNode(nodes.get(0));
		}
	}

	public void play(Node node) {
		start(node, false, 0);
	}

	public void replay(Node node) {
		start(node, true, 0);
	}

	/** Replays a programme from the given time (epoch seconds) on. */
	public void replayByTime(Node node, Long time) {
		int offset = 0;
		if (node instanceof ProgramNode) {
			ProgramNode p = (ProgramNode) node;
			offset = (int) Math.max(0, time - (p.getAbsoluteEndTime() - p.getDuration()));
		}
		start(node, true, offset * 1000);
	}

	/** Plays a stream for a web page. */
	public void play(String url, String name, String id, int type) {
		playingNode = null;
		open(url, 0);
	}

	/** Plays a star's greeting from its URL list. */
	public void playStarTips(String tipsUrl) {
		playingNode = null;
		open(tipsUrl, 0);
	}

	public void stop() {
		release();
		setState(PlayStatus.STOPPED);
	}

	/** Seeks to a fraction (0..1) of the programme. */
	public void seek(float fraction) {
		if (player == null || state != PlayStatus.PLAYING) {
			return;
		}
		int duration = player.getDuration();
		if (duration <= 0 && playingNode instanceof ProgramNode) {
			duration = ((ProgramNode) playingNode).getDuration() * 1000;
		}
		player.seekTo((int) (fraction * duration));
	}

	/** The FM tuner has no stream: its state is only told to the listeners. */
	public void dispatchPlayStateInFM(int st) {
		setState(st);
	}

	public void startQuitTimer() {
		quitTimer = true;
		ClockManager.getInstance().addListener(quitListener);
	}

	public void stopQuitTimer() {
		quitTimer = false;
	}

	private void start(Node node, boolean replay, int ms) {
		if (node == null) {
			return;
		}
		preemptiveListener = null;
		playingNode = node;
		InfoManager.getInstance().root().setPlayingNode(node);
		if (node instanceof ProgramNode) {
			PlayProcessSyncUtil.getInstance().setTotalLength(((ProgramNode) node).getDuration());
			PlayProcessSyncUtil.getInstance().setCurrentPlayTime(0);
		}
		open(sourcesOf(node, replay), ms);
	}

	private void open(String sources, int ms) {
		release();
		source = nonNull(sources);
		urls = new ArrayList<String>();
		for (String url : source.split(";;|\\|\\|")) {
			if (url.trim().length() > 0) {
				urls.add(url.trim());
			}
		}
		urlIndex = 0;
		startMs = ms;
		if (urls.isEmpty()) {
			setState(PlayStatus.PAUSED);
			return;
		}
		prepare();
	}

	private void prepare() {
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		setState(PlayStatus.CONNECTING);
		try {
			player.setDataSource(urls.get(urlIndex));
			player.prepareAsync();
		} catch (Exception e) {
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (startMs > 0) {
			mp.seekTo(startMs);
		}
		mp.start();
		setState(PlayStatus.PLAYING);
	}

	/** The end of a programme or song goes on to the next one. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		setState(PlayStatus.ENDED);
		if (playingNode != null && playingNode.nextSibling != null) {
			play(playingNode.nextSibling);
		}
	}

	/** A URL that fails gives way to the next one; when none is left the source is unavailable. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		urlIndex++;
		if (urlIndex < urls.size()) {
			prepare();
		} else {
			setState(PlayStatus.PAUSED);
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			setState(PlayStatus.BUFFERING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			setState(PlayStatus.PLAYING);
		}
		return false;
	}

	private void setState(int st) {
		state = st;
		PlayStatus status = new PlayStatus(st);
		if (preemptiveListener != null) {
			preemptiveListener.onPlayStatusUpdated(status);
		} else {
			for (IMediaEventListener l : new ArrayList<IMediaEventListener>(listeners)) {
				l.onPlayStatusUpdated(status);
			}
		}
		if (st == PlayStatus.PLAYING) {
			ClockManager.getInstance().wake();
		}
	}

	/** The ";;"-separated URL list of a node; a replay takes the programme's replay stream. */
	private static String sourcesOf(Node node, boolean replay) {
		if (node instanceof ProgramNode) {
			ProgramNode p = (ProgramNode) node;
			String urls = OnDemandProgramNode.transcodeUrls(replay && p.mReplay != null ? p.mReplay : p.mTranscode);
			if (p.lstOriginal != null) {
				for (String url : p.lstOriginal) {
					urls += url + ";;";
				}
			}
			return urls;
		} else if (node instanceof OnDemandProgramNode) {
			return ((OnDemandProgramNode) node).getSourceUrls();
		} else if (node instanceof ChannelNode) {
			return ((ChannelNode) node).getSourceUrls();
		}
		return null;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
