package com.welrira.services;

import com.welrira.ServerClock;
import com.welrira.map.MapHandleImpl;
import com.welrira.map.control.MapHandle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapHandleFactory implements Factory {
   private final Provider<ServerClock> accountProvider;
   private final ServicesModule module;

   private MapHandleFactory(ServicesModule module, Provider<ServerClock> accountProvider) {
      this.module = module;
      this.accountProvider = accountProvider;
   }

   public static MapHandleFactory create(ServicesModule module, Provider<ServerClock> accountProvider) {
      return new MapHandleFactory(module, accountProvider);
   }

   @Override
   public final Object get() {
      // Each MapHandleImpl is tied to the ServerClock the provider returns at this moment. A new
      // handle is made per call and exposed as MapHandle.
      return (MapHandle)Preconditions.checkNotNull(new MapHandleImpl(this.accountProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
