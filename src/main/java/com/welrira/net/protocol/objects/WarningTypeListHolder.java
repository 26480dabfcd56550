/*
 * Wraps a warning-type list in a CompactObjectList that is built only from a StorageHolder's
 * bundle, decoding its entries as WarningTypeList.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class WarningTypeListHolder extends CompactObjectList {
    
    private WarningTypeListHolder(TypedBundle bundle) {
        super(bundle);
    }

    /**
     * The only way to create an instance. A null holder gives null.
     */
    public static WarningTypeListHolder fromHolder(StorageHolder holder) {
        if (holder != null)
            return new WarningTypeListHolder(holder.getBundle());
        else
            return null;
    }

    /**
     * Makes the base class decode its bundle entries as WarningTypeList objects.
     */
    @Override
    protected BundleProvider createEntry(TypedBundle bundle) {
        return new WarningTypeList(bundle);
    }

}
