package com.welrira.light.daynightdetector.prediction.estimator;

/**
 * A distribution learnt from observed values.
 */
public abstract class DensityModel {

    public abstract void observe(double value);

    public abstract double probability(double value);

    /**
     * The density at a whole-number reading.
     */
    public final double density(long value) {
        return probability(value);
    }
}
