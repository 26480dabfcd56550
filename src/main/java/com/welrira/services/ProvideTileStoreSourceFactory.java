/*
 * Dagger factory that makes a new TileStoreSourceImpl on each get(), typed as TileStoreSource,
 * with no dependencies.
 */
package com.welrira.services;

import com.welrira.map.TileStoreSourceImpl;
import com.welrira.map.control.TileStoreSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideTileStoreSourceFactory implements Factory {
   private final ServicesModule module;

   private ProvideTileStoreSourceFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideTileStoreSourceFactory create(ServicesModule module) {
      return new ProvideTileStoreSourceFactory(module);
   }

   @Override
   public final Object get() {
      // Callers see only the TileStoreSource interface. Each request gets a separate instance,
      // since the factory caches nothing.
      return (TileStoreSource)Preconditions.checkNotNull(new TileStoreSourceImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
