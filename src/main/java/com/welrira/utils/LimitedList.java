package com.welrira.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that keeps at most limit elements: adding past the limit drops the oldest ones from the
 * front, so the list always holds the most recent entries in the order they were added.
 */
public class LimitedList<T> extends ArrayList<T> {

    private final int limit;

    public LimitedList(int limit) {
        super(Math.min(limit, 16));
        this.limit = limit;
    }

    @Override
    public boolean add(T element) {
        super.add(element);
        trim();
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> elements) {
        boolean changed = super.addAll(elements);
        trim();
        return changed;
    }

    private void trim() {
        int excess = size() - limit;
        if (excess > 0) {
            removeRange(0, excess);
        }
    }
}
