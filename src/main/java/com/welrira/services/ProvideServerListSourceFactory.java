/*
 * Supplies ServerListSource as a ServerListProvider built from five collaborators: a
 * DefaultRegistry, a LogFormatter, a NetworkStateMonitor, a CredentialStore and an EventLogger.
 * The private constructor and create() store the providers in that order. Each get() call resolves
 * all five and returns a new ServerListProvider typed as the ServerListSource interface.
 */
package com.welrira.services;

import com.welrira.services.core.CredentialStore;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.ServerListProvider;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.config.LogFormatter;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideServerListSourceFactory implements Factory<ServerListSource> {
    private final ServicesModule module;
    private final Provider<DefaultRegistry> settingsProvider;
    private final Provider<LogFormatter> logFormatterProvider;
    private final Provider<NetworkStateMonitor> networkStateMonitorProvider;
    /**
     * The CredentialStore it supplies is of the type that ProvideCredentialStoreFactory produces,
     * so either a ContextCredentialStore or a plain CredentialStore can arrive here.
     */
    private final Provider<CredentialStore> credentialStoreProvider;
    private final Provider<EventLogger> eventLoggerProvider;

    private ProvideServerListSourceFactory(ServicesModule ServicesModule, Provider<DefaultRegistry> settingsProvider,
        Provider<LogFormatter> logFormatterProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider,
        Provider<CredentialStore> credentialStoreProvider, Provider<EventLogger> eventLoggerProvider) {
        this.module = ServicesModule;
        this.settingsProvider = settingsProvider;
        this.logFormatterProvider = logFormatterProvider;
        this.networkStateMonitorProvider = networkStateMonitorProvider;
        this.credentialStoreProvider = credentialStoreProvider;
        this.eventLoggerProvider = eventLoggerProvider;
    }

    /**
     * Forwards the five providers to the private constructor in the order received; that order
     * matches the field list and the constructor arguments used in get().
     */
    public static ProvideServerListSourceFactory create(ServicesModule ServicesModule,
        Provider<DefaultRegistry> settingsProvider, Provider<LogFormatter> logFormatterProvider,
        Provider<NetworkStateMonitor> networkStateMonitorProvider, Provider<CredentialStore> credentialStoreProvider,
        Provider<EventLogger> eventLoggerProvider) {
        return new ProvideServerListSourceFactory(ServicesModule, settingsProvider, logFormatterProvider, networkStateMonitorProvider, credentialStoreProvider,
            eventLoggerProvider);
    }

    @Override
    public final ServerListSource get() {
        // The providers run left to right in the argument list, settings first and EventLogger
        // last. If any provider throws, the later ones are skipped and nothing is built.
        return (ServerListSource) Preconditions
            .checkNotNull(new ServerListProvider(this.settingsProvider.get(),
                this.logFormatterProvider.get(),
                this.networkStateMonitorProvider.get(), this.credentialStoreProvider.get(),
                this.eventLoggerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
