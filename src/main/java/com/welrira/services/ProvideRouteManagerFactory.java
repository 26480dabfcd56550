/*
 * Provides a RouteManager built around a LiveTripsSource. The factory stores only the source's
 * provider and calls it on each get() to construct a new manager.
 */
package com.welrira.services;

import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.navigation.RouteManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRouteManagerFactory implements Factory<RouteManager> {
    private final ServicesModule module;
    private final Provider<LiveTripsSource> liveTripsSourceProvider;

    private ProvideRouteManagerFactory(ServicesModule ServicesModule, Provider<LiveTripsSource> provider) {
        this.module = ServicesModule;
        this.liveTripsSourceProvider = provider;
    }

    public static ProvideRouteManagerFactory create(ServicesModule ServicesModule,
        Provider<LiveTripsSource> provider) {
        return new ProvideRouteManagerFactory(ServicesModule, provider);
    }

    @Override
    public final RouteManager get() {
        // A provider that throws here stops the call before RouteManager is built; otherwise the
        // new manager is returned unchanged, since a constructor call is never null.
        return (RouteManager) Preconditions.checkNotNull(new RouteManager(this.liveTripsSourceProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
