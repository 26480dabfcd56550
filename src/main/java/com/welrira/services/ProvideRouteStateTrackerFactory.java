/*
 * Provides a RouteStateTracker through Dagger's Factory interface. The factory holds a
 * PersistentRegistry provider, which get() calls before constructing a tracker with the
 * no-argument constructor.
 */
package com.welrira.services;

import com.welrira.settings.PersistentRegistry;
import com.welrira.ui.RouteStateTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRouteStateTrackerFactory implements Factory<RouteStateTracker> {
    private final ServicesModule module;
    private final Provider<PersistentRegistry> settingsProvider;

    private ProvideRouteStateTrackerFactory(ServicesModule ServicesModule, Provider<PersistentRegistry> provider) {
        this.module = ServicesModule;
        this.settingsProvider = provider;
    }

    public static ProvideRouteStateTrackerFactory create(ServicesModule ServicesModule,
        Provider<PersistentRegistry> provider) {
        return new ProvideRouteStateTrackerFactory(ServicesModule, provider);
    }

    @Override
    public final RouteStateTracker get() {
        // Runs the PersistentRegistry provider first, so any work that provider does happens
        // before the tracker exists; its return value is not passed to RouteStateTracker.
        this.settingsProvider.get();
        return (RouteStateTracker) Preconditions.checkNotNull(new RouteStateTracker(),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
