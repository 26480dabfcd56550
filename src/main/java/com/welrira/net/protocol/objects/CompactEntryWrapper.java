/*
 * A CompactObjectList whose createEntry turns each entry bundle into a LevelList through
 * LevelList.fromStorage. Instances come from fromStorage, which passes the holder's bundle to the
 * base constructor.
 */
package com.welrira.net.protocol.objects;

import com.welrira.datamodel.maps.compact.LevelList;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class CompactEntryWrapper extends CompactObjectList {
    private CompactEntryWrapper(TypedBundle bundle) {
        super(bundle);
    }

    @Override
    protected final BundleProvider createEntry(TypedBundle bundle) {
        return LevelList.fromStorage(bundle);
    }

    public static CompactEntryWrapper fromStorage(StorageHolder holder) {
        // A null holder yields null.
        return holder != null?new CompactEntryWrapper(holder.getBundle()):null;
    }
}
