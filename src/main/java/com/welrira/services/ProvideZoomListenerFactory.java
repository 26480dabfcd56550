/*
 * Supplies TileZoomHandler as the ZoomListener binding. Each get() resolves a coordinate codec, a
 * zoom source and a tile memory cache, in that order, and passes them to a new handler. The
 * factory caches nothing, so whether handlers share one zoom source or cache depends on how those
 * bindings are scoped. create() is the entry point, since the constructor is private.
 */
package com.welrira.services;

import com.welrira.map.TileZoomHandler;
import com.welrira.map.control.CoordinateCodec;
import com.welrira.map.control.ZoomListener;
import com.welrira.map.control.ZoomSource;
import com.welrira.map.cache.api.TileMemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideZoomListenerFactory implements Factory<ZoomListener> {
  private final ServicesModule module;

  private final Provider<CoordinateCodec> codecProvider;

  private final Provider<ZoomSource> dataProvider;

  private final Provider<TileMemoryCache> modelProvider;

  private ProvideZoomListenerFactory(
      ServicesModule module,
      Provider<CoordinateCodec> codecProvider,
      Provider<ZoomSource> dataProvider,
      Provider<TileMemoryCache> modelProvider) {
    this.module = module;
    this.codecProvider = codecProvider;
    this.dataProvider = dataProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public ZoomListener get() {
    CoordinateCodec codec = codecProvider.get();
    ZoomSource data = dataProvider.get();
    TileMemoryCache model = modelProvider.get();
    return Preconditions.checkNotNull(
        new TileZoomHandler(codec, data, model), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideZoomListenerFactory create(
      ServicesModule module,
      Provider<CoordinateCodec> codecProvider,
      Provider<ZoomSource> dataProvider,
      Provider<TileMemoryCache> modelProvider) {
    return new ProvideZoomListenerFactory(module, codecProvider, dataProvider, modelProvider);
  }
}
