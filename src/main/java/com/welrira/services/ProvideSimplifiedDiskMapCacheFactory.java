/*
 * Dagger factory that builds a DiskMapCache from a Context, a TileRefreshFilter and a ServerClock,
 * taking each from its provider only when get() is called.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.ServerClock;
import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.services.map.DiskMapCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSimplifiedDiskMapCacheFactory implements Factory {
   private final Provider<Context> contextProvider;
   private final Provider<TileRefreshFilter> filterProvider;
   private final ServicesModule module;
   /**
    * Holds ServerClock values, which become the DiskMapCache's last constructor argument.
    */
   private final Provider<ServerClock> userProvider;

   /**
    * The parameter order matches the order in which get() reads the providers; the fields are
    * declared in a different order.
    */
   private ProvideSimplifiedDiskMapCacheFactory(ServicesModule module, Provider<Context> contextProvider, Provider<TileRefreshFilter> filterProvider, Provider<ServerClock> userProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.filterProvider = filterProvider;
      this.userProvider = userProvider;
   }

   /**
    * The constructor is private, so create is the only way to obtain this factory. Its four
    * parameter types all differ, so a swapped argument does not compile.
    */
   public static ProvideSimplifiedDiskMapCacheFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<TileRefreshFilter> filterProvider, Provider<ServerClock> userProvider) {
      return new ProvideSimplifiedDiskMapCacheFactory(module, contextProvider, filterProvider, userProvider);
   }

   @Override
   public final Object get() {
      // Context, TileRefreshFilter and ServerClock are read once each, in this order. A new DiskMapCache is
      // built on every call, with the boolean argument fixed to true.
      return (DiskMapCache)Preconditions.checkNotNull(new DiskMapCache(this.contextProvider.get(), true, this.filterProvider.get(), this.userProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
