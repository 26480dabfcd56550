package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.MapWorker;
import com.welrira.services.map.TileRequestQueue;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.model.DownloadPercentModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TileRequestQueue from seven dependencies, two of which are DiskMapCache.
 */
public final class ProvideTileRequestQueueFactory implements Factory<TileRequestQueue> {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;
    private final Provider<DefaultRegistry> settingsProvider;
    private final Provider<NetworkStateMonitor> networkStateMonitorProvider;
    private final Provider<MapWorker> mapWorkerProvider;
    private final Provider<DiskMapCache> diskMapCacheProvider;
    /**
     * This has the same type as diskMapCacheProvider, so the compiler cannot catch the two being
     * swapped. The fifth create() argument becomes the queue's first cache and the sixth becomes
     * its second.
     */
    private final Provider<DiskMapCache> secondDiskMapCacheProvider;
    private final Provider<DownloadPercentModel> downloadPercentModelProvider;

    private ProvideTileRequestQueueFactory(ServicesModule ServicesModule, Provider<Context> provider,
        Provider<DefaultRegistry> provider2, Provider<NetworkStateMonitor> provider3, Provider<MapWorker> provider4,
        Provider<DiskMapCache> provider5, Provider<DiskMapCache> provider6,
        Provider<DownloadPercentModel> provider7) {
        this.module = ServicesModule;
        this.contextProvider = provider;
        this.settingsProvider = provider2;
        this.networkStateMonitorProvider = provider3;
        this.mapWorkerProvider = provider4;
        this.diskMapCacheProvider = provider5;
        this.secondDiskMapCacheProvider = provider6;
        this.downloadPercentModelProvider = provider7;
    }

    public static ProvideTileRequestQueueFactory create(ServicesModule ServicesModule, Provider<Context> provider,
        Provider<DefaultRegistry> provider2, Provider<NetworkStateMonitor> provider3, Provider<MapWorker> provider4,
        Provider<DiskMapCache> provider5, Provider<DiskMapCache> provider6,
        Provider<DownloadPercentModel> provider7) {
        return new ProvideTileRequestQueueFactory(ServicesModule, provider, provider2, provider3, provider4, provider5,
            provider6, provider7);
    }

    @Override
    public final TileRequestQueue get() {
        Context context = this.contextProvider.get();
        DefaultRegistry defaultRegistry = this.settingsProvider.get();
        NetworkStateMonitor networkStateMonitor = this.networkStateMonitorProvider.get();
        MapWorker mapWorker = this.mapWorkerProvider.get();
        // Providers are resolved in parameter order. The two caches are fetched separately, so
        // they are the same object only if both providers return it.
        DiskMapCache diskMapCache = this.diskMapCacheProvider.get();
        DiskMapCache diskMapCache2 = this.secondDiskMapCacheProvider.get();
        // The download percent model is resolved last, inside the argument list, after both
        // caches.
        return (TileRequestQueue) Preconditions
            .checkNotNull(new TileRequestQueue(context, defaultRegistry, networkStateMonitor, mapWorker, diskMapCache, diskMapCache2, this.downloadPercentModelProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
