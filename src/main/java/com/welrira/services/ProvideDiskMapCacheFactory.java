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
    private final Provider<TileRefreshFilter> datamodelProvider;
    private final Provider<com.welrira.ServerClock> accountProvider;

    private ProvideDiskMapCacheFactory(ServicesModule ServicesModule, Provider<Context> provider,
        Provider<TileRefreshFilter> provider2, Provider<com.welrira.ServerClock> provider3) {
        this.module = ServicesModule;
        this.contextProvider = provider;
        this.datamodelProvider = provider2;
        this.accountProvider = provider3;
    }

    public static ProvideDiskMapCacheFactory create(ServicesModule ServicesModule, Provider<Context> provider,
        Provider<TileRefreshFilter> provider2, Provider<com.welrira.ServerClock> provider3) {
        return new ProvideDiskMapCacheFactory(ServicesModule, provider, provider2, provider3);
    }

    @Override
    public final DiskMapCache get() {
        // Providers are resolved in the order context, TileRefreshFilter, ServerClock; the account comes last,
        // inside the constructor argument list.
        Context context = this.contextProvider.get();
        TileRefreshFilter refreshFilter = this.datamodelProvider.get();
        // The boolean argument is always false for caches built here.
        return (DiskMapCache) Preconditions
            .checkNotNull(new DiskMapCache(context, false, refreshFilter, this.accountProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
