package com.pellevio.fpmath;

/**
 * Fixed-point numbers of the legacy core: a long with 32 fractional bits.
 */
public final class FixedPoint
{
	private static final double ONE = 4294967296.0; // 1L << 32

	private FixedPoint()
	{
	}

	/**
	 * Fixed point to double.
	 */
	public static double fptod(long value)
	{
		return value / ONE;
	}
}
