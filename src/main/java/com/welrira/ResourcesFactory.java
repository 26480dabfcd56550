/*
 * Supplies Resources by asking contextProvider for a Context on every get() and returning that
 * context's getResources(), with no caching between calls.
 */
package com.welrira;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ResourcesFactory(AppModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {  
    // A null Resources would make checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(
        contextProvider.get().getResources(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourcesFactory create(AppModule module, Provider<Context> contextProvider) {  
    return new ResourcesFactory(module, contextProvider);
  }
}
