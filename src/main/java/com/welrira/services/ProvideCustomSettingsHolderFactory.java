/*
 * Supplies CustomSettingsHolder for Dagger: get() takes the current Context from its provider and
 * builds a new holder from it on every call, with no caching. The private constructor means the
 * factory comes only from create(), which keeps the module and the context provider.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.CustomSettingsHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideCustomSettingsHolderFactory implements Factory<CustomSettingsHolder> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  private ProvideCustomSettingsHolderFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CustomSettingsHolder get() {
    Context context = contextProvider.get();
    return Preconditions.checkNotNull(
        new CustomSettingsHolder(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideCustomSettingsHolderFactory create(
      ServicesModule module, Provider<Context> contextProvider) {
    return new ProvideCustomSettingsHolderFactory(module, contextProvider);
  }
}
