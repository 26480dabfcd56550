/*
 * Supplies DefaultMapLocationProvider as the MapLocationProvider binding. Each get() pulls a
 * texture cache factory, a context and a shield atlas from their providers and passes them
 * straight to a new provider. Nothing is cached between calls, so whether instances share a
 * texture cache or an atlas depends on how those bindings are scoped.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.map.DefaultMapLocationProvider;
import com.welrira.map.control.MapLocationProvider;
import com.welrira.opengl.ShieldAtlas;
import com.welrira.opengl.TextureCacheFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationProviderFactory implements Factory<MapLocationProvider> {
  private final ServicesModule module;

  private final Provider<TextureCacheFactory> glProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ShieldAtlas> shieldAtlasProvider;

  private LocationProviderFactory(
      ServicesModule module,
      Provider<TextureCacheFactory> glProvider,
      Provider<Context> contextProvider,
      Provider<ShieldAtlas> shieldAtlasProvider) {
    this.module = module;
    this.glProvider = glProvider;
    this.contextProvider = contextProvider;
    this.shieldAtlasProvider = shieldAtlasProvider;
  }

  @Override
  public MapLocationProvider get() {
    // Resolved in constructor argument order; a provider that throws stops the build before any
    // later provider is asked.
    TextureCacheFactory gl = glProvider.get();
    Context context = contextProvider.get();
    ShieldAtlas shieldAtlas = shieldAtlasProvider.get();
    return Preconditions.checkNotNull(
        new DefaultMapLocationProvider(gl, context, shieldAtlas),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocationProviderFactory create(
      ServicesModule module,
      Provider<TextureCacheFactory> glProvider,
      Provider<Context> contextProvider,
      Provider<ShieldAtlas> shieldAtlasProvider) {
    return new LocationProviderFactory(module, glProvider, contextProvider, shieldAtlasProvider);
  }
}
