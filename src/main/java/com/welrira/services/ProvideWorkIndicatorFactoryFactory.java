package com.welrira.services;

import com.welrira.ui.controller.IndicatorFactory;
import com.welrira.ui.glmap.WorkIndicatorFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideWorkIndicatorFactoryFactory implements Factory {
   private final ServicesModule module;

   private ProvideWorkIndicatorFactoryFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideWorkIndicatorFactoryFactory create(ServicesModule module) {
      return new ProvideWorkIndicatorFactoryFactory(module);
   }

   @Override
   public final Object get() {
      // Builds an IndicatorFactory and exposes it as WorkIndicatorFactory. Each call makes a new one, with
      // no injected dependencies.
      return (WorkIndicatorFactory)Preconditions.checkNotNull(new IndicatorFactory(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
