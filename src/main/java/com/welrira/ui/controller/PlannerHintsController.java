/*
 * Keeps the state of the route planner's waypoint text fields: which field belongs to which
 * PlannerWaypoint, each field's view state, the typed notes and the favorite location saved per
 * waypoint. The notes adapter and the text provider both find waypoints through waypointLookup,
 * which reads waypointsByView. getState combines the field index, waypoint name, validation and
 * note into a WaypointState. WaypointClickListener and WaypointTextWatcher use that state to
 * decide what to clear and which hint and clear button to show. clearAll forgets the fields and
 * their mappings.
 */
package com.welrira.ui.controller;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.model.planner.RoutePlanner;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.CompactMapStore;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.utils.PlannerWaypoint;
import com.welrira.ui.utils.hints.AbstractHintsAdapter;
import com.welrira.utils.ExampleHintBuilder;
import com.welrira.view.HintsTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlannerHintsController {
   public final PlannerWaypointNotes hintsAdapter;
   final SoftKeyboardListener activityHelper;
   final HintSelectionListener listener;
   final Activity activity;
   public Handler handler;
   public final RoutePlanner planner;
   public final List<HintsTextView> fields = new ArrayList<HintsTextView>();
   /**
    * Returns null for a null or unmapped view. Several callers dereference the result, so a field
    * must be in waypointsByView before it is used.
    */
   final PlannerWaypointNotes.WaypointResolver waypointLookup = new PlannerWaypointNotes.WaypointResolver() {
      @Override
      public final PlannerWaypoint resolveWaypoint(View view) {
         return view != null?PlannerHintsController.this.waypointsByView.get(view):null;
      }
   };
   public final HintsTextView.TextProvider hintsProvider = new HintsTextView.TextProvider() {
      @Override
      public final String getQueryText(View view) {
         return PlannerHintsController.this.hintsAdapter.getNote(view);
      }

      @Override
      public final String getWaypointName(View view) {
         PlannerWaypoint waypoint = PlannerHintsController.this.waypointLookup.resolveWaypoint(view);
         return waypoint != null?waypoint.getName():null;
      }
   };
   public final boolean readOnly;
   public final Set<HintsTextView> queriedFields = new HashSet<HintsTextView>();
   /**
    * A field with no entry here makes getState return null and updateVisibility do nothing.
    */
   public final Map<View, WaypointViewState> viewStates = new HashMap<View, WaypointViewState>();
   public final Map<View, PlannerWaypoint> waypointsByView = new HashMap<View, PlannerWaypoint>();
   /**
    * The location saved per waypoint: clearField stores null, and WaypointClickListener puts the
    * stored value back on the waypoint when a query is dropped.
    */
   public final Map<PlannerWaypoint, FavoriteLocation> objectsByWaypoint = new HashMap<PlannerWaypoint, FavoriteLocation>();
   private final ExampleHintBuilder addressHelper;
   private final CompactMapStore mapStore;
   /**
    * The panel that shows the waypoint fields; the screen sets it.
    */
   public Panel panel;
   public HintsTextView focusedField;
   public HintsTextView lastFocusedField;
   HintsTextView pendingFocus;
   /**
    * Position of the last field that focusNext started its search from; each moving call advances
    * it by one.
    */
   int focusIndex;

   public PlannerHintsController(Activity activity, RoutePlanner planner, CompactMapStore mapStore, boolean readOnly, HintSelectionListener listener) {
      this.activity = activity;
      this.planner = planner;
      this.readOnly = readOnly;
      this.listener = listener;
      this.hintsAdapter = new PlannerWaypointNotes(this.waypointLookup);
      this.activityHelper = new SoftKeyboardListener(activity);
      this.addressHelper = new ExampleHintBuilder(activity);
      this.mapStore = mapStore;
      this.handler = new Handler();
   }

   public final void clearAll() {
      // Drops everything posted to this handler; focusNext posts through its own new Handler, so
      // its task is not removed here.
      this.handler.removeCallbacksAndMessages(null);
      this.lastFocusedField = null;
      this.focusedField = null;
      this.viewStates.clear();
      this.waypointsByView.clear();
      this.queriedFields.clear();
      Iterator<HintsTextView> iterator = this.fields.iterator();

      while(iterator.hasNext()) {
         HintsTextView field = iterator.next();
         // Dropdown notifiers are detached before the list is cleared; objectsByWaypoint is left
         // as it is.
         field.setDropDownNotifier(null);
      }

      this.fields.clear();
   }

   /**
    * The first field (index 0) is the start and gets the current-GPS-position text; every other
    * field gets an example address built from the map store.
    */
   final void setDefaultHint(HintsTextView field, int index) {
      if(index == 0) {
         field.setHint(this.activity.getString(R.string.current_gps_position));
      } else {
         field.setHint(this.addressHelper.buildExampleHint(this.mapStore));
      }

   }

   /**
    * A hint the user has not cleared is kept; only a null or empty hint is replaced.
    */
   final void restoreHintIfEmpty(HintsTextView field, int index) {
      CharSequence hint = field.getHint();
      if(hint == null || "".equals(hint)) {
         this.setDefaultHint(field, index);
      }

   }

   /**
    * planner.getWaypoints() must have an entry at index, because its saved location is set to null
    * there. The keyboard is shown last, once the field has focus and is empty.
    */
   final void clearField(HintsTextView field, int index) {
      field.requestFocus();
      field.setHint("");
      field.setText("");
      field.setQueryMode(false);
      this.planner.setWaypointQuery(index, "");
      this.objectsByWaypoint.put(this.planner.getWaypoints().get(index), null);
      this.activityHelper.showKeyboard(field);
   }

   /**
    * The first field whose waypoint has no name counts as the actual position even if validated.
    * Traces: index 0, no name, a note gives ACTUAL_POSITION_QUERIED; index 2, validated, no note
    * gives VALIDATED; not validated with a note gives NON_VALIDATED_QUERIED.
    */
   final WaypointState getState(View view) {
      WaypointViewState viewState = this.viewStates.get(view);
      if(viewState == null) {
         return null;
      } else {
         String note = this.hintsAdapter.getNote(view);
         WaypointState state;
         if(viewState.index == 0 && this.waypointLookup.resolveWaypoint(view).getName() == null) {
            if(note != null) {
               state = WaypointState.ACTUAL_POSITION_QUERIED;
            } else {
               state = WaypointState.ACTUAL_POSITION;
            }
         } else if(this.waypointLookup.resolveWaypoint(view).isValidated()) {
            if(note != null) {
               state = WaypointState.VALIDATED_QUERIED;
            } else {
               state = WaypointState.VALIDATED;
            }
         } else if(note != null) {
            state = WaypointState.NON_VALIDATED_QUERIED;
         } else {
            state = WaypointState.NON_VALIDATED;
         }

         return state;
      }
   }

   public final void focusNext(boolean moveFocus) {
      HintsTextView field;
      // The loop's update clause calls dismissHints after each field leaves query mode, so every
      // field ends with its hints closed.
      for(Iterator<HintsTextView> iterator = this.fields.iterator(); iterator.hasNext(); field.dismissHints()) {
         field = iterator.next();
         field.setQueryMode(false);
      }

      if(moveFocus) {
         (new Handler()).post(new Runnable() {
            @Override
            public final void run() {
               // only the stored index is advanced once; the search itself runs on a local index
               int index = ++PlannerHintsController.this.focusIndex;

               // Looks for the first field after the old focusIndex whose waypoint is neither
               // validated nor named. With focusIndex 0 and three fields, where field 1 is
               // validated and field 2 is empty, focusIndex becomes 1, field 1 is skipped and
               // field 2 gets focus. If no field matches, focus stays where it was.
               while(index < PlannerHintsController.this.fields.size()) {
                  if(index >= PlannerHintsController.this.fields.size()) {
                     HintsTextView pending = PlannerHintsController.this.pendingFocus;
                     WaypointViewState viewState = PlannerHintsController.this.viewStates.get(pending);
                     if(viewState != null) {
                        viewState.focusView.requestFocus();
                        PlannerHintsController.this.activityHelper.hideCurrentKeyboard();
                     }
                     break;
                  }

                  HintsTextView next = PlannerHintsController.this.fields.get(index);
                  PlannerWaypoint waypoint = PlannerHintsController.this.waypointLookup.resolveWaypoint(next);
                  if(!waypoint.isValidated() && waypoint.getName() == null) {
                     Object[] args = new Object[]{Integer.valueOf(index), waypoint.getName()};
                     next.requestFocus();
                     break;
                  }

                  index++;
               }

            }
         });
      }

   }

   /**
    * hasText starts from the field's own flag; when a state is given it is replaced by whether the
    * waypoint has a non-empty name. The hint view shows only without text and the clear button
    * only with text. A locked field always hides the hint view and leaves its clear button as it
    * is.
    */
   public final void updateVisibility(HintsTextView field, WaypointState state) {
      WaypointViewState viewState = this.viewStates.get(field);
      if(viewState != null) {
         boolean hasText = field.hasText;
         if(state != null) {
            state.getPreviousState(viewState.index);
            boolean empty;
            String name;
            if(field != null && (name = this.waypointLookup.resolveWaypoint(field).getName()) != null && !name.equals("")) {
               empty = false;
            } else {
               empty = true;
            }
            hasText = !empty;
         }

         if(viewState != null) {
            if(!viewState.locked) {
               viewState.hintView.setVisibility(hasText?View.GONE:View.VISIBLE);
            } else {
               viewState.hintView.setVisibility(View.GONE);
            }
         }

         if(viewState.clearButton != null && !viewState.locked) {
            viewState.clearButton.setVisibility(hasText?View.VISIBLE:View.GONE);
         }
      }

   }

   /**
    * WaypointTextWatcher calls this with non-empty typed text, the field's hasText flag and its
    * hints adapter.
    */
   public interface HintSelectionListener {
      void onQueryChanged(String query, boolean hasText, AbstractHintsAdapter adapter);
   }

   /**
    * The waypoint fields' panel: open() shows it with a field for each waypoint.
    */
   public interface Panel {
      boolean isOpen();

      void open();
   }

   /**
    * The views of one waypoint field: index is its position in the planner, focusView takes focus
    * when focusNext falls back to it, and locked keeps the hint hidden and the clear button as it
    * is.
    */
   public static final class WaypointViewState {
      final View clearButton;
      final int index;
      final View container;
      final View focusView;
      final View hintView;
      final boolean locked;

      public WaypointViewState(int index, boolean locked, View container, View hintView, View clearButton, View focusView) {
         this.index = index;
         this.locked = locked;
         this.container = container;
         this.hintView = hintView;
         this.clearButton = clearButton;
         this.focusView = focusView;
      }
   }
}
