/*
 * Supplies the MapController binding as a MapTileManager built from a DefaultRegistry and a
 * DiskMapCache. The factory keeps both providers; get() resolves the registry, then the cache, and
 * builds a new manager each time.
 */
package com.welrira.services;

import com.welrira.map.control.MapController;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.MapTileManager;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideMapControllerFactory implements Factory<MapController> {
    private final ServicesModule module;
    private final Provider<DefaultRegistry> settingsProvider;
    private final Provider<DiskMapCache> diskMapCacheProvider;

    private ProvideMapControllerFactory(ServicesModule ServicesModule, Provider<DefaultRegistry> settingsProvider,
        Provider<DiskMapCache> diskMapCacheProvider) {
        this.module = ServicesModule;
        this.settingsProvider = settingsProvider;
        this.diskMapCacheProvider = diskMapCacheProvider;
    }

    public static ProvideMapControllerFactory create(ServicesModule ServicesModule,
        Provider<DefaultRegistry> settingsProvider, Provider<DiskMapCache> diskMapCacheProvider) {
        return new ProvideMapControllerFactory(ServicesModule, settingsProvider, diskMapCacheProvider);
    }

    @Override
    public final MapController get() {
        // Both providers are resolved into locals before construction, so the registry provider
        // always runs before the cache provider.
        DefaultRegistry defaultRegistry = this.settingsProvider.get();
        DiskMapCache diskMapCache = this.diskMapCacheProvider.get();
        // The third MapTileManager argument is always null here, and the result is returned under
        // the MapController interface, so callers cannot reach MapTileManager-specific members
        // without a cast.
        return (MapController) Preconditions
            .checkNotNull(new MapTileManager(defaultRegistry, diskMapCache, null),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
