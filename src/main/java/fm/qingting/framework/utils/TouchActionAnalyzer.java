package fm.qingting.framework.utils;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Samples a touch gesture from down to up and keeps its last velocity (pixels per second).
 */
public class TouchActionAnalyzer {
	private VelocityTracker tracker;
	private float velocityX, velocityY;

	public void sampleAction(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || tracker == null) {
			if (tracker != null)
				tracker.recycle();
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		tracker.computeCurrentVelocity(1000);
		velocityX = tracker.getXVelocity();
		velocityY = tracker.getYVelocity();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			tracker.recycle();
			tracker = null;
		}
	}

	public float getVelocityX() {
		return velocityX;
	}

	public float getVelocityY() {
		return velocityY;
	}
}
