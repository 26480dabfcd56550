/*
 * Dagger factory that builds a new MapState per get() from the Context its provider supplies.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.ui.model.MapState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideMapStateFactory implements Factory {
   private final Provider<Context> contextProvider;
   private final ServicesModule module;

   private ProvideMapStateFactory(ServicesModule module, Provider<Context> contextProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
   }

   public static ProvideMapStateFactory create(ServicesModule module, Provider<Context> contextProvider) {
      return new ProvideMapStateFactory(module, contextProvider);
   }

   @Override
   public final Object get() {
      // The second argument is fixed to false for every MapState made here; nothing in this
      // factory can set it to true.
      return (MapState)Preconditions.checkNotNull(new MapState(this.contextProvider.get(), false), "Cannot return null from a non-@Nullable @Provides method");
   }
}
