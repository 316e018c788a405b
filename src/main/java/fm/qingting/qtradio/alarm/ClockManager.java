package fm.qingting.qtradio.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.AlarmInfo;
import fm.qingting.qtradio.model.AlarmInfoNode;
import fm.qingting.qtradio.model.ChannelProgram;
import fm.qingting.qtradio.model.Clock;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qtstar.qtradio.NotificationService;
import fm.qtstar.qtradio.fm.PlayerAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's clock. It ticks once a second while something plays or the sleep timer runs, runs
 * the sleep timer (a Clock of type 2) and the wake-up alarms (the user's AlarmInfos, stored as
 * Clocks of type 1 through ClockDS). Both are set with Android's AlarmManager, which wakes
 * NotificationService; a due alarm plays its ring tone and waits for MessageCenter, which opens
 * the app.
 */
public class ClockManager {

	/** Told of ticks, the timer and the alarms. */
	public interface IClockListener {
		void onClockTime(int time);

		void onRefresh(List<Clock> clocks);

		void onTime(Clock clock);

		void onTimeStart(Clock clock);

		void onTimeStop(Clock clock);

		void onTimerRemoved();
	}

	public static final String ACTION_CLOCK = "fm.qtstar.qtradio.CLOCK";
	private static final int TYPE_ALARM = 1;
	private static final int TYPE_TIMER = 2;
	private static ClockManager instance;

	private final List<IClockListener> listeners = new ArrayList<IClockListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private boolean ticking;
	private int ticks;
	private Clock timer;
	private long timerEnd;
	private AlarmInfo nextAlarm;
	private long nextAlarmTime;
	private long lastFired;
	private String storedAlarms;
	private final List<AlarmInfo> firedAlarms = new ArrayList<AlarmInfo>();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			if (timer != null && now >= timerEnd) {
				onTimerEnd();
			}
			if (nextAlarm != null && now >= nextAlarmTime) {
				onAlarm();
			}
			ticks++;
			for (IClockListener l : new ArrayList<IClockListener>(listeners)) {
				l.onClockTime(ticks);
			}
			ticking = timer != null || PlayerAgent.getInstance().isPlaying();
			if (ticking) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized ClockManager getInstance() {
		if (instance == null) {
			instance = new ClockManager();
		}
		return instance;
	}

	/** Gives the clock its context: sets the next stored alarm. */
	public void init(Context ctx) {
		if (context != null) {
			return;
		}
		context = ctx.getApplicationContext();
		refreshAlarms();
	}

	public void addListener(IClockListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(IClockListener listener) {
		listeners.remove(listener);
	}

	/** Starts the sleep timer; the clock's time is its length in seconds. */
	public void addTimer(Clock clock) {
		timer = clock;
		timerEnd = System.currentTimeMillis() + clock.getTime() * 1000L;
		schedule(TYPE_TIMER, timerEnd);
		for (IClockListener l : new ArrayList<IClockListener>(listeners)) {
			l.onTimeStart(clock);
		}
		wake();
	}

	public void removeTimer() {
		cancel(TYPE_TIMER);
		timer = null;
		for (IClockListener l : new ArrayList<IClockListener>(listeners)) {
			l.onTimerRemoved();
		}
	}

	public Clock getTimer() {
		return timer;
	}

	public boolean getTimerAvailable() {
		return timer != null;
	}

	/** Seconds left on the sleep timer. */
	public int getTimerLeft() {
		return (int) ((timerEnd - System.currentTimeMillis()) / 1000);
	}

	/** Starts the once-a-second tick if it is not running. */
	public void wake() {
		if (!ticking) {
			ticking = true;
			handler.postDelayed(tick, 1000);
		}
	}

	/** Takes an alarm that has rung and not yet been shown, or null. */
	public synchronized AlarmInfo pollFiredAlarm() {
		return firedAlarms.isEmpty() ? null : firedAlarms.remove(0);
	}

	/** AlarmManager's call, through NotificationService: the timer or an alarm is due. */
	public void onClockIntent(Intent intent) {
		long now = System.currentTimeMillis();
		if (intent.getIntExtra("type", 0) == TYPE_TIMER) {
			if (timer != null && now >= timerEnd - 1000) {
				onTimerEnd();
			}
		} else if (nextAlarm != null && now >= nextAlarmTime - 1000) {
			onAlarm();
		}
	}

	/**
	 * Stores the alarm list again when it has changed, and sets the AlarmManager for the next
	 * available alarm.
	 */
	public void refreshAlarms() {
		AlarmInfoNode node = alarmNode();
		if (node == null) {
			return;
		}
		List<AlarmInfo> alarms = node.mLstAlarms == null ? new ArrayList<AlarmInfo>() : node.mLstAlarms;
		String key = key(alarms);
		AlarmInfo next = null;
		long nextTime = Long.MAX_VALUE;
		long now = System.currentTimeMillis();
		for (AlarmInfo a : alarms) {
			long time = now + a.getNextShoutTime() * 1000;
			if (a.isAvailable && time < nextTime && time - lastFired >= 60000) {
				next = a;
				nextTime = time;
			}
		}
		if (!key.equals(storedAlarms)) {
			storedAlarms = key;
			for (Clock c : storedClocks()) {
				command("delete_clock", c);
			}
			List<Clock> clocks = new ArrayList<Clock>();
			for (AlarmInfo a : alarms) {
				clocks.add(toClock(a));
				save(clocks.get(clocks.size() - 1));
			}
			for (IClockListener l : new ArrayList<IClockListener>(listeners)) {
				l.onRefresh(clocks);
			}
		}
		if (next == null) {
			if (nextAlarm != null) {
				nextAlarm = null;
				cancel(TYPE_ALARM);
			}
		} else if (next != nextAlarm || Math.abs(nextTime - nextAlarmTime) > 1000) {
			nextAlarm = next;
			nextAlarmTime = nextTime;
			schedule(TYPE_ALARM, nextTime);
		}
	}

	/** What the stored rows hold of the alarms, to see whether they must be stored again. */
	private static String key(List<AlarmInfo> alarms) {
		String key = "";
		for (AlarmInfo a : alarms) {
			key += a.alarmTime + "," + a.dayOfWeek + "," + a.repeat + "," + a.isAvailable + "," + a.ringToneId + ";";
		}
		return key;
	}

	private void onTimerEnd() {
		Clock clock = timer;
		timer = null;
		cancel(TYPE_TIMER);
		for (IClockListener l : new ArrayList<IClockListener>(listeners)) {
			l.onTime(clock);
		}
		for (IClockListener l : new ArrayList<IClockListener>(listeners)) {
			l.onTimeStop(clock);
		}
	}

	/** Rings the due alarm: plays its ring tone and leaves it for MessageCenter. */
	private void onAlarm() {
		AlarmInfo alarm = nextAlarm;
		nextAlarm = null;
		lastFired = System.currentTimeMillis();
		if (!alarm.repeat) {
			alarm.isAvailable = false;
		}
		synchronized (this) {
			firedAlarms.add(alarm);
		}
		Clock clock = toClock(alarm);
		for (IClockListener l : new ArrayList<IClockListener>(listeners)) {
			l.onTime(clock);
		}
		if (alarm.mNode != null) {
			PlayerAgent.getInstance().play(alarm.mNode);
		}
		refreshAlarms();
	}

	private void schedule(int type, long time) {
		if (context != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(type));
		}
	}

	private void cancel(int type) {
		if (context != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(type));
		}
	}

	private PendingIntent pendingIntent(int type) {
		Intent intent = new Intent(context, NotificationService.class);
		intent.setAction(ACTION_CLOCK);
		intent.putExtra("type", type);
		return PendingIntent.getService(context, type, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static AlarmInfoNode alarmNode() {
		RootNode root = InfoManager.getInstance().root();
		if (root == null || root.mPersonalCenterNode == null) {
			return null;
		}
		return root.mPersonalCenterNode.alarmInfoNode;
	}

	/**
	 * An alarm as a stored Clock: cycle holds the day mask, plus 0x100 when it repeats; the
	 * program holds the ring tone's name and id, the star's id (keywords), its stream path
	 * (description) and its original URLs (source).
	 */
	private static Clock toClock(AlarmInfo a) {
		ChannelProgram program = new ChannelProgram(a.ringToneName, a.ringToneId);
		program.keywords = a.starId;
		if (a.mNode != null) {
			program.description = a.mNode.mTranscode;
		}
		if (a.mNode != null && a.mNode.lstOriginal != null) {
			String urls = "";
			for (String url : a.mNode.lstOriginal) {
				urls += url + ";;";
			}
			program.source = urls;
		}
		int cycle = (a.dayOfWeek & 0xff) | (a.repeat ? 0x100 : 0);
		return new Clock(-1, a.isAvailable, cycle, program, (int) a.alarmTime, TYPE_ALARM);
	}

	private static AlarmInfo toAlarm(Clock c) {
		AlarmInfo a = new AlarmInfo();
		a.alarmTime = c.getTime();
		a.dayOfWeek = c.cycle & 0xff;
		a.repeat = (c.cycle & 0x100) != 0;
		a.isAvailable = c.available;
		if (c.channelProgram != null) {
			a.ringToneId = c.channelProgram.programId;
			a.ringToneName = c.channelProgram.name;
			a.starId = c.channelProgram.keywords;
			ProgramNode ring = new ProgramNode();
			ring.programId = a.ringToneId;
			ring.title = a.ringToneName;
			ring.mTranscode = c.channelProgram.description;
			ring.lstOriginal = new ArrayList<String>();
			if (c.channelProgram.source != null) {
				for (String url : c.channelProgram.source.split(";;")) {
					if (url.length() > 0) {
						ring.lstOriginal.add(url);
					}
				}
			}
			a.mNode = ring;
		}
		return a;
	}

	/** The alarms kept through ClockDS. */
	public static List<AlarmInfo> loadAlarms() {
		List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
		for (Clock c : storedClocks()) {
			alarms.add(toAlarm(c));
		}
		getInstance().storedAlarms = key(alarms);
		return alarms;
	}

	@SuppressWarnings("unchecked")
	private static List<Clock> storedClocks() {
		Result result = DataManager.getInstance().getData("get_alarms", null, null).getResult();
		if (result != null && result.getSuccess() && result.getData() != null) {
			return (List<Clock>) result.getData();
		}
		return new ArrayList<Clock>();
	}

	private static void save(Clock clock) {
		command("save_clock", clock);
	}

	private static void command(String type, Clock clock) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("clock", clock);
		DataManager.getInstance().getData(type, null, param);
	}
}
