package fm.qingting.framework.tween;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves a MotionController's "position" property one step a frame on the main thread. A new tween on a
 * running target takes over from the old one (a target change); cancel stops it.
 */
public class FrameTween {
	public enum SyncType {
		/** Steps on the main thread's frames and returns at once. */
		ASYNC,
		/** Runs every step before returning. */
		SYNC
	}

	private static final long FRAME_MS = 16;
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static final Map<MotionController, Tween> RUNNING = new HashMap<MotionController, Tween>();

	public static void to(MotionController target, MotionController listener, List<TweenProperty> properties,
			SyncType sync) {
		Tween tween = new Tween(target, listener, properties);
		float end = properties.get(properties.size() - 1).end;
		if (RUNNING.put(target, tween) != null) {
			listener.handler.onTargetChange(listener, end);
		} else {
			listener.running = true;
			listener.handler.onMotionStart(listener);
		}
		if (sync == SyncType.SYNC) {
			while (tween.step())
				;
		} else {
			HANDLER.post(tween);
		}
	}

	public static void cancel(MotionController target) {
		Tween tween = RUNNING.remove(target);
		if (tween != null) {
			tween.listener.running = false;
			tween.listener.handler.onMotionCancel(tween.listener);
		}
	}

	/** One tween: each step advances every property by a frame. */
	private static class Tween implements Runnable {
		final MotionController target;
		final MotionController listener;
		final List<TweenProperty> properties;
		int frame;

		Tween(MotionController target, MotionController listener, List<TweenProperty> properties) {
			this.target = target;
			this.listener = listener;
			this.properties = properties;
		}

		@Override
		public void run() {
			if (step())
				HANDLER.postDelayed(this, FRAME_MS);
		}

		/** Returns whether more frames follow. */
		boolean step() {
			if (RUNNING.get(target) != this)
				return false;
			frame++;
			boolean done = true;
			float end = 0;
			for (TweenProperty p : properties) {
				if ("position".equals(p.name)) {
					target.position = p.valueAt(frame);
					end = p.end;
				}
				done &= frame >= p.duration;
			}
			listener.handler.onMotionProgress(listener, target.position, end);
			if (done) {
				RUNNING.remove(target);
				listener.running = false;
				listener.handler.onMotionComplete(listener);
			}
			return !done;
		}
	}
}
