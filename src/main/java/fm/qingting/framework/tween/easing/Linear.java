package fm.qingting.framework.tween.easing;

import fm.qingting.framework.tween.IEase;

/**
 * Linear easing: the value moves at a constant rate.
 */
public class Linear {
	public static class EaseIn implements IEase {
		@Override
		public float ease(float t, float b, float c, float d) {
			return c * t / d + b;
		}
	}

	public static class EaseOut implements IEase {
		@Override
		public float ease(float t, float b, float c, float d) {
			return c * t / d + b;
		}
	}
}
