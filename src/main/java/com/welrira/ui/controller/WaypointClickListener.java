/*
 * Handles a tap on a waypoint field's control. In the planner the tap only selects the waypoint.
 * Otherwise the field's WaypointState decides what is cleared, and then the hint and the
 * visibility are restored.
 */
package com.welrira.ui.controller;

import android.view.View;

import com.welrira.ui.utils.PlannerWaypoint;
import com.welrira.view.HintsTextView;

public final class WaypointClickListener implements View.OnClickListener {
   final boolean fromPlanner;
   final PlannerHintsController controller;
   final HintsTextView view;
   final int index;

   public WaypointClickListener(PlannerHintsController controller, boolean fromPlanner, HintsTextView view, int index) {
      this.controller = controller;
      this.fromPlanner = fromPlanner;
      this.view = view;
      this.index = index;
   }

   @Override
   public final void onClick(View clicked) {
      if(!this.fromPlanner) {
         HintsTextView field = this.view;
         WaypointState state = controller.getState(field);
         // getState returns null for a field without a view state, and a switch on null throws, so
         // the field must be registered first.
         switch(state) {
         case VALIDATED:
         case VALIDATED_QUERIED:
            controller.clearField(field, index);
            break;
         // Clears the field and sets the default hint, then falls through to ACTUAL_POSITION's
         // break, which leaves that state untouched.
         case NON_VALIDATED:
            controller.clearField(field, index);
            controller.setDefaultHint(field, index);
         case ACTUAL_POSITION:
            break;
         // The queried states: the note and the query are dropped, the waypoint gets back its
         // saved location, and the hints and cursor are hidden.
         default:
            controller.hintsAdapter.setNote(field, null);
            controller.planner.setWaypointQuery(index, "");
            field.setQueryMode(false);
            PlannerWaypoint waypoint = controller.waypointLookup.resolveWaypoint(field);
            if(waypoint != null) {
               waypoint.setLocation(controller.objectsByWaypoint.get(waypoint));
            }

            field.dismissHints();
            field.setCursorVisible(false);
         }

         controller.restoreHintIfEmpty(field, index);
         // Visibility follows the state that getPreviousState gives for this index, not the state
         // before the tap.
         controller.updateVisibility(field, state.getPreviousState(index));
      } else {
         this.controller.planner.selectWaypoint(this.index, true, true);
      }

   }
}
