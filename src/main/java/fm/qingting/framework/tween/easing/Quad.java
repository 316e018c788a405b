package fm.qingting.framework.tween.easing;

import fm.qingting.framework.tween.IEase;

/**
 * Quadratic easing.
 */
public class Quad {
	/** Starts fast and slows down to the end value. */
	public static class EaseOut implements IEase {
		@Override
		public float ease(float t, float b, float c, float d) {
			t /= d;
			return -c * t * (t - 2) + b;
		}
	}
}
