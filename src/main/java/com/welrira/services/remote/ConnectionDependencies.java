package com.welrira.services.remote;

import com.welrira.jobs.JobCallback;
import com.welrira.legacy.LegacyStore;
import com.welrira.services.core.server.SuccessListener;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Holds providers, not instances. Each session built by RemoteTaskScheduler.createSession fetches
 * fresh values at that moment.
 */
public final class ConnectionDependencies {

    final Provider<RemoteService> authorizerProvider;
    final Provider<JobCallback> jobQueueProvider;
    final Provider<LegacyStore> legacyStoreProvider;
    final Provider<SuccessListener> successListenerProvider;

    @Inject
    public ConnectionDependencies(Provider<RemoteService> authorizerProvider,
                                  Provider<JobCallback> jobQueueProvider,
                                  Provider<LegacyStore> legacyStoreProvider,
                                  Provider<SuccessListener> successListenerProvider) {
        this.authorizerProvider = authorizerProvider;
        this.jobQueueProvider = jobQueueProvider;
        this.legacyStoreProvider = legacyStoreProvider;
        this.successListenerProvider = successListenerProvider;
    }
}
