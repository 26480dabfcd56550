/*
 * Supplies ConnectivityStatus through a ConnectivityMonitor constructed around the Android Context
 * from its provider.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.utils.connectivity.ConnectivityMonitor;
import com.welrira.utils.connectivity.ConnectivityStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideConnectivityStatusFactory implements Factory {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;

    private ProvideConnectivityStatusFactory(ServicesModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideConnectivityStatusFactory create(ServicesModule module, Provider<Context> contextProvider) {
        return new ProvideConnectivityStatusFactory(module, contextProvider);
    }

    /**
     * Each call obtains the context and builds a separate monitor, exposed under the
     * ConnectivityStatus type. Nothing in this factory ties successive monitors together.
     */
    @Override public final Object get() {
        return (ConnectivityStatus) Preconditions.checkNotNull(
                new ConnectivityMonitor(contextProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
