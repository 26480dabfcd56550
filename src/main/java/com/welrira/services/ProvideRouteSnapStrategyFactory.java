/*
 * Supplies the RouteSnapStrategy interface as a new RouteSnapper on each get() call, with no
 * dependencies to resolve.
 */
package com.welrira.services;

import com.welrira.ui.location.snap.RouteSnapStrategy;
import com.welrira.ui.location.snap.RouteSnapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideRouteSnapStrategyFactory implements Factory<RouteSnapStrategy> {
    private final ServicesModule module;

    private ProvideRouteSnapStrategyFactory(ServicesModule ServicesModule) {
        this.module = ServicesModule;
    }

    public static ProvideRouteSnapStrategyFactory create(ServicesModule ServicesModule) {
        return new ProvideRouteSnapStrategyFactory(ServicesModule);
    }

    @Override
    public final RouteSnapStrategy get() {
        // Callers receive only the RouteSnapStrategy interface; RouteSnapper is the sole
        // implementation this factory creates.
        return (RouteSnapStrategy) Preconditions.checkNotNull(new RouteSnapper(),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
