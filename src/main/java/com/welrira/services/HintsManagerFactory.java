/*
 * Supplies the HintsManager as a DefaultHintsManager built from a Context, a LocaleHelper and a
 * DrawableFactory, the types that LocaleHelperFactory and ProvideDrawableFactoryFactory build.
 * create only stores the providers, and get asks each one once, in that order.
 * ProvideSessionServiceFactory takes the resulting type as one of its inputs.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.LocaleHelper;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.utils.hints.DefaultHintsManager;
import com.welrira.ui.utils.hints.HintsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HintsManagerFactory implements Factory<HintsManager> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<LocaleHelper> localeHelperProvider;
  /**
   * hintsProvider yields the DrawableFactory, which get passes as the third constructor argument.
   */
  private final Provider<DrawableFactory> hintsProvider;

  private HintsManagerFactory(ServicesModule module, Provider<Context> contextProvider, Provider<LocaleHelper> localeHelperProvider, Provider<DrawableFactory> hintsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.localeHelperProvider = localeHelperProvider;
    this.hintsProvider = hintsProvider;
  }

  @Override 
  public HintsManager get() {  
    // Each call builds a new DefaultHintsManager; a null from any provider is passed on rather
    // than caught, since the check tests only the new object.
    return Preconditions.checkNotNull(
        new DefaultHintsManager(
            contextProvider.get(), 
            localeHelperProvider.get(), 
            hintsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HintsManagerFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<LocaleHelper> localeHelperProvider, Provider<DrawableFactory> hintsProvider) {  
    return new HintsManagerFactory(module, contextProvider, localeHelperProvider, hintsProvider);
  }
}
