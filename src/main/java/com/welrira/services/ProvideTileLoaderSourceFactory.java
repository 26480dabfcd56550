/*
 * Supplies TileLoaderSource as a DefaultTileLoaderSource that wraps a TileDownloader. The factory
 * stores only the downloader's provider and calls it on each get() to build a new source.
 */
package com.welrira.services;

import com.welrira.engine.DefaultTileLoaderSource;
import com.welrira.engine.TileDownloader;
import com.welrira.map.control.TileLoaderSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTileLoaderSourceFactory implements Factory<TileLoaderSource> {
    private final ServicesModule module;
    private final Provider<TileDownloader> tileDownloaderProvider;

    private ProvideTileLoaderSourceFactory(ServicesModule ServicesModule, Provider<TileDownloader> provider) {
        this.module = ServicesModule;
        this.tileDownloaderProvider = provider;
    }

    public static ProvideTileLoaderSourceFactory create(ServicesModule ServicesModule,
        Provider<TileDownloader> provider) {
        return new ProvideTileLoaderSourceFactory(ServicesModule, provider);
    }

    @Override
    public final TileLoaderSource get() {
        // The downloader is resolved at call time, so each loader source gets whatever the
        // TileDownloader provider returns at that moment.
        return (TileLoaderSource) Preconditions.checkNotNull(
            new DefaultTileLoaderSource(this.tileDownloaderProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
