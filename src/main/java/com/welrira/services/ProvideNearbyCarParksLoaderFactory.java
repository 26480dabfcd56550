/*
 * Supplies a NearbyCarParksLoader by delegating to the static
 * ServicesModule.provideNearbyCarParksLoader with a Context and a JobRunner. Unlike the factories
 * that call new, this one gets its result from that method, so the not-null check can really fail.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.NearbyCarParksLoader;
import com.welrira.ui.utils.jobs.JobRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideNearbyCarParksLoaderFactory implements Factory {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;
    private final Provider<JobRunner> jobRunnerProvider;

    private ProvideNearbyCarParksLoaderFactory(ServicesModule module, Provider<Context> contextProvider, 
                                   Provider<JobRunner> jobRunnerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.jobRunnerProvider = jobRunnerProvider;
    }

    public static ProvideNearbyCarParksLoaderFactory create(ServicesModule module, Provider<Context> contextProvider, 
                                                Provider<JobRunner> jobRunnerProvider) {
        return new ProvideNearbyCarParksLoaderFactory(module, contextProvider, jobRunnerProvider);
    }

    /**
     * A static path for callers that already hold a context and a job runner. It skips the
     * providers but applies the same null check, throwing NullPointerException with the message if
     * the module method returns null.
     */
    public static NearbyCarParksLoader provideNearbyCarParksLoader(Context context, JobRunner jobRunner) {
        return Preconditions.checkNotNull(
                ServicesModule.provideNearbyCarParksLoader(context, jobRunner), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The context is resolved before the job runner, and both are passed straight to the module
     * method on each call.
     */
    @Override public final Object get() {
        return (NearbyCarParksLoader) Preconditions.checkNotNull(
                ServicesModule.provideNearbyCarParksLoader(contextProvider.get(), jobRunnerProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
