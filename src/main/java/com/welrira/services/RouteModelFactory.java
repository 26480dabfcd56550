package com.welrira.services;

import com.welrira.map.control.DataSession;
import com.welrira.ui.model.RouteInfoModel2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies RouteInfoModel2 seeded with the DataSession position read at this call; later position
 * changes do not reach it through this factory.
 */
public final class RouteModelFactory implements Factory<RouteInfoModel2> {
   private final ServicesModule module;
   private final Provider<DataSession> dataProvider;

   private RouteModelFactory(ServicesModule module, Provider<DataSession> dataProvider) {
      this.module = module;
      this.dataProvider = dataProvider;
   }

   public static RouteModelFactory create(ServicesModule module, Provider<DataSession> dataProvider) {
      return new RouteModelFactory(module, dataProvider);
   }

   @Override
   public final RouteInfoModel2 get() {
      // Each get() fetches the session again before reading its position.
      DataSession session = this.dataProvider.get();
      return (RouteInfoModel2)Preconditions.checkNotNull(new RouteInfoModel2(session.getPosition()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
