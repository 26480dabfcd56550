package com.welrira.animation;

import com.welrira.numeric.RealFunction;

/**
 * A curve run backwards: f(1 - x), so it starts where f ends.
 */
public final class ReversedCurve implements RealFunction {
	private final RealFunction curve;

	public ReversedCurve(RealFunction curve) {
		this.curve = curve;
	}

	@Override
	public final double valueAt(double x) {
		return curve.valueAt(1.0 - x);
	}

	@Override
	public final RealFunction copy() {
		return new ReversedCurve(curve.copy());
	}
}
