/*
 * Supplies ServiceListener by constructing a PackageInfoProvider from the Android Context. The
 * returned object is typed by the listener interface, not the concrete class.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.PackageInfoProvider;
import com.welrira.services.core.app.ServiceListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideServiceListenerFactory implements Factory {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;

    private ProvideServiceListenerFactory(ServicesModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideServiceListenerFactory create(ServicesModule module, Provider<Context> contextProvider) {
        return new ProvideServiceListenerFactory(module, contextProvider);
    }

    /**
     * The context is read at call time and a new PackageInfoProvider is made each time. Nothing is
     * registered or started here; the object is only constructed.
     */
    @Override public final Object get() {
        return (ServiceListener) Preconditions.checkNotNull(
                new PackageInfoProvider(contextProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
