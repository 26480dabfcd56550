/*
 * A CompactObjectList whose entries come from createEntry. It is built only through fromStorage,
 * which takes a TypedBundle and returns null for null.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class ResponseWrapper extends CompactObjectList {
    private ResponseWrapper(TypedBundle bundle) {
        super(bundle);
    }

    public static ResponseWrapper fromStorage(TypedBundle bundle) {
        return bundle != null?new ResponseWrapper(bundle):null;
    }

    @Override
    protected final BundleProvider createEntry(TypedBundle bundle) {
        // Entries are parsed as TwitterCityList objects.
        return new TwitterCityList(bundle);
    }
}
