/*
 * Passes navigation events to LightManagerBase. Route updates send a MANOUVRE intent with the
 * first stop's distance, Double.MAX_VALUE as the warning and the current average speed. A reset or
 * an invalid location locks with state 8, and resuming unlocks with mode 8.
 */
package com.welrira.ui.controller;

import android.content.Context;

import com.welrira.light.LightIntentAction;
import com.welrira.light.LightManagerBase;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.model.AverageSpeedModel;
import com.welrira.ui.navigator.NavigatorAdapter;
import com.welrira.ui.navigator.RouteStop;

public final class LightNavigatorListener extends NavigatorAdapter {
   final Context context;
   private final AverageSpeedModel speedProvider;

   public LightNavigatorListener(Context context, AverageSpeedModel speedProvider) {
      this.context = context;
      this.speedProvider = speedProvider;
   }

   @Override
   public final void onRoutesUpdated(RouteStop[] stops, float value) {
      // stops must hold at least one element; value is not used.
      double distance = stops[0].distance;
      float averageSpeed = (float) this.speedProvider.getAverageSpeed();
      // The extras are "manouvre" and "warning" as doubles and "avgSpeed" as a float, so receivers
      // must read them with those types.
      LightManagerBase.send(context, LightIntentAction.MANOUVRE.createIntent().putExtra("manouvre", distance).putExtra("warning", Double.MAX_VALUE).putExtra("avgSpeed", averageSpeed));
   }

   /**
    * setLightState goes to lock and setLightMode to unlock.
    */
   public final void setLightState(int state) {
      LightManagerBase.lock(this.context, state);
   }

   public final void setLightMode(int mode) {
      LightManagerBase.unlock(this.context, mode);
   }

   @Override
   public final void onNavigationReset() {
      this.setLightState(8);
   }

   @Override
   public final void onLocationInvalid(LocationFix fix) {
      this.setLightState(8);
   }

   @Override
   public final void onNavigationResumed() {
      this.setLightMode(8);
   }
}
