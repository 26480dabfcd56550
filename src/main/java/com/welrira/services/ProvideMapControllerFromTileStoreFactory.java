/*
 * Dagger factory that builds a MapTileManager from a DefaultRegistry, a DiskMapCache and a
 * TileStore, exposes it as a MapController, and makes a new one on every get().
 */
package com.welrira.services;

import com.welrira.map.control.MapController;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.MapTileManager;
import com.welrira.services.map.TileStore;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideMapControllerFromTileStoreFactory implements Factory {
   private final Provider<DiskMapCache> mapCacheProvider;
   private final ServicesModule module;
   private final Provider<DefaultRegistry> registryProvider;
   /**
    * Supplies the TileStore that is passed as MapTileManager's third argument.
    */
   private final Provider<TileStore> tileDetectorProvider;

   /**
    * The fields are declared in a different order from these parameters; get() follows the
    * parameter order: registry, disk cache, tile store.
    */
   private ProvideMapControllerFromTileStoreFactory(ServicesModule module, Provider<DefaultRegistry> registryProvider, Provider<DiskMapCache> mapCacheProvider, Provider<TileStore> tileDetectorProvider) {
      this.module = module;
      this.registryProvider = registryProvider;
      this.mapCacheProvider = mapCacheProvider;
      this.tileDetectorProvider = tileDetectorProvider;
   }

   public static ProvideMapControllerFromTileStoreFactory create(ServicesModule module, Provider<DefaultRegistry> registryProvider, Provider<DiskMapCache> mapCacheProvider, Provider<TileStore> tileDetectorProvider) {
      return new ProvideMapControllerFromTileStoreFactory(module, registryProvider, mapCacheProvider, tileDetectorProvider);
   }

   @Override
   public final Object get() {
      // Each provider is asked once per call, so the DiskMapCache here is whatever that provider
      // yields, which may be freshly built if the provider is unscoped.
      return (MapController)Preconditions.checkNotNull(new MapTileManager(this.registryProvider.get(), this.mapCacheProvider.get(), this.tileDetectorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
