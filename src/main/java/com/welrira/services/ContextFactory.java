package com.welrira.services;

import com.welrira.Account2;
import com.welrira.AccountImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory {
   private final ServicesModule module;

   private ContextFactory(ServicesModule module) {
      this.module = module;
   }

   public static ContextFactory create(ServicesModule module) {
      return new ContextFactory(module);
   }

   @Override
   public final Object get() {
      // Provides a fresh AccountImpl under the Account2 type on every call. Its constructor takes
      // no arguments.
      return (Account2)Preconditions.checkNotNull(new AccountImpl(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
