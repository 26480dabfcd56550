/*
 * Assembles a GlUploader as a DefaultGlUploader from eight collaborators: GL resources, layer
 * styles, the compact map store, the shield atlas, a texture cache, the map controller, the
 * settings manager and the label renderer. create() and the private constructor only store one
 * provider for each collaborator. Each get() call asks all eight providers for a value and builds
 * a new uploader from them.
 */
package com.welrira.services;

import com.welrira.datamodel.maps.compact.CompactMapStore;
import com.welrira.datamodel.style.layers.LayerStyles;
import com.welrira.engine.DefaultGlUploader;
import com.welrira.map.control.GlUploader;
import com.welrira.map.control.MapController;
import com.welrira.engine.api.TextureCache;
import com.welrira.opengl.GlResources;
import com.welrira.opengl.LabelRenderer;
import com.welrira.opengl.ShieldAtlas;
import com.welrira.services.core.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideGlUploaderFactory implements Factory<GlUploader> {
    private final ServicesModule module;
    /**
     * Supplies the GlResources instance; in this file the field name is the only thing that sets
     * it apart from the other providers.
     */
    private final Provider<GlResources> glProvider;
    private final Provider<LayerStyles> layerStylesProvider;
    private final Provider<CompactMapStore> compactMapStoreProvider;
    private final Provider<ShieldAtlas> shieldAtlasProvider;
    private final Provider<TextureCache> textureCacheProvider;
    private final Provider<MapController> mapControllerProvider;
    private final Provider<com.welrira.services.core.SettingsManager> settingsManagerProvider;
    private final Provider<LabelRenderer> labelRendererProvider;

    private ProvideGlUploaderFactory(ServicesModule ServicesModule, Provider<GlResources> glProvider,
        Provider<LayerStyles> layerStylesProvider, Provider<CompactMapStore> compactMapStoreProvider, Provider<ShieldAtlas> shieldAtlasProvider,
        Provider<TextureCache> textureCacheProvider, Provider<MapController> mapControllerProvider,
        Provider<com.welrira.services.core.SettingsManager> settingsManagerProvider, Provider<LabelRenderer> labelRendererProvider) {
        this.module = ServicesModule;
        this.glProvider = glProvider;
        this.layerStylesProvider = layerStylesProvider;
        this.compactMapStoreProvider = compactMapStoreProvider;
        this.shieldAtlasProvider = shieldAtlasProvider;
        this.textureCacheProvider = textureCacheProvider;
        this.mapControllerProvider = mapControllerProvider;
        this.settingsManagerProvider = settingsManagerProvider;
        this.labelRendererProvider = labelRendererProvider;
    }

    /**
     * Passes the nine arguments to the constructor in the order they arrive. The constructor,
     * create() and the field list all follow this order, so adding a collaborator means extending
     * all three and the argument list in get().
     */
    public static ProvideGlUploaderFactory create(ServicesModule ServicesModule, Provider<GlResources> glProvider,
        Provider<LayerStyles> layerStylesProvider, Provider<CompactMapStore> compactMapStoreProvider, Provider<ShieldAtlas> shieldAtlasProvider,
        Provider<TextureCache> textureCacheProvider, Provider<MapController> mapControllerProvider,
        Provider<com.welrira.services.core.SettingsManager> settingsManagerProvider, Provider<LabelRenderer> labelRendererProvider) {
        return new ProvideGlUploaderFactory(ServicesModule, glProvider, layerStylesProvider, compactMapStoreProvider, shieldAtlasProvider, textureCacheProvider,
            mapControllerProvider, settingsManagerProvider, labelRendererProvider);
    }

    @Override
    public final GlUploader get() {
        // Arguments are evaluated left to right, so the providers run in constructor-parameter
        // order, GlResources first and LabelRenderer last, and any creation a provider triggers
        // happens in that sequence. The eight values must line up with DefaultGlUploader's
        // parameters position by position.
        return (GlUploader) Preconditions.checkNotNull(new DefaultGlUploader(this.glProvider.get(),
            this.layerStylesProvider.get(), this.compactMapStoreProvider.get(),
            this.shieldAtlasProvider.get(), this.textureCacheProvider.get(),
            this.mapControllerProvider.get(), this.settingsManagerProvider.get(),
            this.labelRendererProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
