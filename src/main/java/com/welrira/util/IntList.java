package com.welrira.util;

/**
 * A growable list of ints kept in the order they were added, without boxing.
 */
public final class IntList {

    private int[] values = new int[8];
    private int size;

    public final void add(int value) {
        if (size == values.length) {
            final int[] grown = new int[size * 2];
            System.arraycopy(values, 0, grown, 0, size);
            values = grown;
        }
        values[size++] = value;
    }

    public final int size() {
        return size;
    }

    /**
     * A copy of exactly size() values, so later adds do not show through.
     */
    public final int[] toArray() {
        final int[] result = new int[size];
        System.arraycopy(values, 0, result, 0, size);
        return result;
    }
}
