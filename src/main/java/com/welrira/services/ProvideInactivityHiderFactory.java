/*
 * Creates an InactivityHider bound to the VisibilityModel supplied by its provider. Each get()
 * resolves the model and builds a new hider around it.
 */
package com.welrira.services;

import com.welrira.ui.controller.InactivityHider;
import com.welrira.ui.model.VisibilityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideInactivityHiderFactory implements Factory<InactivityHider> {
   private final ServicesModule module;
   private final Provider<VisibilityModel> modelProvider;

   private ProvideInactivityHiderFactory(ServicesModule module, Provider<VisibilityModel> modelProvider) {
      this.module = module;
      this.modelProvider = modelProvider;
   }

   public static ProvideInactivityHiderFactory create(ServicesModule module, Provider<VisibilityModel> modelProvider) {
      return new ProvideInactivityHiderFactory(module, modelProvider);
   }

   @Override
   public final InactivityHider get() {
      // The model is resolved per call, so the hider gets whatever VisibilityModel instance the
      // provider hands out at that moment.
      VisibilityModel visibilityModel = this.modelProvider.get();
      return (InactivityHider)Preconditions.checkNotNull(new InactivityHider(visibilityModel), "Cannot return null from a non-@Nullable @Provides method");
   }
}
