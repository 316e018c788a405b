package fm.qingting.framework.tween;

/**
 * One tweened value: from start to end over a duration counted in frames, along an easing curve.
 */
public class TweenProperty {
	final String name;
	final float start;
	final float end;
	final float duration;
	private final IEase ease;

	public TweenProperty(String name, float start, float end, float duration, IEase ease) {
		this.name = name;
		this.start = start;
		this.end = end;
		this.duration = duration;
		this.ease = ease;
	}

	float valueAt(int frame) {
		return frame >= duration ? end : ease.ease(frame, start, end - start, duration);
	}
}
