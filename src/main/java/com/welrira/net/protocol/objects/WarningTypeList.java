/*
 * Holds WarningType objects decoded from a bundle array under the key warning.types, writes them
 * back under the same key, and looks a type up by id. A shared EMPTY instance with no types is
 * available. wrap builds a list from a StorageHolder's bundle.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class WarningTypeList extends ArrayCollection<WarningType> {

    /**
     * A shared instance with zero types. It is built through the private no-argument constructor.
     */
    public final static WarningTypeList EMPTY = new WarningTypeList();

    private WarningTypeList() {
        this(new WarningType[0]);
    }

    private WarningTypeList(WarningType[] types) {
        super(types);
    }

    public WarningTypeList(TypedBundle bundle) {
        this(parseTypes(bundle.getBundleArray("warning.types")));
    }

    /**
     * A null holder gives null rather than EMPTY, so callers must check for it.
     */
    public static WarningTypeList wrap(StorageHolder holder) {
        if (holder != null)
            return new WarningTypeList(holder.getBundle());
        else
            return null;
    }

    /**
     * Decodes one WarningType per bundle and keeps the input order.
     */
    private static WarningType[] parseTypes(TypedBundle[] bundles) {
        WarningType[] array = new WarningType[bundles.length];
        
        for (int c = 0; c < array.length; ++c)
            array[c] = new WarningType(bundles[c]);
        
        return array;
    }

    @Override
    public TypedBundle toBundle() {
        // The key warning.types must match the one read by the bundle constructor.
        return putInto(new TypedBundle(), "warning.types");
    }
    
    /**
     * Linear scan in list order. If several types share an id, the first one wins; if none
     * matches, the result is null.
     */
    public WarningType findById(int id) {
        for (WarningType start: this)
            if (start.typeId == id) return start;
        return null;
    }

}
