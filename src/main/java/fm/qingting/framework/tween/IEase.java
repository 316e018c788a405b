package fm.qingting.framework.tween;

/**
 * An easing curve: the value at time t of a change from b by c over duration d.
 */
public interface IEase {
	float ease(float t, float b, float c, float d);
}
