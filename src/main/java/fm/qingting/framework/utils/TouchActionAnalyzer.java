package fm.qingting.framework.utils;

import android.view.MotionEvent;

/**
 * Samples the events of a touch gesture. Its one caller reads no result from it, so it keeps
 * nothing.
 */
public class TouchActionAnalyzer {
	public void sampleAction(MotionEvent event) {
	}
}
