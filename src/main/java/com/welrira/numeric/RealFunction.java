package com.welrira.numeric;

/**
 * A function of one real variable, used as the easing curve of an animation over [0, 1].
 */
public interface RealFunction extends Cloneable
{
    double valueAt(double x);

    RealFunction copy();
}
