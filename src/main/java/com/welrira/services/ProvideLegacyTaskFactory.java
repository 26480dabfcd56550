/*
 * Both get and the static provideLegacy return their LegacyStorage, from the provider or the
 * argument, as it is, which relies on LegacyStorage being a LegacyTask; the only work they add is
 * the null check.
 */
package com.welrira.services;

import com.welrira.legacy.LegacyTask;
import com.welrira.legacy.LegacyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes the LegacyStorage from legacyProvider as a LegacyTask without wrapping it.
 */
public final class ProvideLegacyTaskFactory implements Factory<LegacyTask> {
  private final ServicesModule module;
  private final Provider<LegacyStorage> legacyProvider;

  private ProvideLegacyTaskFactory(ServicesModule module, Provider<LegacyStorage> legacyProvider) {
    this.module = module;
    this.legacyProvider = legacyProvider;
  }

  @Override 
  public LegacyTask get() {  
    // Unlike the factories that call a constructor, this check can fail: a null from the provider
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        legacyProvider.get(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideLegacyTaskFactory create(ServicesModule module, Provider<LegacyStorage> legacyProvider) {  
    return new ProvideLegacyTaskFactory(module, legacyProvider);
  }

  /**
   * Static form for callers that already hold a LegacyStorage; if legacy is null, it throws
   * NullPointerException.
   */
  public static LegacyTask provideLegacy(LegacyStorage legacy) {  
    return Preconditions.checkNotNull(
        legacy, 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
