/*
 * Supplies a LocaleHelper built from the app's Resources; create stores the provider, and each get
 * reads Resources once and wraps it in a new LocaleHelper. HintsManagerFactory takes this type as
 * its second input.
 */
package com.welrira.services;

import android.content.res.Resources;

import com.welrira.services.core.LocaleHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocaleHelperFactory implements Factory<LocaleHelper> {
  private final ServicesModule module;
  private final Provider<Resources> resourcesProvider;

  private LocaleHelperFactory(ServicesModule module, Provider<Resources> resourcesProvider) {
    this.module = module;
    this.resourcesProvider = resourcesProvider;
  }

  @Override 
  public LocaleHelper get() {  
    // Nothing is cached here, so two calls give two helpers.
    return Preconditions.checkNotNull(
        new LocaleHelper(
            resourcesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocaleHelperFactory create(ServicesModule module, Provider<Resources> resourcesProvider) {  
    return new LocaleHelperFactory(module, resourcesProvider);
  }
}
