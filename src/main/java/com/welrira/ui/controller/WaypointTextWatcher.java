/*
 * Reacts to edits of one waypoint field. It stores the text as the field's note and passes
 * non-empty text as a query to the listener and the planner. On empty text it shows the waypoint's
 * name as hint or clears the planner query. Then it clears the note of a validated waypoint,
 * resets the text color, unmarks the field as queried and updates the visibility from the new
 * state.
 */
package com.welrira.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrira.legacy.R;
import com.welrira.ui.utils.PlannerWaypoint;
import com.welrira.ui.utils.hints.AbstractHintsAdapter;
import com.welrira.view.HintsTextView;

public final class WaypointTextWatcher implements TextWatcher {
   final HintsTextView field;
   final PlannerWaypoint waypoint;
   final int index;
   final PlannerHintsController controller;
   /**
    * Text length after the last edit that ran with an adapter; it shows when the last remaining
    * character was deleted.
    */
   int previousLength = 0;

   public WaypointTextWatcher(PlannerHintsController controller, HintsTextView field, PlannerWaypoint waypoint, int index) {
      this.controller = controller;
      this.field = field;
      this.waypoint = waypoint;
      this.index = index;
   }

   @Override
   public final void afterTextChanged(Editable text) {
      this.controller.hintsAdapter.setNote(this.field, text.toString());
      String name;
      if(this.waypoint != null) {
         name = this.waypoint.getName();
      } else {
         name = "";
      }

      if(this.controller.listener != null) {
         AbstractHintsAdapter adapter = (AbstractHintsAdapter)this.field.getAdapter();
         if(adapter != null) {
            if(text.length() > 0) {
               this.controller.listener.onQueryChanged(text.toString(), this.field.hasText, adapter);
               this.controller.planner.setWaypointQuery(this.index, text.toString());
            } else if(this.controller.getState(this.field) != WaypointState.VALIDATED && this.waypoint != null && this.waypoint.address != null) {
               if(!this.waypoint.address.equals("") && name.length() > 2) {
                  this.field.setHint(name);
               } else {
                  this.controller.planner.setWaypointQuery(this.index, null);
               }
            }

            // Going from one character to none (typing a then deleting it) on a waypoint that is
            // not validated brings back the default hint.
            if(text.toString().length() == 0 && this.previousLength == 1 && (this.waypoint == null || !this.waypoint.isValidated())) {
               this.controller.setDefaultHint(this.field, this.index);
            }

            this.previousLength = text.toString().length();
         }
      }

      PlannerWaypoint current = this.controller.waypointLookup.resolveWaypoint(this.field);
      // The note set at the top of this method is overwritten with null here for a validated
      // waypoint, so such a field keeps no typed note.
      if(current != null && current.isValidated()) {
         PlannerWaypointNotes notes = this.controller.hintsAdapter;
         notes.notesByWaypoint.put(notes.resolver.resolveWaypoint(this.field), null);
      }

      this.field.setTextColor(this.controller.activity.getResources().getColor(R.color.font_color));
      this.controller.queriedFields.remove(this.field);
      // The state is read after the note has changed, so the visibility reflects the new text.
      WaypointState state = this.controller.getState(this.field);
      this.controller.updateVisibility(this.field, state);
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
