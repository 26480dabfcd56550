package com.welrira.animation;

import com.welrira.numeric.RealFunction;

/**
 * The first curve's value fed into the second: second(first(x)).
 */
public final class CompositeCurve implements RealFunction {
	private final RealFunction first;
	private final RealFunction second;

	public CompositeCurve(RealFunction first, RealFunction second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final double valueAt(double x) {
		return second.valueAt(first.valueAt(x));
	}

	@Override
	public final RealFunction copy() {
		return new CompositeCurve(first.copy(), second.copy());
	}
}
