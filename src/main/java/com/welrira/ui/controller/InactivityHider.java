package com.welrira.ui.controller;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.welrira.ui.model.VisibilityModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Hides the model after a delay and shows it again on any touch on a tracked view. A touch does
 * not reschedule the hide.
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
            InactivityHider.this.model.setVisible(false);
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
