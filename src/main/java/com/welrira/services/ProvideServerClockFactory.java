package com.welrira.services;

import com.welrira.ServerClock;
import com.welrira.ServerClockImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideServerClockFactory implements Factory {
   private final ServicesModule module;

   private ProvideServerClockFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideServerClockFactory create(ServicesModule module) {
      return new ProvideServerClockFactory(module);
   }

   @Override
   public final Object get() {
      // Provides a fresh ServerClockImpl under the ServerClock type on every call. Its constructor takes
      // no arguments.
      return (ServerClock)Preconditions.checkNotNull(new ServerClockImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
