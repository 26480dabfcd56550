/*
 * Builds a new SpeedMonitor around the MapManager from its provider on each request.
 */
package com.welrira.services;

import com.welrira.services.map.MapManager;
import com.welrira.ui.location.SpeedMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSpeedMonitorFactory implements Factory<SpeedMonitor> {
    private final ServicesModule module;
    private final Provider<MapManager> mapManagerProvider;

    private ProvideSpeedMonitorFactory(ServicesModule module, Provider<MapManager> mapManagerProvider) {
        this.module = module;
        this.mapManagerProvider = mapManagerProvider;
    }

    /**
     * ProvideMapManagerFactory creates a MapManager per call, so a SpeedMonitor fed by it holds
     * its own MapManager unless the MapManager provider hands back one instance. The null check
     * cannot fire on a constructor result.
     */
    @Override
    public SpeedMonitor get() {
        return Preconditions.checkNotNull(
                new SpeedMonitor(mapManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideSpeedMonitorFactory create(ServicesModule module, Provider<MapManager> mapManagerProvider) {
        return new ProvideSpeedMonitorFactory(module, mapManagerProvider);
    }
}
