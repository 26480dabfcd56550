package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.DayNightTimeManager;
import com.welrira.services.core.NearbyCarParksLoader;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.utils.jobs.JobRunner;

import dagger.Module;

/**
 * The services' module: the factories in this package take it as their module; most of them build
 * their binding inline, the static providers that some of them call stand here.
 */
@Module
public final class ServicesModule {

    /**
     * The day/night clock of the core, on the app's default registry.
     */
    public static DayNightTimeManager provideCoreService(Context context) {
        return new DayNightTimeManager(new DefaultRegistry(context));
    }

    /**
     * The car parks around a route's destination, loaded through the job runner.
     */
    public static NearbyCarParksLoader provideNearbyCarParksLoader(Context context, JobRunner jobRunner) {
        return new NearbyCarParksLoader(context, jobRunner);
    }
}
