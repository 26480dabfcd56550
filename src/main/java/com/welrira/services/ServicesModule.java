package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.DayNightTimeManager;
import com.welrira.settings.DefaultRegistry;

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
}
