/*
 * Creates a new DiskMapCache on each get() call, passing a fixed false flag together with a
 * Context, a TileRefreshFilter and a ServerClock. The factory holds only the three providers; it
 * calls none of them until get() runs, so building the factory creates no dependency.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.services.map.DiskMapCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a DiskMapCache from the context, the TileRefreshFilter and the ServerClock, each fetched from its
 * provider on every get().
 */
public final class ProvideDiskMapCacheFactory implements Factory<DiskMapCache> {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TileRefreshFilter> refreshFilterProvider;
    private final Provider<com.welrira.ServerClock> serverClockProvider;

    private ProvideDiskMapCacheFactory(ServicesModule ServicesModule, Provider<Context> contextProvider,
        Provider<TileRefreshFilter> refreshFilterProvider, Provider<com.welrira.ServerClock> serverClockProvider) {
        this.module = ServicesModule;
        this.contextProvider = contextProvider;
        this.refreshFilterProvider = refreshFilterProvider;
        this.serverClockProvider = serverClockProvider;
    }

    /**
     * Forwards its arguments to the private constructor in the order it receives them. The two
     * signatures share that order, so adding a dependency means extending both in step.
     */
    public static ProvideDiskMapCacheFactory create(ServicesModule ServicesModule, Provider<Context> contextProvider,
        Provider<TileRefreshFilter> refreshFilterProvider, Provider<com.welrira.ServerClock> serverClockProvider) {
        return new ProvideDiskMapCacheFactory(ServicesModule, contextProvider, refreshFilterProvider, serverClockProvider);
    }

    @Override
    public final DiskMapCache get() {
        // Providers are resolved in the order context, TileRefreshFilter, ServerClock; the account comes last,
        // inside the constructor argument list.
        Context context = this.contextProvider.get();
        TileRefreshFilter refreshFilter = this.refreshFilterProvider.get();
        // The literal false is the second constructor argument in every cache this factory
        // returns; this method has no way to produce a cache with a different value.
        return (DiskMapCache) Preconditions
            .checkNotNull(new DiskMapCache(context, false, refreshFilter, this.serverClockProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
