/*
 * Shows a waypoint choice dialog once per waypoint pair set on the model. The dialog appears when
 * both waypoints are present and the activity is resumed; it is built from the favorites entries
 * returned by getOrCreate. The model is then reset. While the activity is not resumed the pair is
 * kept, and the dialog appears on a later update.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.welrira.model.FavoritesService;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.map.dialogs.WaypointChoiceDialog;

public final class WaypointSwitchBinder extends ActivityModelBinder<WaypointSwitchModel> {
   final FavoritesService model;

   public WaypointSwitchBinder(Handler handler, ModelCallbacks callbacks, WaypointSwitchModel parentModel, FavoritesService favoritesService) {
      super(handler, callbacks, parentModel);
      this.model = favoritesService;
   }

   @Override
   public final ModelBinder<WaypointSwitchModel>.Binding createBinding(ActivityHost activityHost) {
      final FragmentActivity activity = activityHost.getActivity();
      return new Binding() {
         @Override
         public final void update(WaypointSwitchModel model) {
            Waypoint fromWaypoint = model.fromWaypoint;
            Waypoint toWaypoint = model.toWaypoint;
            // The host activity is cast to CoreActivity to check whether it is resumed.
            if(fromWaypoint != null && toWaypoint != null && ((CoreActivity)activity).getResumed()) {
               WaypointChoiceDialog.newInstance(WaypointSwitchBinder.this.model.getOrCreate(fromWaypoint), WaypointSwitchBinder.this.model.getOrCreate(toWaypoint)).show(activity.getSupportFragmentManager(), "waypoint_switch_dialog");
               // reset clears both waypoints and notifies. The resulting update sees nulls and
               // does nothing, so the dialog is not shown twice.
               model.reset();
            }

         }
      };
   }
}
