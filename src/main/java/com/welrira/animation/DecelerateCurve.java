package com.welrira.animation;

import com.welrira.numeric.RealFunction;

/**
 * Easing that starts fast and slows down: 1 - (1 - x) squared over [0, 1].
 */
public final class DecelerateCurve implements RealFunction {

	public static DecelerateCurve create() {
		return new DecelerateCurve();
	}

	@Override
	public final double valueAt(double x) {
		double rest = 1.0 - x;
		return 1.0 - rest * rest;
	}

	@Override
	public final RealFunction copy() {
		return new DecelerateCurve();
	}
}
