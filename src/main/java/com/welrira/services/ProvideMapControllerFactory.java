package com.welrira.services;

import com.welrira.map.control.MapController;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.MapTileManager;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies MapController as a MapTileManager over the default registry and the disk map cache.
 */
public final class ProvideMapControllerFactory implements Factory<MapController> {
    private final ServicesModule module;
    private final Provider<DefaultRegistry> settingsProvider;
    private final Provider<DiskMapCache> mapProvider;

    private ProvideMapControllerFactory(ServicesModule ServicesModule, Provider<DefaultRegistry> provider,
        Provider<DiskMapCache> provider2) {
        this.module = ServicesModule;
        this.settingsProvider = provider;
        this.mapProvider = provider2;
    }

    public static ProvideMapControllerFactory create(ServicesModule ServicesModule,
        Provider<DefaultRegistry> provider, Provider<DiskMapCache> provider2) {
        return new ProvideMapControllerFactory(ServicesModule, provider, provider2);
    }

    @Override
    public final MapController get() {
        // Both dependencies are resolved before construction, so a provider that throws stops the
        // call before any manager is created.
        DefaultRegistry defaultRegistry = this.settingsProvider.get();
        DiskMapCache diskMapCache = this.mapProvider.get();
        // The third constructor argument is always null for managers built here.
        return (MapController) Preconditions
            .checkNotNull(new MapTileManager(defaultRegistry, diskMapCache, null),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
