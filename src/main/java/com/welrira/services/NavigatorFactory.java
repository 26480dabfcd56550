/*
 * Wires navigation: create stores a MapService provider and a LiveTracker provider, and each get
 * asks the map provider first, then the tracker provider, and passes both to a new
 * NavigatorDispatcher.
 */
package com.welrira.services;

import com.welrira.services.map.MapService;
import com.welrira.ui.location.contract.LiveTracker;
import com.welrira.ui.navigator.NavigatorDispatcher;
import com.welrira.ui.navigator.contract.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a NavigatorDispatcher as the Navigator. locationProvider yields a LiveTracker, the type
 * ProvideLiveTrackerFactory builds.
 */
public final class NavigatorFactory implements Factory<Navigator> {
  private final ServicesModule module;
  private final Provider<MapService> mapProvider;
  private final Provider<LiveTracker> locationProvider;

  private NavigatorFactory(ServicesModule module, Provider<MapService> mapProvider, Provider<LiveTracker> locationProvider) {
    this.module = module;
    this.mapProvider = mapProvider;
    this.locationProvider = locationProvider;
  }

  @Override 
  public Navigator get() {  
    // Since a constructor result is never null, the check always passes. A provider that throws
    // stops the call before the dispatcher is made, and a provider that returns null is passed
    // through unchecked.
    return Preconditions.checkNotNull(
        new NavigatorDispatcher(
            mapProvider.get(), 
            locationProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NavigatorFactory create(ServicesModule module, Provider<MapService> mapProvider, Provider<LiveTracker> locationProvider) {  
    return new NavigatorFactory(module, mapProvider, locationProvider);
  }
}
