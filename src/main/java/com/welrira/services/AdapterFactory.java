package com.welrira.services;

import com.welrira.map.TileAdapterImpl;
import com.welrira.map.control.TileAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdapterFactory implements Factory {
   private final ServicesModule module;

   private AdapterFactory(ServicesModule module) {
      this.module = module;
   }

   public static AdapterFactory create(ServicesModule module) {
      return new AdapterFactory(module);
   }

   @Override
   public final Object get() {
      // Hands out a fresh TileAdapterImpl on every call under the TileAdapter type. It needs no
      // injected dependencies.
      return (TileAdapter)Preconditions.checkNotNull(new TileAdapterImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
