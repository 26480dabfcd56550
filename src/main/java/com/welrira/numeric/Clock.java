package com.welrira.numeric;

/**
 * Linear time: the value is the position itself, f(x) = x.
 */
public final class Clock implements RealFunction
{
    private Clock()
    {
    }

    public static RealFunction now()
    {
        return new Clock();
    }

    @Override
    public final double valueAt(double x)
    {
        return x;
    }

    @Override
    public final RealFunction copy()
    {
        return new Clock();
    }
}
