package com.pellevio.util;

/**
 * Ordering used by the legacy core's sorting: whether a goes before b or is equal to it.
 */
public interface Comparator {
    boolean compareLessThanOrEqual(Object a, Object b);
}
