/*
 * Walks a PointSequence's source by position, handing out a new PointSequence$1$1 that holds this
 * iterator and the index. Removal is not supported.
 */
package com.welrira.datamodel.aggregate;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class PointSequenceIterator implements Iterator {
    final PointSequence sequence;
    private int index;

    PointSequenceIterator(PointSequence sequence) {
        this.sequence = sequence;
        index = 0;
    }

    @Override
    public final boolean hasNext() {
        // The size is read on every call, so the bound follows the source as it is at that moment.
        return this.index < sequence.source.size();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        int current = this.index++;
        return new PointSequence$1$1(this, current);
    }
}
