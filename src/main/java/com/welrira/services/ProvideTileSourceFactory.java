/*
 * Supplies TileSource as a CombinedTileSource that joins a TileStoreSource and a TileLoaderSource.
 * The factory also holds a TilePolicy provider, which get() calls after the two sources are
 * resolved. Each call returns a new combined source.
 */
package com.welrira.services;

import com.welrira.engine.CombinedTileSource;
import com.welrira.map.control.TileLoaderSource;
import com.welrira.engine.api.TilePolicy;
import com.welrira.map.control.TileSource;
import com.welrira.map.control.TileStoreSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTileSourceFactory implements Factory<TileSource> {
    private final ServicesModule module;
    private final Provider<TileStoreSource> tileStoreSourceProvider;
    /**
     * The TileLoaderSource it supplies is of the type that ProvideTileLoaderSourceFactory produces
     * as a DefaultTileLoaderSource.
     */
    private final Provider<TileLoaderSource> tileLoaderSourceProvider;
    private final Provider<TilePolicy> tilePolicyProvider;

    private ProvideTileSourceFactory(ServicesModule ServicesModule, Provider<TileStoreSource> tileStoreSourceProvider,
        Provider<TileLoaderSource> tileLoaderSourceProvider, Provider<TilePolicy> tilePolicyProvider) {
        this.module = ServicesModule;
        this.tileStoreSourceProvider = tileStoreSourceProvider;
        this.tileLoaderSourceProvider = tileLoaderSourceProvider;
        this.tilePolicyProvider = tilePolicyProvider;
    }

    public static ProvideTileSourceFactory create(ServicesModule ServicesModule, Provider<TileStoreSource> tileStoreSourceProvider,
        Provider<TileLoaderSource> tileLoaderSourceProvider, Provider<TilePolicy> tilePolicyProvider) {
        return new ProvideTileSourceFactory(ServicesModule, tileStoreSourceProvider, tileLoaderSourceProvider, tilePolicyProvider);
    }

    @Override
    public final TileSource get() {
        // The store source is resolved before the loader source, and both come before the policy
        // provider is called.
        TileStoreSource tileStoreSource = this.tileStoreSourceProvider.get();
        TileLoaderSource tileLoaderSource = this.tileLoaderSourceProvider.get();
        // Calling the TilePolicy provider here runs whatever work it does on every get(), but
        // CombinedTileSource receives only the two sources.
        this.tilePolicyProvider.get();
        // The combined source is returned under the TileSource interface; checkNotNull returns it
        // unchanged, since a constructor call is never null.
        return (TileSource) Preconditions.checkNotNull(new CombinedTileSource(tileStoreSource, tileLoaderSource),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
