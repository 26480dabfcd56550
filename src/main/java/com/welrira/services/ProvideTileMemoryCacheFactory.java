/*
 * Dagger factory that makes a new TileMemoryCacheImpl on each get() and exposes it as
 * TileMemoryCache; it keeps no instance between calls.
 */
package com.welrira.services;

import com.welrira.map.cache.TileMemoryCacheImpl;
import com.welrira.map.cache.api.TileMemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideTileMemoryCacheFactory implements Factory {
   private final ServicesModule module;

   private ProvideTileMemoryCacheFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideTileMemoryCacheFactory create(ServicesModule module) {
      return new ProvideTileMemoryCacheFactory(module);
   }

   @Override
   public final Object get() {
      // checkNotNull never fires here, since the value comes straight from a constructor.
      return (TileMemoryCache)Preconditions.checkNotNull(new TileMemoryCacheImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
