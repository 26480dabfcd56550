package com.welrira.services;

import com.welrira.services.remote.RemoteConnectionMonitor;
import com.welrira.services.remote.RemoteTaskScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes the RemoteTaskScheduler binding as a RemoteConnectionMonitor without constructing anything.
 */
public final class ProvideRemoteConnectionMonitorFactory implements Factory {
    private final ServicesModule module;
    private final Provider<RemoteTaskScheduler> schedulerProvider;

    private ProvideRemoteConnectionMonitorFactory(ServicesModule module, Provider<RemoteTaskScheduler> schedulerProvider) {
        this.module = module;
        this.schedulerProvider = schedulerProvider;
    }

    public static ProvideRemoteConnectionMonitorFactory create(ServicesModule module, Provider<RemoteTaskScheduler> schedulerProvider) {
        return new ProvideRemoteConnectionMonitorFactory(module, schedulerProvider);
    }

    /**
     * A null scheduler fails the null check first. A scheduler that is not a RemoteConnectionMonitor then
     * fails the runtime cast with ClassCastException.
     */
    @Override public final Object get() {
        return (RemoteConnectionMonitor) Preconditions.checkNotNull(
                schedulerProvider.get(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
