/*
 * Builds the SessionService from eight collaborators, each held as a Provider, covering settings,
 * icon sizing, drawables, hints, a map cache and two registries. create stores the providers
 * without calling them, and get asks each one once, in constructor order, to build a new service.
 * The drawable cache is the type ProvideCategoryDrawableCacheFactory supplies, and the hints
 * manager is the type HintsManagerFactory supplies. That hints manager itself needs a
 * DrawableFactory built on a drawable cache.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.configuration.IconSizeProvider;
import com.welrira.icons.CategoryDrawableCache;
import com.welrira.services.core.SettingsManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.ui.utils.hints.HintsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSessionServiceFactory implements Factory<com.welrira.services.core.SessionService> {
  private final ServicesModule module;
  /**
   * Eight providers follow, in the same order as the SessionService constructor parameters.
   */
  private final Provider<Context> contextProvider;
  private final Provider<SettingsManager> settingsManagerProvider;
  private final Provider<IconSizeProvider> configProvider;
  private final Provider<CategoryDrawableCache> drawableCacheProvider;
  private final Provider<HintsManager> hintsProvider;
  private final Provider<CompactMapCache> mapCacheProvider;
  private final Provider<DefaultRegistry> settingsProvider;
  private final Provider<PersistentRegistry> persistentRegistryProvider;

  private ProvideSessionServiceFactory(ServicesModule module, Provider<Context> contextProvider, Provider<SettingsManager> settingsManagerProvider, Provider<IconSizeProvider> configProvider, Provider<CategoryDrawableCache> drawableCacheProvider, Provider<HintsManager> hintsProvider, Provider<CompactMapCache> mapCacheProvider, Provider<DefaultRegistry> settingsProvider, Provider<PersistentRegistry> persistentRegistryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.configProvider = configProvider;
    this.drawableCacheProvider = drawableCacheProvider;
    this.hintsProvider = hintsProvider;
    this.mapCacheProvider = mapCacheProvider;
    this.settingsProvider = settingsProvider;
    this.persistentRegistryProvider = persistentRegistryProvider;
  }

  @Override 
  public com.welrira.services.core.SessionService get() {  
    // Arguments run left to right, so the context provider is asked first and the persistent
    // registry provider last; if any one throws, the later ones are not asked. The check passes on
    // any constructed object.
    return Preconditions.checkNotNull(
        new com.welrira.services.core.SessionService(
            contextProvider.get(), 
            settingsManagerProvider.get(), 
            configProvider.get(), 
            drawableCacheProvider.get(), 
            hintsProvider.get(), 
            mapCacheProvider.get(), 
            settingsProvider.get(), 
            persistentRegistryProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This is the only way to build the factory from outside; it takes the nine arguments in the
   * constructor's order and stores them.
   */
  public static ProvideSessionServiceFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<SettingsManager> settingsManagerProvider, Provider<IconSizeProvider> configProvider, Provider<CategoryDrawableCache> drawableCacheProvider, Provider<HintsManager> hintsProvider, Provider<CompactMapCache> mapCacheProvider, Provider<DefaultRegistry> settingsProvider, Provider<PersistentRegistry> persistentRegistryProvider) {  
    return new ProvideSessionServiceFactory(module, contextProvider, settingsManagerProvider, configProvider, drawableCacheProvider, hintsProvider, mapCacheProvider, settingsProvider, persistentRegistryProvider);
  }
}
