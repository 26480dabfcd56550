package com.welrira.utils;

/**
 * Equality of values that may be null.
 */
public final class EqualityUtils {

    private EqualityUtils() {
    }

    /**
     * Two nulls are equal; a null and a non-null are not; otherwise a.equals(b).
     */
    public static boolean equalsSafe(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
