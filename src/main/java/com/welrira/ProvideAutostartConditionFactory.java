/*
 * Supplies AutostartCondition by fetching a DefaultRegistry and a PersistentRegistry from its two
 * providers and handing both to AppModule.provideBluetoothAdapter. That method returns a new
 * BluetoothAutostartChecker on each call, so each get() yields a fresh checker built from whatever
 * the providers give at that moment.
 */
package com.welrira;

import com.welrira.bluetooth.AutostartCondition;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideAutostartConditionFactory implements Factory<AutostartCondition> {
  private final AppModule module;

  private final Provider<DefaultRegistry> settingsProvider;

  private final Provider<PersistentRegistry> persistentSettingsProvider;

  private ProvideAutostartConditionFactory(AppModule module,
      Provider<DefaultRegistry> settingsProvider,
      Provider<PersistentRegistry> persistentSettingsProvider) {  
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.persistentSettingsProvider = persistentSettingsProvider;
  }

  @Override
  public AutostartCondition get() {  
    // Java evaluates arguments left to right, so the settings provider is asked before the
    // persistent one; a throw from the first means the second is never called.
    return Preconditions.checkNotNull(
        AppModule.provideBluetoothAdapter(settingsProvider.get(), persistentSettingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideAutostartConditionFactory create(AppModule module,
      Provider<DefaultRegistry> settingsProvider,
      Provider<PersistentRegistry> persistentSettingsProvider) {  
    return new ProvideAutostartConditionFactory(module, settingsProvider, persistentSettingsProvider);
  }

  /**
   * Builds the same checker from registries the caller already has, bypassing both providers.
   */
  public static AutostartCondition proxyProvideBluetoothAdapter(DefaultRegistry settings, PersistentRegistry persistentSettings) {  
    return Preconditions.checkNotNull(
        AppModule.provideBluetoothAdapter(settings, persistentSettings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
