/*
 * Supplies the ActivityRecognizer binding with an AppBackgroundMonitor built from seven
 * collaborators: location service, activity input source, connection gate, input filter, a
 * GPS-based recognizer, remote task scheduler and persistent settings. create() only captures the
 * providers. Every get() resolves all seven and builds a new monitor, so the factory holds no
 * monitor of its own. Callers that ask for an ActivityRecognizer receive this monitor, not the
 * GpsBasedActivityRecognizer, which is only one of its inputs.
 */
package com.welrira.services;

import com.welrira.detection.activity.sources.ActivityInputFilter;
import com.welrira.detection.activity.sources.ActivityInputSource;
import com.welrira.detection.activity.sources.ConnectionGate;
import com.welrira.services.background.AppBackgroundMonitor;
import com.welrira.services.gps.LocationService;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;
import com.welrira.services.useractivity.recognition.ActivityRecognizer;
import com.welrira.settings.PersistentRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityRecognizerFactory implements Factory {
    private final ServicesModule module;
    private final Provider<LocationService> locationServiceProvider;
    private final Provider<ActivityInputSource> inputSourceProvider;
    private final Provider<ConnectionGate> connectionGateProvider;
    private final Provider<ActivityInputFilter> inputFilterProvider;
    /**
     * Yields the GpsBasedActivityRecognizer that is fed into the monitor as its fifth argument. It
     * is a separate binding from the ActivityRecognizer that get() returns.
     */
    private final Provider<GpsBasedActivityRecognizer> recognizerProvider;
    /**
     * The scheduler and the settings registry go into the monitor as its sixth and seventh
     * arguments.
     */
    private final Provider<RemoteTaskScheduler> schedulerProvider;
    private final Provider<PersistentRegistry> settingsProvider;

    private ActivityRecognizerFactory(ServicesModule module, Provider<LocationService> locationServiceProvider, 
                                      Provider<ActivityInputSource> inputSourceProvider, 
                                      Provider<ConnectionGate> connectionGateProvider, 
                                      Provider<ActivityInputFilter> inputFilterProvider, 
                                      Provider<GpsBasedActivityRecognizer> recognizerProvider, 
                                      Provider<RemoteTaskScheduler> schedulerProvider, 
                                      Provider<PersistentRegistry> settingsProvider) {
        this.module = module;
        this.locationServiceProvider = locationServiceProvider;
        this.inputSourceProvider = inputSourceProvider;
        this.connectionGateProvider = connectionGateProvider;
        this.inputFilterProvider = inputFilterProvider;
        this.recognizerProvider = recognizerProvider;
        this.schedulerProvider = schedulerProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ActivityRecognizerFactory create(ServicesModule module, Provider<LocationService> locationServiceProvider, 
                                                   Provider<ActivityInputSource> inputSourceProvider, 
                                                   Provider<ConnectionGate> connectionGateProvider, 
                                                   Provider<ActivityInputFilter> inputFilterProvider, 
                                                   Provider<GpsBasedActivityRecognizer> recognizerProvider, 
                                                   Provider<RemoteTaskScheduler> schedulerProvider, 
                                                   Provider<PersistentRegistry> settingsProvider) {
        return new ActivityRecognizerFactory(module, locationServiceProvider, inputSourceProvider, connectionGateProvider, inputFilterProvider, recognizerProvider, schedulerProvider, settingsProvider);
    }

    /**
     * Constructor arguments are evaluated left to right, so the providers are queried from
     * locationServiceProvider through settingsProvider. If one throws, the later ones are never
     * called and no monitor is created. A provider that returns null passes that null straight
     * into the constructor, because the check covers only the new monitor, which cannot be null.
     */
    @Override public final Object get() {
        return (ActivityRecognizer) Preconditions.checkNotNull(
                new AppBackgroundMonitor(locationServiceProvider.get(), inputSourceProvider.get(), connectionGateProvider.get(), inputFilterProvider.get(), recognizerProvider.get(), schedulerProvider.get(), settingsProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
