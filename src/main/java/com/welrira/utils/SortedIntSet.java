/*
 * Keeps distinct ints in a sorted array so that membership is found by binary search. Each add or
 * remove replaces the array with a new one. toArray returns a copy, while the public values field
 * exposes the live array, which must stay sorted and free of duplicates for the searches to work.
 */
package com.welrira.utils;

public final class SortedIntSet {

    public SortedIntSet() {
        this.values = new int[0];
    }

    public SortedIntSet(final int[] init) {
        final int length = init.length;

        values = new int[length];
        System.arraycopy(init, 0, values, 0, length);
        GeoUtils.sort(values);

        // Counts entries equal to their predecessor. For example, {1,3,3,3} gives r=2 and a result
        // of length 2, {1,3}.
        int r = 0;
        for (int i = 1; i < length; i++) {
            if (values[i] == values[i - 1]) {
                r++;
            }
        }

        if (r > 0) {
            final int[] result = new int[length - r];
            result[0] = values[0];

            int k = 1;
            for (int i = 1; i < length; i++) {
                if (values[i] != values[i - 1]) {
                    result[k++] = values[i];
                }
            }

            values = result;
        }
    }

    private int binarySearch(int value) {
        int min = 0;
        int max = values.length - 1;

        while (min <= max) {
            int mid = (min + max) / 2;
            int midVal = values[mid];

            if (value == midVal)
                return mid;
            else if (midVal < value)
                min = mid + 1;
            else
                max = mid - 1;
        }

        // -1 signals absence and carries no insertion point, which is why addIfAbsent runs its own
        // search.
        return -1;
    }

    public final boolean contains(final int value) {
        return binarySearch(value) != -1;
    }

    public final boolean addIfAbsent(final int value) {
        if (contains(value)) {
            // true here means the value was already present; add inverts this, so it returns true
            // only when it inserted.
            return true;
        }

        final int valueCount = values.length;
        int min = 0;
        int max = valueCount - 1;

        // This lower-bound search ends with min at the first slot whose value exceeds the target.
        // Inserting 4 into {1,3,5} ends with min=2.
        while (min <= max) {
            int mid = (min + max) / 2;
            int midValue = values[mid];

            if (midValue < value)
                min = mid + 1;
            else
                max = mid - 1;
        }

        int m = min;
        final int[] result = new int[valueCount + 1];
        System.arraycopy(values, 0, result, 0, m);
        result[m] = value;
        System.arraycopy(values, m, result, m + 1, valueCount - m);

        values = result;
        return false;
    }

    /**
     * Adds the value unless it is present; true when it was added.
     */
    public final boolean add(final int value) {
        return !addIfAbsent(value);
    }

    public final boolean remove(final int value) {
        final int index = binarySearch(value);
        if (index == -1) {
            return false;
        }

        final int tmp[] = new int[values.length - 1];
        System.arraycopy(values, 0, tmp, 0, index);
        System.arraycopy(values, index + 1, tmp, index, tmp.length - index);

        this.values = tmp;
        return true;
    }

    public final boolean isEmpty() {
        return values.length == 0;
    }

    public final int[] toArray() {
        final int[] result = new int[values.length];
        System.arraycopy(values, 0, result, 0, result.length);
        return result;
    }

    public int[] values;
}
