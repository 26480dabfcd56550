/*
 * Supplies a LiveTracker as a LiveSplitTracker over the MapManager; create stores the provider,
 * and each get fetches the manager once and wraps it in a new tracker.
 */
package com.welrira.services;

import com.welrira.services.map.MapManager;
import com.welrira.ui.location.LiveSplitTracker;
import com.welrira.ui.location.strategy.LiveTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideLiveTrackerFactory implements Factory<LiveTracker> {
  private final ServicesModule module;
  private final Provider<MapManager> mapManagerProvider;

  private ProvideLiveTrackerFactory(ServicesModule module, Provider<MapManager> mapManagerProvider) {
    this.module = module;
    this.mapManagerProvider = mapManagerProvider;
  }

  @Override 
  public LiveTracker get() {  
    // Each call makes its own tracker; callers that need one shared tracker depend on how the
    // graph caches this binding.
    return Preconditions.checkNotNull(
        new LiveSplitTracker(
            mapManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideLiveTrackerFactory create(ServicesModule module, Provider<MapManager> mapManagerProvider) {  
    return new ProvideLiveTrackerFactory(module, mapManagerProvider);
  }
}
