/*
 * Because get() returns the RoadSnapper under the RouteSnapper type, RoadSnapper must extend or
 * implement RouteSnapper, and callers only ever see the latter.
 */
package com.welrira.services;

import com.welrira.services.map.MapService;
import com.welrira.ui.location.RoadSnapper;
import com.welrira.ui.location.strategy.RouteSnapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the RouteSnapper type with a RoadSnapper built on the current MapService.
 */
public final class ProvideRouteSnapperFactory implements Factory<RouteSnapper> {
    private final ServicesModule module;
    /**
     * Supplies the MapService, the sole RoadSnapper constructor argument.
     */
    private final Provider<MapService> locationSourceProvider;

    private ProvideRouteSnapperFactory(ServicesModule module, Provider<MapService> locationSourceProvider) {
        this.module = module;
        this.locationSourceProvider = locationSourceProvider;
    }

    /**
     * Each call builds a separate RoadSnapper. The MapService inside it is shared only if
     * locationSourceProvider returns the same one each time. A throwing provider means no snapper
     * is made.
     */
    @Override
    public RouteSnapper get() {
        return Preconditions.checkNotNull(
                new RoadSnapper(locationSourceProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideRouteSnapperFactory create(ServicesModule module, Provider<MapService> locationSourceProvider) {
        return new ProvideRouteSnapperFactory(module, locationSourceProvider);
    }
}
