/*
 * Dagger factory that makes a new TileAdapterImpl on each get() and exposes it as TileAdapter; it
 * reads no dependencies.
 */
package com.welrira.services;

import com.welrira.map.TileAdapterImpl;
import com.welrira.map.control.TileAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideTileAdapterFactory implements Factory {
   private final ServicesModule module;

   private ProvideTileAdapterFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideTileAdapterFactory create(ServicesModule module) {
      return new ProvideTileAdapterFactory(module);
   }

   @Override
   public final Object get() {
      // A constructor result is never null, so checkNotNull here passes the new adapter straight
      // through.
      return (TileAdapter)Preconditions.checkNotNull(new TileAdapterImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
