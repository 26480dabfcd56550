/*
 * Keeps two providers, one for the NetworkStateMonitor and one for the ServerClock named account,
 * and resolves both afresh inside get(). Neither dependency is touched when the factory is built
 * through create(); the constructor is private.
 */
package com.welrira.services;

import com.welrira.ServerClock;
import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.map.TileAvailabilityChecker;
import com.welrira.services.core.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves TileAvailabilityChecker as the TileRefreshFilter binding. Each get() builds a new one from the
 * network monitor and account.
 */
public final class ProvideTileRefreshFilterFactory implements Factory<TileRefreshFilter> {
  private final ServicesModule module;

  private final Provider<NetworkStateMonitor> coreProvider;

  private final Provider<ServerClock> accountProvider;

  private ProvideTileRefreshFilterFactory(
      ServicesModule module,
      Provider<NetworkStateMonitor> coreProvider,
      Provider<ServerClock> accountProvider) {
    this.module = module;
    this.coreProvider = coreProvider;
    this.accountProvider = accountProvider;
  }

  @Override
  public TileRefreshFilter get() {
    // Resolved in constructor argument order; if the monitor provider throws, the clock provider
    // is never asked.
    NetworkStateMonitor core = coreProvider.get();
    ServerClock account = accountProvider.get();
    return Preconditions.checkNotNull(
        new TileAvailabilityChecker(core, account),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideTileRefreshFilterFactory create(
      ServicesModule module,
      Provider<NetworkStateMonitor> coreProvider,
      Provider<ServerClock> accountProvider) {
    return new ProvideTileRefreshFilterFactory(module, coreProvider, accountProvider);
  }
}
