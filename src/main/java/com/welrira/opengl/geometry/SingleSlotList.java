/*
 * Presents exactly one vertex source as a set of size one: index 0 returns it, and any other index
 * throws IndexOutOfBoundsException.
 */
package com.welrira.opengl.geometry;

public final class SingleSlotList<T extends Shape> implements VertexSourceSet<T> {

    private final VertexSource<T> slot;

    public SingleSlotList(VertexSource<T> slot) {
        this.slot = slot;
    }

    @Override
    public final VertexSource<T> get(int index) {
        if (index != 0) throw new IndexOutOfBoundsException();
        return slot;
    }

    @Override
    public final int size() { return 1; }
}
