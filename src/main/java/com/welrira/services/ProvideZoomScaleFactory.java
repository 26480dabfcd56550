/*
 * Supplies a ZoomScale built with its no-argument constructor, needing no other bindings or
 * providers.
 */
package com.welrira.services;

import com.welrira.opengl.ZoomScale;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideZoomScaleFactory implements Factory<ZoomScale> {
   private final ServicesModule module;

   private ProvideZoomScaleFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideZoomScaleFactory create(ServicesModule module) {
      return new ProvideZoomScaleFactory(module);
   }

   @Override
   public final ZoomScale get() {
      // A separate ZoomScale is constructed on each get() call.
      return (ZoomScale)Preconditions.checkNotNull(new ZoomScale(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
