/*
 * Supplies PersistentRegistry by passing the context from contextProvider to
 * AppModule.provideSecureSettings, which builds a new registry on each get(). The static provider
 * method takes no module instance, so the stored module plays no part in construction.
 */
package com.welrira;

import android.content.Context;

import com.welrira.settings.PersistentRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistentSettingsFactory implements Factory<PersistentRegistry> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private PersistentSettingsFactory(AppModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistentRegistry get() {  
    return Preconditions.checkNotNull(
        AppModule.provideSecureSettings(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PersistentSettingsFactory create(AppModule module,
      Provider<Context> contextProvider) {  
    return new PersistentSettingsFactory(module, contextProvider);
  }

  /**
   * Does the same construction for a context the caller already holds, with no provider involved;
   * each call yields a separate PersistentRegistry.
   */
  public static PersistentRegistry proxyProvidePersistentSettings(Context applicationContext) {  
    return Preconditions.checkNotNull(
        AppModule.provideSecureSettings(applicationContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
