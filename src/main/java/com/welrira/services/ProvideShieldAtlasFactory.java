/*
 * Dagger factory that builds a new ShieldAtlas per get() from the Resources its provider supplies.
 */
package com.welrira.services;

import android.content.res.Resources;

import com.welrira.opengl.ShieldAtlas;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideShieldAtlasFactory implements Factory {
   private final ServicesModule module;
   /**
    * Read once per get(), never at construction.
    */
   private final Provider<Resources> resourcesProvider;

   private ProvideShieldAtlasFactory(ServicesModule module, Provider<Resources> resourcesProvider) {
      this.module = module;
      this.resourcesProvider = resourcesProvider;
   }

   public static ProvideShieldAtlasFactory create(ServicesModule module, Provider<Resources> resourcesProvider) {
      return new ProvideShieldAtlasFactory(module, resourcesProvider);
   }

   @Override
   public final Object get() {
      // No instance is kept, so each request builds another ShieldAtlas from Resources;
      // checkNotNull never fires on a constructor result.
      return (ShieldAtlas)Preconditions.checkNotNull(new ShieldAtlas(this.resourcesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
