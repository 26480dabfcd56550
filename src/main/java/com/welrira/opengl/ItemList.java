/*
 * Exposes the source's items as a read-only list of ItemView values; size reads source.getItems()
 * on every call, and get makes a new view each time.
 */
package com.welrira.opengl;

import java.util.AbstractList;

final class ItemList extends AbstractList<ItemView> {

    final PathSource source;
    final byte level;

    ItemList(PathSource source, byte level) {
        this.source = source;
        this.level = level;
    }

    @Override
    public final int size() {
        return this.source.getItems().size();
    }

    @Override
    public final ItemView get(int index) {
        return new ItemView(this, index);
    }
}
