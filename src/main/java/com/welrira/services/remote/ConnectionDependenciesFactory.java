/*
 * Dagger factory for ConnectionDependencies. The create method captures the four providers once,
 * and each get call builds a new holder around those same providers without resolving any of them.
 * The private constructor leaves create as the only way to obtain a factory. The arguments keep
 * the same order in create, the constructor and the holder, so swapping two parameters of the same
 * kind would go unnoticed by the compiler only if their types matched, which here they do not.
 */
package com.welrira.services.remote;

import com.welrira.jobs.JobCallback;
import com.welrira.legacy.LegacyTask;
import com.welrira.services.core.server.SuccessListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionDependenciesFactory implements Factory<ConnectionDependencies> {

    private final Provider<RemoteService> authorizerProvider;
    private final Provider<JobCallback> jobQueueProvider;
    private final Provider<LegacyTask> legacyStoreProvider;
    private final Provider<SuccessListener> successListenerProvider;

    private ConnectionDependenciesFactory(Provider<RemoteService> authorizerProvider,
                                          Provider<JobCallback> jobQueueProvider,
                                          Provider<LegacyTask> legacyStoreProvider,
                                          Provider<SuccessListener> successListenerProvider) {
        this.authorizerProvider = authorizerProvider;
        this.jobQueueProvider = jobQueueProvider;
        this.legacyStoreProvider = legacyStoreProvider;
        this.successListenerProvider = successListenerProvider;
    }

    public static ConnectionDependenciesFactory create(Provider<RemoteService> authorizer,
                                                       Provider<JobCallback> jobQueue,
                                                       Provider<LegacyTask> legacyStore,
                                                       Provider<SuccessListener> successListener) {
        return new ConnectionDependenciesFactory(authorizer, jobQueue, legacyStore, successListener);
    }

    /**
     * Each call returns a new holder but shares the providers; nothing is resolved here, only
     * later when a session is created from them.
     */
    @Override public ConnectionDependencies get() {
        return new ConnectionDependencies(authorizerProvider, jobQueueProvider, legacyStoreProvider, successListenerProvider);
    }

}
