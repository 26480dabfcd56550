/*
 * Builds icon texture atlases: create stores the two providers, and each get fetches a
 * TextureCacheFactory and then a CategoryDrawableCache and hands both to a new IconTextureAtlas.
 */
package com.welrira.services;

import com.welrira.icons.CategoryDrawableCache;
import com.welrira.opengl.IconTextureAtlas;
import com.welrira.opengl.TextureCacheFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an IconTextureAtlas from a TextureCacheFactory and a CategoryDrawableCache, the type
 * ProvideCategoryDrawableCacheFactory builds.
 */
public final class IconTextureAtlasFactory implements Factory<IconTextureAtlas> {
  private final ServicesModule module;
  private final Provider<TextureCacheFactory> textureCacheFactoryProvider;
  /**
   * Yields the same type that ProvideDrawableFactoryFactory and ProvideSessionServiceFactory take,
   * so whether the atlas shares its drawable cache with them depends on how this provider is
   * bound.
   */
  private final Provider<CategoryDrawableCache> drawableCacheProvider;

  private IconTextureAtlasFactory(ServicesModule module, Provider<TextureCacheFactory> textureCacheFactoryProvider, Provider<CategoryDrawableCache> drawableCacheProvider) {
    this.module = module;
    this.textureCacheFactoryProvider = textureCacheFactoryProvider;
    this.drawableCacheProvider = drawableCacheProvider;
  }

  @Override 
  public IconTextureAtlas get() {  
    // The check cannot fail on a new object; an exception thrown by either provider ends the call
    // with no atlas built.
    return Preconditions.checkNotNull(
        new IconTextureAtlas(
            textureCacheFactoryProvider.get(), 
            drawableCacheProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static IconTextureAtlasFactory create(ServicesModule module, Provider<TextureCacheFactory> textureCacheFactoryProvider, Provider<CategoryDrawableCache> drawableCacheProvider) {  
    return new IconTextureAtlasFactory(module, textureCacheFactoryProvider, drawableCacheProvider);
  }
}
