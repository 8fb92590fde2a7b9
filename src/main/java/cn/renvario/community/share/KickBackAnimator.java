package cn.renvario.community.share;

import android.animation.TypeEvaluator;

/**
 * Back-out easing for ShareActivity's button slide: the value runs a little past the end value,
 * then settles back on it.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

	/** How far past the end the value swings (the usual back-easing constant, about 10%). */
	private final float overshoot = 1.70158f;

	/** Time scale of the easing; the fraction 0..1 maps to 0..duration. */
	private float mDuration = 0f;

	/**
	 * Only whether this is positive matters: evaluate divides t back by it, so any positive
	 * duration gives the same curve. Zero or less jumps straight to the end value.
	 */
	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		// Fraction 0 yields startValue and fraction 1 yields endValue exactly; in between the
		// value passes endValue first.
		float t = mDuration * fraction;
		float b = startValue.floatValue();
		float c = endValue.floatValue() - b;
		return backOut(t, b, c, mDuration);
	}

	private float backOut(float t, float b, float c, float d) {
		if (d <= 0) {
			return b + c;
		}
		t = t / d - 1;
		return c * (t * t * ((overshoot + 1) * t + overshoot) + 1) + b;
	}
}
