/*
 * A compact object list whose entries are ParkingSpotInfo values, with each stored bundle handed
 * to createEntry.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class RecordList extends CompactObjectList {

    public RecordList(TypedBundle bundle) {
        super(bundle);
    }

    /**
     * Each entry bundle becomes a ParkingSpotInfo.
     */
    @Override
    protected final BundleProvider createEntry(TypedBundle bundle) {
        return new ParkingSpotInfo(bundle);
    }
}
