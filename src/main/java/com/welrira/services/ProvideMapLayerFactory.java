/*
 * Builds a new MapLayerImpl from a TileStore and a MapStorage on each request and offers it as the
 * MapLayer binding.
 */
package com.welrira.services;

import com.welrira.map.MapLayerImpl;
import com.welrira.map.control.MapLayer;
import com.welrira.map.control.MapStorage;
import com.welrira.map.control.TileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideMapLayerFactory implements Factory<MapLayer> {
    private final ServicesModule module;
    /**
     * Supplies the TileStore, which MapLayerImpl receives as its first argument, ahead of the
     * MapStorage from dataProvider.
     */
    private final Provider<TileStore> routeRequestProvider;
    private final Provider<MapStorage> dataProvider;

    private ProvideMapLayerFactory(ServicesModule module, Provider<TileStore> routeRequestProvider, Provider<MapStorage> dataProvider) {
        this.module = module;
        this.routeRequestProvider = routeRequestProvider;
        this.dataProvider = dataProvider;
    }

    /**
     * The TileStore is fetched before the MapStorage because arguments evaluate left to right. If
     * the TileStore provider throws, the MapStorage is never requested. The null check cannot fire
     * on a fresh object.
     */
    @Override
    public MapLayer get() {
        return Preconditions.checkNotNull(
                new MapLayerImpl(routeRequestProvider.get(), dataProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideMapLayerFactory create(ServicesModule module, Provider<TileStore> routeRequestProvider, Provider<MapStorage> dataProvider) {
        return new ProvideMapLayerFactory(module, routeRequestProvider, dataProvider);
    }
}
