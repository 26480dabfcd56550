package com.welrira.services.map;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The metadata kept in front of a cached tile's data: the server time the tile was built at.
 * Read from the tile's own bundle, so it holds what the tile holds.
 */
final class CachedTile implements BundleProvider {

    static final String TIMESTAMP = "timestamp";

    /**
     * null for a tile that came without a time.
     */
    final Long timestamp;

    CachedTile(TypedBundle bundle) {
        this.timestamp = bundle.getLong(TIMESTAMP);
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put(TIMESTAMP, timestamp);
        return bundle;
    }
}
