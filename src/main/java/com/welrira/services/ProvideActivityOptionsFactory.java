/*
 * Exposes whatever the RouteStateTracker provider returns as the ActivityOptions binding, without
 * wrapping it. This compiles only because RouteStateTracker is assignable to ActivityOptions.
 */
package com.welrira.services;

import com.welrira.services.gps.TrackBuffer.ActivityOptions;
import com.welrira.ui.RouteStateTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideActivityOptionsFactory implements Factory<ActivityOptions> {
    private final ServicesModule module;
    private final Provider<RouteStateTracker> uiProvider;

    private ProvideActivityOptionsFactory(ServicesModule module, Provider<RouteStateTracker> uiProvider) {
        this.module = module;
        this.uiProvider = uiProvider;
    }

    /**
     * Asks uiProvider once per call. A null result makes checkNotNull throw a NullPointerException
     * carrying the message below.
     */
    @Override
    public ActivityOptions get() {
        return Preconditions.checkNotNull(
                uiProvider.get(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideActivityOptionsFactory create(ServicesModule module, Provider<RouteStateTracker> uiProvider) {
        return new ProvideActivityOptionsFactory(module, uiProvider);
    }
}
