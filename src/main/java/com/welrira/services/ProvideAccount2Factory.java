package com.welrira.services;

import com.welrira.ServerClock;
import com.welrira.AccountImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAccount2Factory implements Factory {
   private final ServicesModule module;

   private ProvideAccount2Factory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideAccount2Factory create(ServicesModule module) {
      return new ProvideAccount2Factory(module);
   }

   @Override
   public final Object get() {
      // Provides a fresh AccountImpl under the ServerClock type on every call. Its constructor takes
      // no arguments.
      return (ServerClock)Preconditions.checkNotNull(new AccountImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
