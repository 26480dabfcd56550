/*
 * Dagger factory that builds a new LiveSnapSelector per get() from a DefaultRegistry, and exposes
 * it only as a SnapSelector.
 */
package com.welrira.services;

import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.location.LiveSnapSelector;
import com.welrira.ui.location.strategy.SnapSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSnapSelectorFactory implements Factory {
   private final ServicesModule module;
   private final Provider<DefaultRegistry> registryProvider;

   private ProvideSnapSelectorFactory(ServicesModule module, Provider<DefaultRegistry> registryProvider) {
      this.module = module;
      this.registryProvider = registryProvider;
   }

   public static ProvideSnapSelectorFactory create(ServicesModule module, Provider<DefaultRegistry> registryProvider) {
      return new ProvideSnapSelectorFactory(module, registryProvider);
   }

   @Override
   public final Object get() {
      // The registry is fetched at call time, not at construction. The factory keeps no selector,
      // so every request gets its own LiveSnapSelector.
      return (SnapSelector)Preconditions.checkNotNull(new LiveSnapSelector(this.registryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
