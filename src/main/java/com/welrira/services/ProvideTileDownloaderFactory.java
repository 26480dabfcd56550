/*
 * Builds a new TileDownloadQueue from a MapWorker and two DiskMapCache instances on each request
 * and supplies it as the TileDownloader binding.
 */
package com.welrira.services;

import com.welrira.map.control.TileDownloader;
import com.welrira.map.TileDownloadQueue;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.MapWorker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTileDownloaderFactory implements Factory<TileDownloader> {
    private final ServicesModule module;
    private final Provider<MapWorker> mapWorkerProvider;
    /**
     * mapCacheProvider and tileCacheProvider share the type DiskMapCache, so only their position
     * decides which cache TileDownloadQueue receives as its second and third argument. Swapping
     * them anywhere still compiles.
     */
    private final Provider<DiskMapCache> mapCacheProvider;
    private final Provider<DiskMapCache> tileCacheProvider;

    private ProvideTileDownloaderFactory(ServicesModule module, Provider<MapWorker> mapWorkerProvider, Provider<DiskMapCache> mapCacheProvider, Provider<DiskMapCache> tileCacheProvider) {
        this.module = module;
        this.mapWorkerProvider = mapWorkerProvider;
        this.mapCacheProvider = mapCacheProvider;
        this.tileCacheProvider = tileCacheProvider;
    }

    /**
     * Providers run in order: MapWorker, then map cache, then tile cache. A throw from one skips
     * the rest, and no queue is built. The null check cannot fire on a constructor result.
     */
    @Override
    public TileDownloader get() {
        return Preconditions.checkNotNull(
                new TileDownloadQueue(mapWorkerProvider.get(), mapCacheProvider.get(), tileCacheProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The two DiskMapCache parameters must arrive in this order, as in ProvideMapManagerFactory,
     * which also takes such a pair.
     */
    public static ProvideTileDownloaderFactory create(ServicesModule module, Provider<MapWorker> mapWorkerProvider, Provider<DiskMapCache> mapCacheProvider, Provider<DiskMapCache> tileCacheProvider) {
        return new ProvideTileDownloaderFactory(module, mapWorkerProvider, mapCacheProvider, tileCacheProvider);
    }
}
