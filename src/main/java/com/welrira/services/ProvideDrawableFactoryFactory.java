/*
 * create stores the Resources and drawable cache providers without calling them. Each get asks for
 * Resources first, then the cache, and wraps both in a new DrawableFactory, which
 * HintsManagerFactory then takes as its third input.
 */
package com.welrira.services;

import android.content.res.Resources;

import com.welrira.icons.CategoryDrawableCache;
import com.welrira.ui.DrawableFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a DrawableFactory from Resources and a CategoryDrawableCache, the type ProvideCategoryDrawableCacheFactory
 * builds.
 */
public final class ProvideDrawableFactoryFactory implements Factory<DrawableFactory> {
  private final ServicesModule module;
  private final Provider<Resources> resourcesProvider;
  /**
   * If this is bound to a shared cache, drawables and icon atlases use the same cache; a per-call
   * binding gives this factory a cache of its own.
   */
  private final Provider<CategoryDrawableCache> drawableCacheProvider;

  private ProvideDrawableFactoryFactory(ServicesModule module, Provider<Resources> resourcesProvider, Provider<CategoryDrawableCache> drawableCacheProvider) {
    this.module = module;
    this.resourcesProvider = resourcesProvider;
    this.drawableCacheProvider = drawableCacheProvider;
  }

  @Override 
  public DrawableFactory get() {  
    // The constructed object is never null, so the check passes.
    return Preconditions.checkNotNull(
        new DrawableFactory(
            resourcesProvider.get(), 
            drawableCacheProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDrawableFactoryFactory create(ServicesModule module, Provider<Resources> resourcesProvider, Provider<CategoryDrawableCache> drawableCacheProvider) {  
    return new ProvideDrawableFactoryFactory(module, resourcesProvider, drawableCacheProvider);
  }
}
