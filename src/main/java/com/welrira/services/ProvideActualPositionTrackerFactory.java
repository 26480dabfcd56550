package com.welrira.services;

import com.welrira.services.map.MapService;
import com.welrira.ui.controller.ActualPositionTracker;
import com.welrira.ui.location.strategy.LiveTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ActualPositionTracker from the map view state and the live tracker.
 */
public final class ProvideActualPositionTrackerFactory implements Factory<ActualPositionTracker> {
    private final ServicesModule module;
    private final Provider<MapService> mapViewStateProvider;
    private final Provider<LiveTracker> liveTrackerProvider;

    private ProvideActualPositionTrackerFactory(ServicesModule ServicesModule, Provider<MapService> provider,
        Provider<LiveTracker> provider2) {
        this.module = ServicesModule;
        this.mapViewStateProvider = provider;
        this.liveTrackerProvider = provider2;
    }

    public static ProvideActualPositionTrackerFactory create(ServicesModule ServicesModule,
        Provider<MapService> provider, Provider<LiveTracker> provider2) {
        return new ProvideActualPositionTrackerFactory(ServicesModule, provider, provider2);
    }

    @Override
    public final ActualPositionTracker get() {
        // The map view state is resolved before the live tracker, in argument order. If the first
        // provider throws, the second is never called.
        return (ActualPositionTracker) Preconditions
            .checkNotNull(new ActualPositionTracker(this.mapViewStateProvider.get(),
                this.liveTrackerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
