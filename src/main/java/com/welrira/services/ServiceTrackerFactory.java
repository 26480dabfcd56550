/*
 * Supplies the ServiceTracker interface with a DefaultServiceTracker built around the Android
 * Context from its provider.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.location.DefaultServiceTracker;
import com.welrira.services.location.api.ServiceTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceTrackerFactory implements Factory {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;

    private ServiceTrackerFactory(ServicesModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ServiceTrackerFactory create(ServicesModule module, Provider<Context> contextProvider) {
        return new ServiceTrackerFactory(module, contextProvider);
    }

    /**
     * Every call makes a separate tracker bound to the context returned at that moment. This
     * factory keeps no tracker between calls.
     */
    @Override public final Object get() {
        return (ServiceTracker) Preconditions.checkNotNull(
                new DefaultServiceTracker(contextProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
