/*
 * Dagger factory that makes a new GlFactoryImpl per get() and exposes it as GlFactory; it keeps no
 * instance between calls.
 */
package com.welrira.services;

import com.welrira.opengl.GlFactoryImpl;
import com.welrira.opengl.api.GlFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlFactoryFactory implements Factory {
   private final ServicesModule module;

   private GlFactoryFactory(ServicesModule module) {
      this.module = module;
   }

   /**
    * The constructor is private, so create is the only way to obtain this factory.
    */
   public static GlFactoryFactory create(ServicesModule module) {
      return new GlFactoryFactory(module);
   }

   @Override
   public final Object get() {
      return (GlFactory)Preconditions.checkNotNull(new GlFactoryImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
