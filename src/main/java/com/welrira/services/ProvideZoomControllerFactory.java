/*
 * Dagger factory that builds a new ZoomController per get() from the DefaultRegistry its provider
 * supplies at that moment.
 */
package com.welrira.services;

import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.model.zoom.ZoomController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideZoomControllerFactory implements Factory {
   private final ServicesModule module;
   private final Provider<DefaultRegistry> registryProvider;

   private ProvideZoomControllerFactory(ServicesModule module, Provider<DefaultRegistry> registryProvider) {
      this.module = module;
      this.registryProvider = registryProvider;
   }

   public static ProvideZoomControllerFactory create(ServicesModule module, Provider<DefaultRegistry> registryProvider) {
      return new ProvideZoomControllerFactory(module, registryProvider);
   }

   @Override
   public final Object get() {
      // The registry is read on each call, not at construction. No controller is kept, so every
      // request yields a separate ZoomController.
      return (ZoomController)Preconditions.checkNotNull(new ZoomController(this.registryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
