package com.welrira.services;

import com.welrira.services.map.MapWorker;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.MapViewModel;
import com.welrira.ui.utils.jobs.JobRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a MapWorker from a job runner, a map view model and an error model. Each get() returns a
 * new worker.
 */
public final class MapWorkerFactory implements Factory {
    private final ServicesModule module;
    private final Provider<JobRunner> jobRunnerProvider;
    private final Provider<MapViewModel> mapViewModelProvider;
    private final Provider<ErrorModel> errorModelProvider;

    private MapWorkerFactory(ServicesModule module, Provider<JobRunner> jobRunnerProvider, 
                             Provider<MapViewModel> mapViewModelProvider, Provider<ErrorModel> errorModelProvider) {
        this.module = module;
        this.jobRunnerProvider = jobRunnerProvider;
        this.mapViewModelProvider = mapViewModelProvider;
        this.errorModelProvider = errorModelProvider;
    }

    public static MapWorkerFactory create(ServicesModule module, Provider<JobRunner> jobRunnerProvider, 
                                          Provider<MapViewModel> mapViewModelProvider, Provider<ErrorModel> errorModelProvider) {
        return new MapWorkerFactory(module, jobRunnerProvider, mapViewModelProvider, errorModelProvider);
    }

    /**
     * Providers run in argument order, job runner first. The null check cannot fail because the
     * value comes from new.
     */
    @Override public final Object get() {
        return (MapWorker) Preconditions.checkNotNull(
                new MapWorker(jobRunnerProvider.get(), mapViewModelProvider.get(), errorModelProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
