/*
 * A RealFunction that returns 0 for every input, with a shared instance from getInstance. copy and
 * clone each return a new instance, not the shared one.
 */
package com.welrira.numeric;

public final class ZeroFunction implements RealFunction
{
    private static final RealFunction INSTANCE = new ZeroFunction();

    private ZeroFunction()
    {
    }

    public static RealFunction getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final double valueAt(double x)
    {
        return 0.0D;
    }

    @Override
    public final RealFunction copy()
    {
        return new ZeroFunction();
    }

	@Override
	public final Object clone()
	{
		return this.copy();
	}
}
