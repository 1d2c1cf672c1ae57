/*
 * Cubic ease-in-out curve for animations, slow at both ends: input 0.25 gives 0.0625, and 0.75
 * gives 0.9375.
 */
package com.elvefen.counsel.progress;

import android.view.animation.Interpolator;

public class EaseCubicInOutInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float v) {
		return (v /= 0.5f) < 1 ? 0.5f * v * v * v : 0.5f * ((v -= 2) * v * v + 2);
	}
}
