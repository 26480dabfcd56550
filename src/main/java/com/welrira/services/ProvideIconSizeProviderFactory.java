/*
 * Supplies IconSizeProvider for Dagger: each get() reads the Context its provider supplies and
 * builds a new IconSizeProvider from it, keeping nothing between calls. Because the constructor is
 * private, create() builds the factory and stores the module and the context provider for later
 * use.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.configuration.IconSizeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideIconSizeProviderFactory implements Factory<IconSizeProvider> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  private ProvideIconSizeProviderFactory(
      ServicesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IconSizeProvider get() {
    Context context = contextProvider.get();
    return Preconditions.checkNotNull(
        new IconSizeProvider(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideIconSizeProviderFactory create(
      ServicesModule module,
      Provider<Context> contextProvider) {
    return new ProvideIconSizeProviderFactory(module, contextProvider);
  }
}
