/*
 * Wraps a WarningList in a CompactObjectList, either directly from a list or from the bundle of a
 * StorageHolder. The createEntry override decodes stored bundles as WarningList.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class WarningListHolder extends CompactObjectList {

    private WarningListHolder(WarningList list) {
        super(list);
    }

    private WarningListHolder(TypedBundle bundle) {
        super(bundle);
    }

    /**
     * Factory for wrapping a list that is already in memory.
     */
    public static WarningListHolder of(WarningList list) {
        return new WarningListHolder(list);
    }
    
    /**
     * A null holder gives null, not an empty holder, so callers must check the result.
     */
    public static WarningListHolder fromHolder(StorageHolder holder) {
        if (holder != null)
            return new WarningListHolder(holder.getBundle());
        else
            return null;
    }

    /**
     * Makes the base class decode its bundle entries as WarningList objects.
     */
    @Override
    protected BundleProvider createEntry(TypedBundle bundle) {
        return new WarningList(bundle);
    }

}
