package com.welrira.numeric;

/**
 * Straight line from start at x = 0 to end at x = 1.
 */
public final class Curve implements RealFunction
{
    private final double start;
    private final double end;

    public Curve(double start, double end)
    {
        this.start = start;
        this.end = end;
    }

    public Curve(Curve other)
    {
        this(other.start, other.end);
    }

    @Override
    public final double valueAt(double x)
    {
        return this.start + (this.end - this.start) * x;
    }

    @Override
    public final RealFunction copy()
    {
        return new Curve(this);
    }
}
