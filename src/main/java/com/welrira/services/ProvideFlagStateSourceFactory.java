/*
 * Creates a FlagStateSource over the MapState taken from its provider, giving each get() caller a
 * new source bound to that state.
 */
package com.welrira.services;

import com.welrira.services.navigation.FlagStateSource;
import com.welrira.ui.model.MapState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideFlagStateSourceFactory implements Factory<FlagStateSource> {
   private final ServicesModule module;
   private final Provider<MapState> modelProvider;

   private ProvideFlagStateSourceFactory(ServicesModule module, Provider<MapState> modelProvider) {
      this.module = module;
      this.modelProvider = modelProvider;
   }

   public static ProvideFlagStateSourceFactory create(ServicesModule module, Provider<MapState> modelProvider) {
      return new ProvideFlagStateSourceFactory(module, modelProvider);
   }

   @Override
   public final FlagStateSource get() {
      // The MapState is fetched on every get(), so the new source receives whatever object the
      // provider returns at that moment.
      MapState mapState = this.modelProvider.get();
      return (FlagStateSource)Preconditions.checkNotNull(new FlagStateSource(mapState), "Cannot return null from a non-@Nullable @Provides method");
   }
}
