/*
 * Holds the models behind the map selection and the route info, and formats descriptions of
 * public-transport stops. reset clears the route labels, the optional prompter and parking model,
 * the selected point's pending state and the lastUpdate time. formatDescription adds the get-on or
 * get-off text, the direction and, when asked, the platform around the stop name.
 */
package com.welrira.ui.controller;

import android.content.res.Resources;

import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.StopPlatform;
import com.welrira.resources.ResourceIds;
import com.welrira.services.core.AdManager;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.location.LocationUpdateController;
import com.welrira.ui.model.ParkingModel;
import com.welrira.ui.model.RegionModel;
import com.welrira.ui.model.SelectedPointModel;
import com.welrira.ui.model.SpeedLimitModel;
import com.welrira.ui.navigator.TimedSlowDownPrompter;
import com.welrira.utils.FormatUtils;

public final class RouteInfoFormatter {
   /**
    * Told when the map selection's labels were set: for a place on the map, or for a tapped
    * location without one.
    */
   public interface LabelListener {
      void onPlaceShown();

      void onLocationShown(LocationFix fix);
   }

   public final LocationUpdateController location;
   public final ParkingModel locationModel;
   /**
    * The only model created here; the others come in through the constructor.
    */
   public final RegionModel regionModel = new RegionModel();
   public final SelectedPointModel model;
   /**
    * May be null; reset skips it then, just as it skips a null locationModel.
    */
   public TimedSlowDownPrompter navigatorState;
   public final SpeedLimitModel routeModel;
   public long lastUpdate;
   private final Resources resources;
   public final AdManager settings;
   public LabelListener listener;

   public RouteInfoFormatter(SelectedPointModel model, LocationUpdateController location, SpeedLimitModel routeModel, ParkingModel locationModel, Resources resources, AdManager settings) {
      this.model = model;
      this.locationModel = locationModel;
      this.location = location;
      this.routeModel = routeModel;
      this.resources = resources;
      this.settings = settings;
   }

   public final void reset() {
      this.routeModel.setLabels(null, null);
      if(this.navigatorState != null) {
         this.navigatorState.reset();
      }

      if(this.locationModel != null) {
         this.locationModel.clear();
      }

      this.model.clearPending();
      // 0 marks that no update has happened since the reset.
      this.lastUpdate = 0L;
   }

   /**
    * Type 6 returns the bare name. Action 0 with name Central and direction Airport gives
    * "<pto_get_on> Central > Airport". Action 1 with notFar and platform 2 gives "<pto_get_off>
    * Central (2)". Any other action gives just the name.
    */
   public final String formatDescription(PublicTransportStop pto, boolean notFar) {
      String description = pto.name;
      if(pto.type != 6) {
         StringBuilder builder = new StringBuilder();
         switch(pto.action) {
         case 0:
            builder.append(this.resources.getString(ResourceIds.StringResources.pto_get_on));
            builder.append(' ');
            break;
         case 1:
            builder.append(this.resources.getString(ResourceIds.StringResources.pto_get_off));
            builder.append(' ');
         }

         builder.append(description);
         switch(pto.action) {
         case 0:
            builder.append(" > ");
            builder.append(pto.direction);
            break;
         case 1:
            // The platform is added only when notFar is set and the platform name is not blank.
            if(notFar) {
               StopPlatform platform = pto.platform;
               if(platform != null) {
                  String platformName = platform.name;
                  if(FormatUtils.isNotBlank(platformName)) {
                     builder.append(" (");
                     builder.append(platformName);
                     builder.append(')');
                  }
               }
            }
         }

         description = builder.toString();
      }

      return description;
   }

   /**
    * Sets the selected point model's ready flag.
    */
   public final void setFlag(boolean newFlag) {
      this.model.ready = newFlag;
   }
}
