package com.welrira.utils;

import android.util.SparseIntArray;

/**
 * Icon ids mapped to frame indices as they are.
 */
public class SparseIdMapping implements IdMapping {

    protected final SparseIntArray indices;

    public SparseIdMapping(SparseIntArray indices) {
        this.indices = indices;
    }

    @Override
    public int getIndex(int id) {
        return indices.get(id, -1);
    }
}
