/*
 * Supplies a VisibilityModel with no injected dependencies by calling its no-argument constructor
 * on every get().
 */
package com.welrira.services;

import com.welrira.ui.model.VisibilityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideVisibilityModelFactory implements Factory<VisibilityModel> {
   private final ServicesModule module;

   private ProvideVisibilityModelFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideVisibilityModelFactory create(ServicesModule module) {
      return new ProvideVisibilityModelFactory(module);
   }

   @Override
   public final VisibilityModel get() {
      // Each call returns a distinct model object, and checkNotNull returns its argument unchanged
      // when non-null.
      return (VisibilityModel)Preconditions.checkNotNull(new VisibilityModel(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
