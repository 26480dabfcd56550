/*
 * Builds a new LocationUpdateController on each request from nine providers, each asked once in
 * constructor-argument order. No instance is cached, so the controller's MapManager, MapService
 * and LiveTracker are whatever those providers return at that moment. ProvideSpeedMonitorFactory
 * and ProvideRouteSnapperFactory in this package produce the SpeedMonitor and RouteSnapper types
 * this controller takes, built from a MapManager and a MapService respectively.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.map.MapService;
import com.welrira.services.map.MapManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.location.LocationUpdateController;
import com.welrira.ui.location.SpeedMonitor;
import com.welrira.ui.location.strategy.LiveTracker;
import com.welrira.ui.location.strategy.RouteSnapper;
import com.welrira.ui.location.strategy.SnapSelector;
import com.welrira.ui.location.snap.RouteSnapStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideLocationUpdateControllerFactory implements Factory<LocationUpdateController> {
    private final ServicesModule module;
    private final Provider<MapManager> mapManagerProvider;
    private final Provider<MapService> mapProvider;
    private final Provider<Context> contextProvider;
    private final Provider<DefaultRegistry> settingsProvider;
    /**
     * Gives the SpeedMonitor for argument 5, and gpsSourceProvider below it gives the RouteSnapper
     * for argument 6.
     */
    private final Provider<SpeedMonitor> locationHelperProvider;
    private final Provider<RouteSnapper> gpsSourceProvider;
    /**
     * Gives the RouteSnapStrategy for argument 7. locationFilterProvider next supplies the
     * SnapSelector for argument 8.
     */
    private final Provider<RouteSnapStrategy> sensorSourceProvider;
    private final Provider<SnapSelector> locationFilterProvider;
    /**
     * Gives the LiveTracker for argument 9, the last provider asked. ProvideControllerFactory also
     * takes a LiveTracker provider.
     */
    private final Provider<LiveTracker> locationListenerProvider;

    /**
     * Private; create() is the only way in, and it only stores the providers.
     */
    private ProvideLocationUpdateControllerFactory(ServicesModule module, Provider<MapManager> mapManagerProvider, Provider<MapService> mapProvider, Provider<Context> contextProvider, Provider<DefaultRegistry> settingsProvider, Provider<SpeedMonitor> locationHelperProvider, Provider<RouteSnapper> gpsSourceProvider, Provider<RouteSnapStrategy> sensorSourceProvider, Provider<SnapSelector> locationFilterProvider, Provider<LiveTracker> locationListenerProvider) {
        this.module = module;
        this.mapManagerProvider = mapManagerProvider;
        this.mapProvider = mapProvider;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.locationHelperProvider = locationHelperProvider;
        this.gpsSourceProvider = gpsSourceProvider;
        this.sensorSourceProvider = sensorSourceProvider;
        this.locationFilterProvider = locationFilterProvider;
        this.locationListenerProvider = locationListenerProvider;
    }

    /**
     * If any provider throws, for example sensorSourceProvider as argument 7, the six asked before
     * it have already run and the remaining two are skipped. The null check cannot fire on a
     * constructor result.
     */
    @Override
    public LocationUpdateController get() {
        return Preconditions.checkNotNull(
                new LocationUpdateController(mapManagerProvider.get(), mapProvider.get(), contextProvider.get(), settingsProvider.get(), locationHelperProvider.get(), gpsSourceProvider.get(), sensorSourceProvider.get(), locationFilterProvider.get(), locationListenerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideLocationUpdateControllerFactory create(ServicesModule module, Provider<MapManager> mapManagerProvider, Provider<MapService> mapProvider, Provider<Context> contextProvider, Provider<DefaultRegistry> settingsProvider, Provider<SpeedMonitor> locationHelperProvider, Provider<RouteSnapper> gpsSourceProvider, Provider<RouteSnapStrategy> sensorSourceProvider, Provider<SnapSelector> locationFilterProvider, Provider<LiveTracker> locationListenerProvider) {
        return new ProvideLocationUpdateControllerFactory(module, mapManagerProvider, mapProvider, contextProvider, settingsProvider, locationHelperProvider, gpsSourceProvider, sensorSourceProvider, locationFilterProvider, locationListenerProvider);
    }
}
