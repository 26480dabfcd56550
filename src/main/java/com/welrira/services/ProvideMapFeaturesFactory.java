/*
 * Exposes the MapManager from its provider as the MapFeatures binding without wrapping it. This
 * compiles only because MapManager is assignable to MapFeatures.
 */
package com.welrira.services;

import com.welrira.services.map.MapFeatures;
import com.welrira.services.map.MapManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideMapFeaturesFactory implements Factory<MapFeatures> {
    private final ServicesModule module;
    private final Provider<MapManager> mapManagerProvider;

    private ProvideMapFeaturesFactory(ServicesModule module, Provider<MapManager> mapManagerProvider) {
        this.module = module;
        this.mapManagerProvider = mapManagerProvider;
    }

    /**
     * Asks mapManagerProvider once per call. If that provider builds a new instance each time, as
     * ProvideMapManagerFactory does, every MapFeatures request yields a fresh MapManager.
     */
    @Override
    public MapFeatures get() {
        return Preconditions.checkNotNull(
                mapManagerProvider.get(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideMapFeaturesFactory create(ServicesModule module, Provider<MapManager> mapManagerProvider) {
        return new ProvideMapFeaturesFactory(module, mapManagerProvider);
    }
}
