/*
 * Builds a FrameRenderer sized by the assist_frame_height dimension resource, which is read from
 * Resources on every get().
 */
package com.welrira.services;

import android.content.res.Resources;

import com.welrira.legacy.R;
import com.welrira.opengl.FrameRenderer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideFrameRendererFactory implements Factory<FrameRenderer> {
   private final ServicesModule module;
   private final Provider<Resources> resourcesProvider;

   private ProvideFrameRendererFactory(ServicesModule module, Provider<Resources> resourcesProvider) {
      this.module = module;
      this.resourcesProvider = resourcesProvider;
   }

   public static ProvideFrameRendererFactory create(ServicesModule module, Provider<Resources> resourcesProvider) {
      return new ProvideFrameRendererFactory(module, resourcesProvider);
   }

   @Override
   public final FrameRenderer get() {
      // Resources.getDimension returns the value already scaled to pixels as a float, so on a
      // density-2.0 screen a dimension declared as 40dp becomes 80.0.
      float dimension = this.resourcesProvider.get().getDimension(R.dimen.assist_frame_height);
      // The float is passed unrounded, whereas getDimensionPixelSize would have returned a rounded
      // int.
      return (FrameRenderer)Preconditions.checkNotNull(new FrameRenderer(dimension), "Cannot return null from a non-@Nullable @Provides method");
   }
}
