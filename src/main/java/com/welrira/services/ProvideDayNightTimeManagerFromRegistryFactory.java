/*
 * Builds a DayNightTimeManager from the settings registry for Dagger. Each get() takes the
 * DefaultRegistry its provider currently supplies and constructs a new manager around it, so
 * managers from separate calls are distinct objects even when they share one registry. create() is
 * the only public way to make the factory.
 */
package com.welrira.services;

import com.welrira.services.core.DayNightTimeManager;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideDayNightTimeManagerFromRegistryFactory implements Factory<DayNightTimeManager> {
  private final ServicesModule module;

  private final Provider<DefaultRegistry> settingsProvider;

  private ProvideDayNightTimeManagerFromRegistryFactory(ServicesModule module, Provider<DefaultRegistry> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DayNightTimeManager get() {
    DefaultRegistry settings = settingsProvider.get();
    return Preconditions.checkNotNull(
        new DayNightTimeManager(settings), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDayNightTimeManagerFromRegistryFactory create(
      ServicesModule module, Provider<DefaultRegistry> settingsProvider) {
    return new ProvideDayNightTimeManagerFromRegistryFactory(module, settingsProvider);
  }
}
