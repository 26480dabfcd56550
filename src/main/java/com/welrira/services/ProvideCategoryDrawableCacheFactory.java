/*
 * Builds the category drawable cache from the app's Resources and a MemoryBudget; create stores
 * both providers, and each get reads them in that order and returns a new CategoryDrawableCache.
 * IconTextureAtlasFactory, ProvideDrawableFactoryFactory and ProvideSessionServiceFactory all take
 * this type, so they share one cache only if the graph binding reuses a result.
 */
package com.welrira.services;

import android.content.res.Resources;

import com.welrira.icons.CategoryDrawableCache;
import com.welrira.map.MemoryBudget;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideCategoryDrawableCacheFactory implements Factory<CategoryDrawableCache> {
  private final ServicesModule module;
  private final Provider<Resources> resourcesProvider;
  private final Provider<MemoryBudget> memoryBudgetProvider;

  private ProvideCategoryDrawableCacheFactory(ServicesModule module, Provider<Resources> resourcesProvider, Provider<MemoryBudget> memoryBudgetProvider) {
    this.module = module;
    this.resourcesProvider = resourcesProvider;
    this.memoryBudgetProvider = memoryBudgetProvider;
  }

  @Override 
  public CategoryDrawableCache get() {  
    // Every call makes a separate cache object.
    return Preconditions.checkNotNull(
        new CategoryDrawableCache(
            resourcesProvider.get(), 
            memoryBudgetProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideCategoryDrawableCacheFactory create(ServicesModule module, Provider<Resources> resourcesProvider, Provider<MemoryBudget> memoryBudgetProvider) {  
    return new ProvideCategoryDrawableCacheFactory(module, resourcesProvider, memoryBudgetProvider);
  }
}
