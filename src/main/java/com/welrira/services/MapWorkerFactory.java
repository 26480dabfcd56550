/*
 * Supplies MapWorker under its own concrete type rather than through an interface, handing it the
 * current values of its three providers. Its ErrorModel input is the same type that
 * ProvideErrorModelFactory produces.
 */
package com.welrira.services;

import com.welrira.services.map.MapWorker;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.WorkIndicatorModel;
import com.welrira.ui.utils.jobs.JobRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a MapWorker from a job runner, a work indicator model and an error model. Each get() returns a
 * new worker.
 */
public final class MapWorkerFactory implements Factory {
    private final ServicesModule module;
    private final Provider<JobRunner> jobRunnerProvider;
    private final Provider<WorkIndicatorModel> workIndicatorModelProvider;
    private final Provider<ErrorModel> errorModelProvider;

    private MapWorkerFactory(ServicesModule module, Provider<JobRunner> jobRunnerProvider, 
                             Provider<WorkIndicatorModel> workIndicatorModelProvider, Provider<ErrorModel> errorModelProvider) {
        this.module = module;
        this.jobRunnerProvider = jobRunnerProvider;
        this.workIndicatorModelProvider = workIndicatorModelProvider;
        this.errorModelProvider = errorModelProvider;
    }

    public static MapWorkerFactory create(ServicesModule module, Provider<JobRunner> jobRunnerProvider, 
                                          Provider<WorkIndicatorModel> workIndicatorModelProvider, Provider<ErrorModel> errorModelProvider) {
        return new MapWorkerFactory(module, jobRunnerProvider, workIndicatorModelProvider, errorModelProvider);
    }

    /**
     * Providers are read in argument order, job runner first and error model last, and a failure
     * in an earlier one leaves the later ones uncalled. The constructor stores arguments without
     * checking them, so a null provider field only shows up here, as a NullPointerException.
     */
    @Override public final Object get() {
        return (MapWorker) Preconditions.checkNotNull(
                new MapWorker(jobRunnerProvider.get(), workIndicatorModelProvider.get(), errorModelProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
