/*
 * Creates a SelectedPointModel from the current DataSession, reading the session from its provider
 * and handing its position to the model's constructor.
 */
package com.welrira.services;

import com.welrira.map.control.DataSession;
import com.welrira.ui.model.SelectedPointModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SelectedPointModel seeded with the DataSession position read at this call; later position
 * changes do not reach it through this factory.
 */
public final class RouteModelFactory implements Factory<SelectedPointModel> {
   private final ServicesModule module;
   /**
    * Source of the DataSession; CameraFactory also reads its position from a DataSession provider.
    */
   private final Provider<DataSession> dataProvider;

   private RouteModelFactory(ServicesModule module, Provider<DataSession> dataProvider) {
      this.module = module;
      this.dataProvider = dataProvider;
   }

   public static RouteModelFactory create(ServicesModule module, Provider<DataSession> dataProvider) {
      return new RouteModelFactory(module, dataProvider);
   }

   @Override
   public final SelectedPointModel get() {
      // The session is fetched per call, so a get() made after the position moves seeds the new
      // model with the newer point.
      DataSession session = this.dataProvider.get();
      return (SelectedPointModel)Preconditions.checkNotNull(new SelectedPointModel(session.getPosition()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
