package com.welrira.utils.collections;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A list that add keeps in the comparator's order, holding at most limit elements. An element is
 * placed after the ones that compare equal to it, so equal elements keep the order they were added
 * in. Adding past the limit drops the first (lowest) element.
 */
public class SortedInsertionList<T> extends ArrayList<T> {

    private final int limit;
    private final Comparator<? super T> comparator;

    public SortedInsertionList(int limit, Comparator<? super T> comparator) {
        super(Math.min(limit, 16));
        this.limit = limit;
        this.comparator = comparator;
    }

    @Override
    public boolean add(T element) {
        // Binary search for the first element greater than the new one.
        int low = 0;
        int high = size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (comparator.compare(get(mid), element) <= 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        super.add(low, element);
        if (size() > limit) {
            remove(0);
        }
        return true;
    }
}
