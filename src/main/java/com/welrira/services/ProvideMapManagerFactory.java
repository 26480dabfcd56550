/*
 * Assembles a new MapManager on each request from fifteen providers, passing their results
 * straight into the constructor by position. The list holds two providers of type DiskMapCache and
 * two of the map.control MapController type, so the compiler cannot tell either pair apart and
 * only argument position puts each in its slot. Nothing is kept between calls, so every request
 * asks all fifteen providers again. Several factories here take a MapManager provider, among them
 * ProvideSpeedMonitorFactory, ProvideMapFeaturesFactory and
 * ProvideLocationUpdateControllerFactory; each of their get() calls that resolves to this factory
 * causes a full build.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.map.control.MapController;
import com.welrira.events.EventBus;
import com.welrira.services.core.NearbyCarParksLoader;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapWorker;
import com.welrira.services.map.TileRequestQueue;
import com.welrira.services.navigation.FlagStateSource;
import com.welrira.services.navigation.RouteManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.model.DownloadPercentModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideMapManagerFactory implements Factory<MapManager> {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;
    private final Provider<DefaultRegistry> settingsProvider;
    /**
     * Supplies the EventBus for MapManager argument 3, followed by coreSupportProvider's
     * NetworkStateMonitor as argument 4.
     */
    private final Provider<EventBus> preferencesProvider;
    private final Provider<NetworkStateMonitor> coreSupportProvider;
    private final Provider<MapWorker> mapWorkerProvider;
    /**
     * Gives the RouteManager for argument 6. trackerProvider and coreTaskProvider below give the
     * LiveTripsSource and NearbyCarParksLoader for arguments 7 and 8.
     */
    private final Provider<RouteManager> navigationProvider;
    private final Provider<LiveTripsSource> trackerProvider;
    private final Provider<NearbyCarParksLoader> coreTaskProvider;
    /**
     * The two DiskMapCache providers go in as arguments 9 and 10, mapCacheProvider first. Swapping
     * them anywhere still compiles and silently swaps the caches.
     */
    private final Provider<DiskMapCache> mapCacheProvider;
    private final Provider<DiskMapCache> tileCacheProvider;
    /**
     * routeDataProvider and routeDataBackupProvider share the map.control MapController type and
     * fill arguments 11 and 12 in that order, so the same swap rule applies.
     */
    private final Provider<MapController> routeDataProvider;
    private final Provider<MapController> routeDataBackupProvider;
    private final Provider<DownloadPercentModel> uiModelProvider;
    /**
     * Despite its name, this provider yields a TileRequestQueue for argument 14, after the
     * DownloadPercentModel from uiModelProvider.
     */
    private final Provider<TileRequestQueue> mapLayerProvider;
    /**
     * Gives the FlagStateSource, the fifteenth and last argument.
     */
    private final Provider<FlagStateSource> navigationManagerProvider;

    /**
     * Private; create() is the only entry, and storing the providers builds nothing.
     */
    private ProvideMapManagerFactory(ServicesModule module, Provider<Context> contextProvider, Provider<DefaultRegistry> settingsProvider, Provider<EventBus> preferencesProvider, Provider<NetworkStateMonitor> coreSupportProvider, Provider<MapWorker> mapWorkerProvider, Provider<RouteManager> navigationProvider, Provider<LiveTripsSource> trackerProvider, Provider<NearbyCarParksLoader> coreTaskProvider, Provider<DiskMapCache> mapCacheProvider, Provider<DiskMapCache> tileCacheProvider, Provider<MapController> routeDataProvider, Provider<MapController> routeDataBackupProvider, Provider<DownloadPercentModel> uiModelProvider, Provider<TileRequestQueue> mapLayerProvider, Provider<FlagStateSource> navigationManagerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.preferencesProvider = preferencesProvider;
        this.coreSupportProvider = coreSupportProvider;
        this.mapWorkerProvider = mapWorkerProvider;
        this.navigationProvider = navigationProvider;
        this.trackerProvider = trackerProvider;
        this.coreTaskProvider = coreTaskProvider;
        this.mapCacheProvider = mapCacheProvider;
        this.tileCacheProvider = tileCacheProvider;
        this.routeDataProvider = routeDataProvider;
        this.routeDataBackupProvider = routeDataBackupProvider;
        this.uiModelProvider = uiModelProvider;
        this.mapLayerProvider = mapLayerProvider;
        this.navigationManagerProvider = navigationManagerProvider;
    }

    /**
     * Providers are asked left to right, once each, from contextProvider to
     * navigationManagerProvider. If one throws, those after it are not asked and no MapManager
     * exists. The null check cannot fire on a constructor result.
     */
    @Override
    public MapManager get() {
        return Preconditions.checkNotNull(
                new MapManager(contextProvider.get(), settingsProvider.get(), preferencesProvider.get(), coreSupportProvider.get(), mapWorkerProvider.get(), navigationProvider.get(), trackerProvider.get(), coreTaskProvider.get(), mapCacheProvider.get(), tileCacheProvider.get(), routeDataProvider.get(), routeDataBackupProvider.get(), uiModelProvider.get(), mapLayerProvider.get(), navigationManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideMapManagerFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<DefaultRegistry> settingsProvider, Provider<EventBus> preferencesProvider, Provider<NetworkStateMonitor> coreSupportProvider, Provider<MapWorker> mapWorkerProvider, Provider<RouteManager> navigationProvider, Provider<LiveTripsSource> trackerProvider, Provider<NearbyCarParksLoader> coreTaskProvider, Provider<DiskMapCache> mapCacheProvider, Provider<DiskMapCache> tileCacheProvider, Provider<MapController> routeDataProvider, Provider<MapController> routeDataBackupProvider, Provider<DownloadPercentModel> uiModelProvider, Provider<TileRequestQueue> mapLayerProvider, Provider<FlagStateSource> navigationManagerProvider) {
        return new ProvideMapManagerFactory(module, contextProvider, settingsProvider, preferencesProvider, coreSupportProvider, mapWorkerProvider, navigationProvider, trackerProvider, coreTaskProvider, mapCacheProvider, tileCacheProvider, routeDataProvider, routeDataBackupProvider, uiModelProvider, mapLayerProvider, navigationManagerProvider);
    }
}
