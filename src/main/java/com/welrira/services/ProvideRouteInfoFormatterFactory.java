/*
 * Builds a RouteInfoFormatter from six injected dependencies: the SelectedPointModel, the
 * LocationUpdateController, the SpeedLimitModel, the ParkingModel, Android Resources and an
 * AdManager. The factory stores only their providers. get() resolves each one per call and passes
 * them in the same order to a new formatter, which is returned through the non-null check.
 */
package com.welrira.services;

import android.content.res.Resources;

import com.welrira.services.core.AdManager;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.location.LocationUpdateController;
import com.welrira.ui.model.ParkingModel;
import com.welrira.ui.model.SelectedPointModel;
import com.welrira.ui.model.SpeedLimitModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRouteInfoFormatterFactory implements Factory<RouteInfoFormatter> {
   private final ServicesModule module;
   private final Provider<SelectedPointModel> modelProvider;
   /**
    * Supplies the LocationUpdateController, passed second to the formatter.
    */
   private final Provider<LocationUpdateController> locationProvider;
   private final Provider<SpeedLimitModel> speedLimitProvider;
   private final Provider<ParkingModel> parkingProvider;
   /**
    * Supplies Android Resources, passed fifth; the formatter receives the Resources object itself
    * rather than any values read from it here.
    */
   private final Provider<Resources> resourcesProvider;
   private final Provider<AdManager> adProvider;

   private ProvideRouteInfoFormatterFactory(ServicesModule module, Provider<SelectedPointModel> modelProvider, Provider<LocationUpdateController> locationProvider, Provider<SpeedLimitModel> speedLimitProvider, Provider<ParkingModel> parkingProvider, Provider<Resources> resourcesProvider, Provider<AdManager> adProvider) {
      this.module = module;
      this.modelProvider = modelProvider;
      this.locationProvider = locationProvider;
      this.speedLimitProvider = speedLimitProvider;
      this.parkingProvider = parkingProvider;
      this.resourcesProvider = resourcesProvider;
      this.adProvider = adProvider;
   }

   /**
    * create only wraps the providers, and nothing is resolved until get() is called.
    */
   public static ProvideRouteInfoFormatterFactory create(ServicesModule module, Provider<SelectedPointModel> modelProvider, Provider<LocationUpdateController> locationProvider, Provider<SpeedLimitModel> speedLimitProvider, Provider<ParkingModel> parkingProvider, Provider<Resources> resourcesProvider, Provider<AdManager> adProvider) {
      return new ProvideRouteInfoFormatterFactory(module, modelProvider, locationProvider, speedLimitProvider, parkingProvider, resourcesProvider, adProvider);
   }

   @Override
   public final RouteInfoFormatter get() {
      // modelProvider supplies the SelectedPointModel and adProvider the AdManager; providers run in
      // this order, so a failure in one stops the call before later ones are resolved.
      SelectedPointModel routeInfo = this.modelProvider.get();
      LocationUpdateController locationController = this.locationProvider.get();
      SpeedLimitModel speedLimit = this.speedLimitProvider.get();
      ParkingModel parking = this.parkingProvider.get();
      Resources resources = this.resourcesProvider.get();
      AdManager adManager = this.adProvider.get();
      // The argument order follows the RouteInfoFormatter constructor, with the SelectedPointModel
      // held in routeInfo first and the AdManager last.
      return (RouteInfoFormatter)Preconditions.checkNotNull(new RouteInfoFormatter(routeInfo, locationController, speedLimit, parking, resources, adManager), "Cannot return null from a non-@Nullable @Provides method");
   }
}
