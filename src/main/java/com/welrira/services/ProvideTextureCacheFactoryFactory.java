/*
 * Dagger factory whose product is itself a factory: each get() builds a new TextureCacheFactory
 * from a Context and a GlMapHost.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.opengl.TextureCacheFactory;
import com.welrira.ui.glmap.api.GlMapHost;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTextureCacheFactoryFactory implements Factory {
   private final Provider<Context> contextProvider;
   /**
    * Supplies the GlMapHost that is passed as the second constructor argument.
    */
   private final Provider<GlMapHost> hostProvider;
   private final ServicesModule module;

   private ProvideTextureCacheFactoryFactory(ServicesModule module, Provider<Context> contextProvider, Provider<GlMapHost> hostProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.hostProvider = hostProvider;
   }

   public static ProvideTextureCacheFactoryFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<GlMapHost> hostProvider) {
      return new ProvideTextureCacheFactoryFactory(module, contextProvider, hostProvider);
   }

   @Override
   public final Object get() {
      // Context is requested first, then the host, once each per call. Nothing is cached, so two
      // requests give two TextureCacheFactory objects.
      return (TextureCacheFactory)Preconditions.checkNotNull(new TextureCacheFactory(this.contextProvider.get(), this.hostProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
