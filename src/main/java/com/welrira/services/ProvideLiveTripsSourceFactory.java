/*
 * Exposes the LocationService from repositoryProvider as the LiveTripsSource, which compiles only
 * because LocationService is a LiveTripsSource; no new object is made.
 */
package com.welrira.services;

import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.gps.LocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideLiveTripsSourceFactory implements Factory<LiveTripsSource> {
  private final ServicesModule module;
  private final Provider<LocationService> repositoryProvider;

  private ProvideLiveTripsSourceFactory(ServicesModule module, Provider<LocationService> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override 
  public LiveTripsSource get() {  
    // This check can fire: if the provider returns null, get throws NullPointerException with this
    // message instead of returning it.
    return Preconditions.checkNotNull(
        repositoryProvider.get(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideLiveTripsSourceFactory create(ServicesModule module, Provider<LocationService> repositoryProvider) {  
    return new ProvideLiveTripsSourceFactory(module, repositoryProvider);
  }
}
