package com.welrira.services;

import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.location.LiveSnapSelector;
import com.welrira.ui.location.strategy.SnapSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationFactory2 implements Factory {
   private final ServicesModule module;
   private final Provider<DefaultRegistry> registryProvider;

   private LocationFactory2(ServicesModule module, Provider<DefaultRegistry> registryProvider) {
      this.module = module;
      this.registryProvider = registryProvider;
   }

   public static LocationFactory2 create(ServicesModule module, Provider<DefaultRegistry> registryProvider) {
      return new LocationFactory2(module, registryProvider);
   }

   @Override
   public final Object get() {
      // The selector is given the DefaultRegistry the provider returns when it is built. Each call
      // makes a new LiveSnapSelector, exposed only as SnapSelector.
      return (SnapSelector)Preconditions.checkNotNull(new LiveSnapSelector(this.registryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
