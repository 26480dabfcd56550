/*
 * Dagger factory that makes a new MapSourceImpl per get() and exposes it as MapSource, with no
 * dependencies.
 */
package com.welrira.services;

import com.welrira.map.MapSourceImpl;
import com.welrira.map.control.MapSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideMapSourceFactory implements Factory {
   private final ServicesModule module;

   private ProvideMapSourceFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideMapSourceFactory create(ServicesModule module) {
      return new ProvideMapSourceFactory(module);
   }

   @Override
   public final Object get() {
      // The declared type is the MapSource interface, so callers cannot reach MapSourceImpl
      // members without a cast.
      return (MapSource)Preconditions.checkNotNull(new MapSourceImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
