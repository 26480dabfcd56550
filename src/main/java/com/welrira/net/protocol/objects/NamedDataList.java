/*
 * A compact object list whose entries are NamedBlob values, with each stored bundle handed to
 * createEntry.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class NamedDataList extends CompactObjectList {

    public NamedDataList(TypedBundle bundle) {
        super(bundle);
    }

    /**
     * Each entry bundle becomes a NamedBlob.
     */
    @Override
    protected final BundleProvider createEntry(TypedBundle bundle) {
        return new NamedBlob(bundle);
    }
}
