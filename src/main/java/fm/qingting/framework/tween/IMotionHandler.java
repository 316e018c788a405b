package fm.qingting.framework.tween;

/**
 * Told of a MotionController's tween: its start, each frame's position, a new target, and its end.
 */
public interface IMotionHandler {
	void onMotionStart(MotionController controller);

	void onMotionProgress(MotionController controller, float position, float target);

	void onTargetChange(MotionController controller, float target);

	void onMotionComplete(MotionController controller);

	void onMotionCancel(MotionController controller);
}
