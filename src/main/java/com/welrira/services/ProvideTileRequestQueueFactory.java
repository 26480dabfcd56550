/*
 * Builds a TileRequestQueue from seven values: a Context, a DefaultRegistry, a
 * NetworkStateMonitor, a MapWorker, two DiskMapCache values and a DownloadPercentModel. The
 * factory stores one provider for each and calls them only inside get(). get() resolves the first
 * six into locals, fetches the progress model inside the argument list, and returns a new queue on
 * every call.
 */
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

public final class ProvideTileRequestQueueFactory implements Factory<TileRequestQueue> {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;
    private final Provider<DefaultRegistry> settingsProvider;
    private final Provider<NetworkStateMonitor> networkStateMonitorProvider;
    private final Provider<MapWorker> mapWorkerProvider;
    private final Provider<DiskMapCache> diskMapCacheProvider;
    /**
     * Holds a second provider of the same DiskMapCache type; only its position in the constructor
     * arguments sets it apart from diskMapCacheProvider.
     */
    private final Provider<DiskMapCache> secondDiskMapCacheProvider;
    private final Provider<DownloadPercentModel> downloadPercentModelProvider;

    private ProvideTileRequestQueueFactory(ServicesModule ServicesModule, Provider<Context> contextProvider,
        Provider<DefaultRegistry> settingsProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider, Provider<MapWorker> mapWorkerProvider,
        Provider<DiskMapCache> diskMapCacheProvider, Provider<DiskMapCache> secondDiskMapCacheProvider,
        Provider<DownloadPercentModel> downloadPercentModelProvider) {
        this.module = ServicesModule;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.networkStateMonitorProvider = networkStateMonitorProvider;
        this.mapWorkerProvider = mapWorkerProvider;
        this.diskMapCacheProvider = diskMapCacheProvider;
        this.secondDiskMapCacheProvider = secondDiskMapCacheProvider;
        this.downloadPercentModelProvider = downloadPercentModelProvider;
    }

    /**
     * The two DiskMapCache providers share a type, so if they were swapped here or in the
     * constructor the code would still compile; their order must stay diskMapCacheProvider first,
     * secondDiskMapCacheProvider second.
     */
    public static ProvideTileRequestQueueFactory create(ServicesModule ServicesModule, Provider<Context> contextProvider,
        Provider<DefaultRegistry> settingsProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider, Provider<MapWorker> mapWorkerProvider,
        Provider<DiskMapCache> diskMapCacheProvider, Provider<DiskMapCache> secondDiskMapCacheProvider,
        Provider<DownloadPercentModel> downloadPercentModelProvider) {
        return new ProvideTileRequestQueueFactory(ServicesModule, contextProvider, settingsProvider, networkStateMonitorProvider, mapWorkerProvider, diskMapCacheProvider,
            secondDiskMapCacheProvider, downloadPercentModelProvider);
    }

    @Override
    public final TileRequestQueue get() {
        // The locals pin the provider call order to Context, registry, network monitor, worker,
        // first cache, then second cache, before construction begins.
        Context context = this.contextProvider.get();
        DefaultRegistry defaultRegistry = this.settingsProvider.get();
        NetworkStateMonitor networkStateMonitor = this.networkStateMonitorProvider.get();
        MapWorker mapWorker = this.mapWorkerProvider.get();
        DiskMapCache diskMapCache = this.diskMapCacheProvider.get();
        DiskMapCache diskMapCache2 = this.secondDiskMapCacheProvider.get();
        // The DownloadPercentModel provider runs last, during argument evaluation. A
        // DownloadPercentModel supplied by ProvideDownloadPercentModelFactory is a new object on
        // each call, so a queue and any other consumer would share one only if another binding
        // hands out a single instance.
        return (TileRequestQueue) Preconditions
            .checkNotNull(new TileRequestQueue(context, defaultRegistry, networkStateMonitor, mapWorker, diskMapCache, diskMapCache2, this.downloadPercentModelProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
