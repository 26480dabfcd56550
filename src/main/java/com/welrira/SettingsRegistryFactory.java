/*
 * Supplies DefaultRegistry by passing contextProvider's Context to AppModule.provideSettings,
 * which constructs a new registry on each get(); Application holds this type for the settings it
 * migrates into PersistentRegistry.
 */
package com.welrira;

import android.content.Context;

import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsRegistryFactory implements Factory<DefaultRegistry> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private SettingsRegistryFactory(AppModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultRegistry get() {  
    return Preconditions.checkNotNull(
        AppModule.provideSettings(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingsRegistryFactory create(AppModule module,
      Provider<Context> contextProvider) {  
    return new SettingsRegistryFactory(module, contextProvider);
  }

  /**
   * Builds the registry from a context the caller already holds, without the provider; each call
   * creates another DefaultRegistry.
   */
  public static DefaultRegistry proxyProvideSettings(Context applicationContext) {  
    return Preconditions.checkNotNull(
        AppModule.provideSettings(applicationContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
