/*
 * Injection factory that holds seven providers and hands them unchanged to a new TileLoaderFactory
 * on every get(). The constructor is private, so create is the only way to build one.
 */
package com.welrira.map;

import dagger.internal.Factory;

import com.welrira.map.control.GlRunner;
import com.welrira.map.control.GlUploader;
import com.welrira.map.control.MapController;
import com.welrira.map.control.TileDownloader;
import com.welrira.map.control.TileStoreSource;
import com.welrira.services.map.DiskMapCache;

import javax.inject.Provider;

public final class TileLoadTaskFactory implements Factory {
    /**
     * Both DiskMapCache providers share one type, so only their position tells simplified from
     * regular; swapping those arguments in create or get still compiles.
     */
    private final Provider<DiskMapCache> simplifiedProvider;
    private final Provider<DiskMapCache> regularProvider;
    private final Provider<TileStoreSource> tileStoreProvider;
    /**
     * cancelProvider supplies the TileDownloader and fetcherProvider the MapController, whatever
     * their names suggest.
     */
    private final Provider<TileDownloader> cancelProvider;
    private final Provider<GlUploader> uploaderProvider;
    private final Provider<GlRunner> glRunnerProvider;
    private final Provider<MapController> fetcherProvider;

    /**
     * Returns Object, as the raw Factory requires; each call yields a separate TileLoaderFactory,
     * while the providers themselves are shared.
     */
    @Override
    public final Object get() {
        return new TileLoaderFactory(simplifiedProvider, regularProvider, tileStoreProvider, cancelProvider, uploaderProvider, glRunnerProvider, fetcherProvider);
    }

    /**
     * Parameter order must match the constructor and get(), which pass the same seven providers in
     * the same order.
     */
    public static TileLoadTaskFactory create(Provider<DiskMapCache> simplified,
                                             Provider<DiskMapCache> regularProvider,
                                             Provider<TileStoreSource> tileStoreProvider,
                                             Provider<TileDownloader> cancelProvider,
                                             Provider<GlUploader> uploaderProvider,
                                             Provider<GlRunner> glRunnerProvider,
                                             Provider<MapController> fetcherProvider) {
        return new TileLoadTaskFactory(simplified, regularProvider, tileStoreProvider, cancelProvider, uploaderProvider, glRunnerProvider, fetcherProvider);
    }

    private TileLoadTaskFactory(Provider<DiskMapCache> simplified,
                                Provider<DiskMapCache> regularProvider,
                                Provider<TileStoreSource> tileStoreProvider,
                                Provider<TileDownloader> cancelProvider,
                                Provider<GlUploader> uploaderProvider,
                                Provider<GlRunner> glRunnerProvider,
                                Provider<MapController> fetcherProvider) {
        this.simplifiedProvider = simplified;
        this.regularProvider = regularProvider;
        this.tileStoreProvider = tileStoreProvider;
        this.cancelProvider = cancelProvider;
        this.uploaderProvider = uploaderProvider;
        this.glRunnerProvider = glRunnerProvider;
        this.fetcherProvider = fetcherProvider;
    }
}
