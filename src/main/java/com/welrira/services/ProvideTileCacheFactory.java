/*
 * Dagger factory that makes a new TileCacheImpl on each get() and exposes it as TileCache, with no
 * dependencies.
 */
package com.welrira.services;

import com.welrira.map.cache.TileCacheImpl;
import com.welrira.map.cache.api.TileCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideTileCacheFactory implements Factory {
   private final ServicesModule module;

   private ProvideTileCacheFactory(ServicesModule module) {
      this.module = module;
   }

   /**
    * The constructor is private, so create is the only way to obtain this factory.
    */
   public static ProvideTileCacheFactory create(ServicesModule module) {
      return new ProvideTileCacheFactory(module);
   }

   @Override
   public final Object get() {
      return (TileCache)Preconditions.checkNotNull(new TileCacheImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
