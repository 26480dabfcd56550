/*
 * Groups the injected providers for the collaborators that an authorized session is built with.
 * The scheduler calls get on each provider whenever it creates such a session, rather than keeping
 * one instance of each. The fields are package-private and are read directly within this package.
 */
package com.welrira.services.remote;

import com.welrira.jobs.JobCallback;
import com.welrira.legacy.LegacyTask;
import com.welrira.services.core.server.SuccessListener;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ConnectionDependencies {

    final Provider<RemoteService> authorizerProvider;
    final Provider<JobCallback> jobQueueProvider;
    final Provider<LegacyTask> legacyStoreProvider;
    final Provider<SuccessListener> successListenerProvider;

    @Inject
    public ConnectionDependencies(Provider<RemoteService> authorizerProvider,
                                  Provider<JobCallback> jobQueueProvider,
                                  Provider<LegacyTask> legacyStoreProvider,
                                  Provider<SuccessListener> successListenerProvider) {
        this.authorizerProvider = authorizerProvider;
        this.jobQueueProvider = jobQueueProvider;
        this.legacyStoreProvider = legacyStoreProvider;
        this.successListenerProvider = successListenerProvider;
    }
}
