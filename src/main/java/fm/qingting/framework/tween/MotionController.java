package fm.qingting.framework.tween;

/**
 * The target of a FrameTween: holds the tweened "position" and relays the tween's events to its
 * handler. It is running from the tween's start until it completes or is cancelled.
 */
public class MotionController {
	final IMotionHandler handler;
	float position;
	boolean running;

	public MotionController(IMotionHandler handler) {
		this.handler = handler;
	}

	public boolean isRunning() {
		return running;
	}
}
