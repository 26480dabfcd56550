package com.welrira.animation;

import com.welrira.numeric.RealFunction;

/**
 * Easing that starts slow and speeds up: x squared over [0, 1].
 */
public final class AccelerateCurve implements RealFunction {

	public static AccelerateCurve create() {
		return new AccelerateCurve();
	}

	@Override
	public final double valueAt(double x) {
		return x * x;
	}

	@Override
	public final RealFunction copy() {
		return new AccelerateCurve();
	}
}
