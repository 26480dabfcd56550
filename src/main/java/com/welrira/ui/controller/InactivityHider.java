package com.welrira.ui.controller;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.model.VisibilityModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Hides the model after a delay, while the setting "Hide map buttons automatically" is on, and
 * shows it again on any touch on a tracked view; a touch on the map restarts the delay.
 */
public final class InactivityHider implements AutoHideController {
   private final Handler handler;
   private Runnable hideTask;
   private View.OnTouchListener touchListener;
   final VisibilityModel model;
   public final Set<View> trackedViews;

   public InactivityHider(VisibilityModel model) {
      this.handler = new Handler();
      this.trackedViews = new HashSet<View>();
      this.hideTask = new Runnable() {
         @Override
         public final void run() {
            // The tracked buttons' context reads the setting.
            Set<View> views = InactivityHider.this.trackedViews;
            if (!views.isEmpty() && new DefaultRegistry(views.iterator().next().getContext()).getBoolean(RegistryKeys.PREF_AUTOHIDE_MAP_BUTTONS)) {
               InactivityHider.this.model.setVisible(false);
            }
         }
      };
      // Returns false so the touch event still reaches the view's own handling.
      this.touchListener = new View.OnTouchListener() {
         @Override
         public final boolean onTouch(View view, MotionEvent event) {
            InactivityHider.this.model.setVisible(true);
            return false;
         }
      };
      this.model = model;
   }

   @Override
   public final void trackView(View view) {
      this.trackedViews.add(view);
      // Replaces any touch listener the view already had.
      view.setOnTouchListener(this.touchListener);
   }

   @Override
   public final void cancelHide() {
      this.handler.removeCallbacks(this.hideTask);
   }

   public final void show() {
      this.model.setVisible(true);
   }

   /**
    * A touch on the map: shows the model and hides it again after the delay from now.
    */
   public final void restart() {
      this.show();
      this.scheduleHiding(true);
   }

   /**
    * Like setAutoHide, with the pending hide dropped first.
    */
   @Override
   public final void scheduleHiding(boolean autoHide) {
      this.cancelHide();
      this.setAutoHide(autoHide);
   }

   @Override
   public final void setAutoHide(boolean autoHide) {
      if(autoHide) {
         // Hides after 5 s. Each call adds another post and earlier posts are not removed, so the
         // first one scheduled still fires.
         this.handler.postDelayed(this.hideTask, 5000L);
      } else {
         this.model.setVisible(true);
      }

   }

   @Override
   public final void showTemporarily(boolean skip) {
      // skip set does nothing. Otherwise the model is shown and hidden again after 10 s.
      if(!skip) {
         this.model.setVisible(true);
         this.handler.postDelayed(this.hideTask, 10000L);
      }

   }

   @Override
   public final boolean isTracked(View view) {
      return this.trackedViews.contains(view);
   }
}
