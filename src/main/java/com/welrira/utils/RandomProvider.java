package com.welrira.utils;

/**
 * The random numbers the pinpoint provider spreads its fallback candidates with.
 */
public interface RandomProvider {

    boolean nextBoolean();

    /**
     * @return a value from 0 (inclusive) to 1 (exclusive)
     */
    float nextFloat();
}
