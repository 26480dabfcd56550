package com.welrira.services;

import android.content.Context;

import com.welrira.legacy.LegacyStorage;
import com.welrira.services.core.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a LegacyStorage built from a Context and a SettingsManager; LegacyBridgeFactory takes
 * this type.
 */
public final class LegacyContextFactory implements Factory<LegacyStorage> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<SettingsManager> settingsManagerProvider;

  private LegacyContextFactory(ServicesModule module, Provider<Context> contextProvider, Provider<SettingsManager> settingsManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override 
  public LegacyStorage get() {  
    // Each call constructs a separate storage, context first, so storages from two calls are
    // distinct objects.
    return Preconditions.checkNotNull(
        new LegacyStorage(
            contextProvider.get(), 
            settingsManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LegacyContextFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<SettingsManager> settingsManagerProvider) {  
    return new LegacyContextFactory(module, contextProvider, settingsManagerProvider);
  }
}
