/*
 * Supplies the LightManagerBase as a concrete LightManager built from a Context and the
 * DefaultRegistry settings. create stores both providers, and each get asks the context provider
 * first and the settings provider second, then returns a new LightManager.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.light.LightManager;
import com.welrira.light.LightManagerBase;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideLightManagerBaseFactory implements Factory<LightManagerBase> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<DefaultRegistry> settingsProvider;

  private ProvideLightManagerBaseFactory(ServicesModule module, Provider<Context> contextProvider, Provider<DefaultRegistry> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override 
  public LightManagerBase get() {  
    // The declared type is the base, so callers see only LightManagerBase; the null check cannot
    // fail on a new object.
    return Preconditions.checkNotNull(
        new LightManager(
            contextProvider.get(), 
            settingsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideLightManagerBaseFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<DefaultRegistry> settingsProvider) {  
    return new ProvideLightManagerBaseFactory(module, contextProvider, settingsProvider);
  }
}
