/*
 * Wraps a millisecond epoch value in a Date and serializes it into a fresh TypedBundle as a long
 * under the key last.timestamp.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Date;

public final class Timestamp implements BundleProvider {

    private final Date timestamp;
    
    public Timestamp(long timestamp) {
        this.timestamp = new Date(timestamp);
    }

    @Override
    public TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        if(timestamp != null)
            bundle.put("last.timestamp", timestamp.getTime());
        return bundle;
    }

}
