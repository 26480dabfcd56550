/*
 * Supplies the DataSession as an InitialLocationProvider built from the DefaultRegistry settings
 * and a Context. create stores the providers, and get asks the settings provider, then the context
 * provider, returning a new object on each call.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.map.InitialLocationProvider;
import com.welrira.map.control.DataSession;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideDataSessionFactory implements Factory<DataSession> {
  private final ServicesModule module;
  private final Provider<DefaultRegistry> settingsProvider;
  private final Provider<Context> contextProvider;

  private ProvideDataSessionFactory(ServicesModule module, Provider<DefaultRegistry> settingsProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  @Override 
  public DataSession get() {  
    // Returning an InitialLocationProvider here compiles only because that class is a DataSession;
    // the null check can never fire on a new object.
    return Preconditions.checkNotNull(
        new InitialLocationProvider(
            settingsProvider.get(), 
            contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDataSessionFactory create(ServicesModule module, Provider<DefaultRegistry> settingsProvider, Provider<Context> contextProvider) {  
    return new ProvideDataSessionFactory(module, settingsProvider, contextProvider);
  }
}
