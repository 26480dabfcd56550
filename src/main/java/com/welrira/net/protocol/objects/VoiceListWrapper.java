/*
 * A CompactObjectList whose createEntry turns each entry bundle into a VoiceList. Instances come
 * from fromStorage, which unwraps a StorageHolder and returns null for a null holder.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class VoiceListWrapper extends CompactObjectList {
    private VoiceListWrapper(TypedBundle bundle) {
        super(bundle);
    }

    @Override
    protected final BundleProvider createEntry(TypedBundle bundle) {
        return new VoiceList(bundle);
    }

    public static VoiceListWrapper fromStorage(StorageHolder holder) {
        return holder != null?new VoiceListWrapper(holder.getBundle()):null;
    }
}
