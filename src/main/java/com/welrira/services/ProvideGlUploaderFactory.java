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

/**
 * Supplies GlUploader as a DefaultGlUploader wired from eight providers. Constructor parameters,
 * fields and create() arguments all follow one order. All eight types differ, so a mismatched
 * order fails to compile instead of wiring the wrong dependency.
 */
public final class ProvideGlUploaderFactory implements Factory<GlUploader> {
    private final ServicesModule module;
    private final Provider<GlResources> glProvider;
    private final Provider<LayerStyles> layerStylesProvider;
    private final Provider<CompactMapStore> compactMapStoreProvider;
    private final Provider<ShieldAtlas> shieldAtlasProvider;
    private final Provider<TextureCache> textureCacheProvider;
    private final Provider<MapController> mapControllerProvider;
    private final Provider<com.welrira.services.core.SettingsManager> settingsManagerProvider;
    private final Provider<LabelRenderer> labelRendererProvider;

    private ProvideGlUploaderFactory(ServicesModule ServicesModule, Provider<GlResources> provider,
        Provider<LayerStyles> provider2, Provider<CompactMapStore> provider3, Provider<ShieldAtlas> provider4,
        Provider<TextureCache> provider5, Provider<MapController> provider6,
        Provider<com.welrira.services.core.SettingsManager> provider7, Provider<LabelRenderer> provider8) {
        this.module = ServicesModule;
        this.glProvider = provider;
        this.layerStylesProvider = provider2;
        this.compactMapStoreProvider = provider3;
        this.shieldAtlasProvider = provider4;
        this.textureCacheProvider = provider5;
        this.mapControllerProvider = provider6;
        this.settingsManagerProvider = provider7;
        this.labelRendererProvider = provider8;
    }

    public static ProvideGlUploaderFactory create(ServicesModule ServicesModule, Provider<GlResources> provider,
        Provider<LayerStyles> provider2, Provider<CompactMapStore> provider3, Provider<ShieldAtlas> provider4,
        Provider<TextureCache> provider5, Provider<MapController> provider6,
        Provider<com.welrira.services.core.SettingsManager> provider7, Provider<LabelRenderer> provider8) {
        return new ProvideGlUploaderFactory(ServicesModule, provider, provider2, provider3, provider4, provider5,
            provider6, provider7, provider8);
    }

    @Override
    public final GlUploader get() {
        // Java evaluates arguments left to right, so the providers run in field order, from GL
        // resources first to label renderer last. An exception from any provider ends the call
        // there, and the providers after it are not called.
        return (GlUploader) Preconditions.checkNotNull(new DefaultGlUploader(this.glProvider.get(),
            this.layerStylesProvider.get(), this.compactMapStoreProvider.get(),
            this.shieldAtlasProvider.get(), this.textureCacheProvider.get(),
            this.mapControllerProvider.get(), this.settingsManagerProvider.get(),
            this.labelRendererProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
