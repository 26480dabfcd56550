package com.welrira.services;

import com.welrira.ui.controller.IndicatorFactory;
import com.welrira.ui.glmap.WorkIndicatorFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ControllerFactory2 implements Factory {
   private final ServicesModule module;

   private ControllerFactory2(ServicesModule module) {
      this.module = module;
   }

   public static ControllerFactory2 create(ServicesModule module) {
      return new ControllerFactory2(module);
   }

   @Override
   public final Object get() {
      // Builds an IndicatorFactory and exposes it as WorkIndicatorFactory. Each call makes a new one, with
      // no injected dependencies.
      return (WorkIndicatorFactory)Preconditions.checkNotNull(new IndicatorFactory(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
