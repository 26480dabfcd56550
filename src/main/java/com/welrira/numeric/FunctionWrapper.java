package com.welrira.numeric;

/**
 * The point reflection of a function about (0.5, 0.5): 1 - f(1 - x). A rising curve run from
 * position 1 back to 0 then falls from 1 to 0 with the easing mirrored.
 */
public final class FunctionWrapper implements RealFunction
{
    private final RealFunction function;

    public FunctionWrapper(RealFunction function)
    {
        this.function = function;
    }

    @Override
    public final double valueAt(double x)
    {
        return 1.0D - this.function.valueAt(1.0D - x);
    }

    @Override
    public final RealFunction copy()
    {
        return new FunctionWrapper(this.function.copy());
    }
}
