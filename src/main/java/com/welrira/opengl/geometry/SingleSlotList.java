package com.welrira.opengl.geometry;

public final class SingleSlotList<T extends Shape> implements Indexed<T> {

    private final Entry<T> slot;

    public SingleSlotList(Entry<T> slot) {
        this.slot = slot;
    }

    @Override
    public final Entry<T> get(int index) {
        // Index 0 is the only valid index, matching size() of 1; any other index throws.
        if (index != 0) throw new IndexOutOfBoundsException();
        return slot;
    }

    @Override
    public final int size() { return 1; }
}
