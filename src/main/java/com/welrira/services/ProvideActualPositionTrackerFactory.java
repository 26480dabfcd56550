/*
 * Builds an ActualPositionTracker on demand from a MapService and a LiveTracker, exposing it
 * through Dagger's Factory interface. The constructor is private, so create() is the only way to
 * get a factory, and it only keeps the two providers. Each get() call asks both providers for a
 * value and constructs a new tracker from them.
 */
package com.welrira.services;

import com.welrira.services.map.MapService;
import com.welrira.ui.controller.ActualPositionTracker;
import com.welrira.ui.location.strategy.LiveTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideActualPositionTrackerFactory implements Factory<ActualPositionTracker> {
    private final ServicesModule module;
    private final Provider<MapService> mapServiceProvider;
    private final Provider<LiveTracker> liveTrackerProvider;

    private ProvideActualPositionTrackerFactory(ServicesModule ServicesModule, Provider<MapService> mapServiceProvider,
        Provider<LiveTracker> liveTrackerProvider) {
        this.module = ServicesModule;
        this.mapServiceProvider = mapServiceProvider;
        this.liveTrackerProvider = liveTrackerProvider;
    }

    public static ProvideActualPositionTrackerFactory create(ServicesModule ServicesModule,
        Provider<MapService> mapServiceProvider, Provider<LiveTracker> liveTrackerProvider) {
        return new ProvideActualPositionTrackerFactory(ServicesModule, mapServiceProvider, liveTrackerProvider);
    }

    @Override
    public final ActualPositionTracker get() {
        // Java evaluates the arguments left to right, so the MapService provider runs before the
        // LiveTracker provider. A constructor call never yields null, so checkNotNull returns the
        // new tracker unchanged.
        return (ActualPositionTracker) Preconditions
            .checkNotNull(new ActualPositionTracker(this.mapServiceProvider.get(),
                this.liveTrackerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
