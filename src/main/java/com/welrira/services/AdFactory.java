package com.welrira.services;

import com.welrira.map.MapSourceImpl;
import com.welrira.map.control.MapSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdFactory implements Factory {
   private final ServicesModule module;

   private AdFactory(ServicesModule module) {
      this.module = module;
   }

   public static AdFactory create(ServicesModule module) {
      return new AdFactory(module);
   }

   @Override
   public final Object get() {
      // A new MapSourceImpl on every call, exposed only through the MapSource type. It needs no
      // injected dependencies.
      return (MapSource)Preconditions.checkNotNull(new MapSourceImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
