/*
 * create only records the module and two providers; each get fetches a Context, then a
 * SettingsManager, and builds a new LegacyStorage from them. ProvideLegacyTaskFactory hands its
 * LegacyStorage on unchanged as a LegacyTask, so when the two are wired together, whatever this
 * factory returns is also what that factory returns.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.legacy.LegacyStorage;
import com.welrira.services.core.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a LegacyStorage built from a Context and a SettingsManager; ProvideLegacyTaskFactory takes
 * this type.
 */
public final class ProvideLegacyStorageFactory implements Factory<LegacyStorage> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<SettingsManager> settingsManagerProvider;

  private ProvideLegacyStorageFactory(ServicesModule module, Provider<Context> contextProvider, Provider<SettingsManager> settingsManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override 
  public LegacyStorage get() {  
    // Each call gives a fresh storage, and the null check cannot fail on it.
    return Preconditions.checkNotNull(
        new LegacyStorage(
            contextProvider.get(), 
            settingsManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideLegacyStorageFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<SettingsManager> settingsManagerProvider) {  
    return new ProvideLegacyStorageFactory(module, contextProvider, settingsManagerProvider);
  }
}
