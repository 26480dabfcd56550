/*
 * Picks the ContextRegistry implementation on each call from the static
 * AppFeatures.contextServiceEnabled flag: a TryOrBuyPrompt built on the default registry when the
 * flag is set, otherwise a NullContextProvider.
 */
package com.welrira;

import com.welrira.services.context.ContextRegistry;
import com.welrira.services.context.NullContextProvider;
import com.welrira.services.context.TryOrBuyPrompt;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideContextRegistryFactory implements Factory<ContextRegistry> {
  private final AppModule module;

  private final Provider<DefaultRegistry> settingsProvider;

  private ProvideContextRegistryFactory(AppModule module, Provider<DefaultRegistry> settingsProvider) {  
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ContextRegistry get() {  
    // The settings are fetched before the flag is checked, so the settings provider is invoked
    // even when the result is a NullContextProvider that never receives them.
    DefaultRegistry settings = settingsProvider.get();
    return Preconditions.checkNotNull(
        AppFeatures.contextServiceEnabled ? new TryOrBuyPrompt(settings) : new NullContextProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideContextRegistryFactory create(AppModule module,
      Provider<DefaultRegistry> settingsProvider) {  
    return new ProvideContextRegistryFactory(module, settingsProvider);
  }
}
