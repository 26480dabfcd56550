/*
 * Builds a RemoteTaskScheduler from five collaborators: a RemoteService, a ConnectionHost, an
 * EventLogger, a ServerListSource and ConnectionDependencies. create() hands the five providers to
 * the private constructor, which stores them without calling any. Each get() call resolves all
 * five and constructs a new scheduler.
 */
package com.welrira.services;

import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.services.remote.ConnectionDependencies;
import com.welrira.services.remote.ConnectionHost;
import com.welrira.services.remote.RemoteService;
import com.welrira.services.remote.RemoteTaskScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, which extends javax.inject.Provider, so an instance can be passed
 * wherever a Provider of RemoteTaskScheduler is expected.
 */
public final class ProvideRemoteTaskSchedulerFactory implements Factory<RemoteTaskScheduler> {
    private final ServicesModule module;
    private final Provider<RemoteService> remoteServiceProvider;
    private final Provider<ConnectionHost> connectionHostProvider;
    private final Provider<EventLogger> eventLoggerProvider;
    /**
     * The ServerListSource it supplies is of the type that ProvideServerListSourceFactory
     * produces.
     */
    private final Provider<ServerListSource> serverListSourceProvider;
    private final Provider<ConnectionDependencies> connectionDependenciesProvider;

    private ProvideRemoteTaskSchedulerFactory(ServicesModule ServicesModule, Provider<RemoteService> remoteServiceProvider,
        Provider<ConnectionHost> connectionHostProvider, Provider<EventLogger> eventLoggerProvider,
        Provider<ServerListSource> serverListSourceProvider, Provider<ConnectionDependencies> connectionDependenciesProvider) {
        this.module = ServicesModule;
        this.remoteServiceProvider = remoteServiceProvider;
        this.connectionHostProvider = connectionHostProvider;
        this.eventLoggerProvider = eventLoggerProvider;
        this.serverListSourceProvider = serverListSourceProvider;
        this.connectionDependenciesProvider = connectionDependenciesProvider;
    }

    /**
     * Keeps the argument order of the private constructor; because all five parameters differ in
     * type, that order must also match the field assignments and the argument list in get().
     */
    public static ProvideRemoteTaskSchedulerFactory create(ServicesModule ServicesModule,
        Provider<RemoteService> remoteServiceProvider, Provider<ConnectionHost> connectionHostProvider, Provider<EventLogger> eventLoggerProvider,
        Provider<ServerListSource> serverListSourceProvider, Provider<ConnectionDependencies> connectionDependenciesProvider) {
        return new ProvideRemoteTaskSchedulerFactory(ServicesModule, remoteServiceProvider, connectionHostProvider, eventLoggerProvider, serverListSourceProvider,
            connectionDependenciesProvider);
    }

    @Override
    public final RemoteTaskScheduler get() {
        // The providers are invoked left to right inside the argument list: RemoteService,
        // ConnectionHost, EventLogger, ServerListSource, then ConnectionDependencies. If one
        // throws, the providers after it are not called and no scheduler is created.
        return (RemoteTaskScheduler) Preconditions
            .checkNotNull(new RemoteTaskScheduler(this.remoteServiceProvider.get(), this.connectionHostProvider.get(), this.eventLoggerProvider.get(), this.serverListSourceProvider.get(), this.connectionDependenciesProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
