/*
 * Dagger factory that makes a new GlGraphicsImpl per get() and exposes it as GlGraphics, reading
 * no dependencies.
 */
package com.welrira.services;

import com.welrira.opengl.GlGraphicsImpl;
import com.welrira.opengl.api.GlGraphics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlGraphicsFactory implements Factory {
   private final ServicesModule module;

   private GlGraphicsFactory(ServicesModule module) {
      this.module = module;
   }

   public static GlGraphicsFactory create(ServicesModule module) {
      return new GlGraphicsFactory(module);
   }

   @Override
   public final Object get() {
      // checkNotNull cannot fire here, since a constructor never yields null; it returns the new
      // object unchanged.
      return (GlGraphics)Preconditions.checkNotNull(new GlGraphicsImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
