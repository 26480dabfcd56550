/*
 * Supplies EventTracker as the Tracker binding. Each get() obtains the Application from its
 * provider and constructs a new EventTracker around it; no tracker is kept, so repeated calls give
 * separate trackers. create() is the way in, as the constructor is private.
 */
package com.welrira.services;

import com.welrira.Application;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<Tracker> {
  private final ServicesModule module;

  private final Provider<Application> applicationProvider;

  private TrackerFactory(ServicesModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Tracker get() {
    Application application = applicationProvider.get();
    return Preconditions.checkNotNull(
        new EventTracker(application), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TrackerFactory create(
      ServicesModule module, Provider<Application> applicationProvider) {
    return new TrackerFactory(module, applicationProvider);
  }
}
