/*
 * Tracks the current WorkType for the UI. setWorkType may be called from any thread: it posts the
 * change to handler, so state changes happen on that handler's thread. Entering a disconnected
 * state marks workTimeout and starts timeoutCheck, which resets the type to NONE once the interval
 * has elapsed.
 */
package com.welrira.ui.model;

import android.os.Handler;

import com.welrira.services.WorkIndicator;
import com.welrira.utils.Throttle;

public final class WorkIndicatorModel extends ObservableModel implements WorkIndicator {
   final Handler handler;
   public WorkIndicator.WorkType workType = WorkIndicator.WorkType.NONE;
   /**
    * Marked on entering a disconnected state. timeoutCheck polls isIntervalElapsed every 5000 ms.
    */
   final Throttle workTimeout = new Throttle(30000L);
   private final Runnable timeoutCheck = new Runnable() {
      public final void run() {
         if(workTimeout.isIntervalElapsed()) {
            applyWorkType(WorkIndicator.WorkType.NONE);
         } else {
            handler.postDelayed(this, 5000L);
         }

      }
   };

   public WorkIndicatorModel(Handler handler) {
      this.handler = handler;
   }

   @Override
   public final void setWorkType(final WorkIndicator.WorkType type) {
      this.handler.post(new Runnable() {
         public final void run() {
            applyWorkType(type);
         }
      });
   }

   private static boolean isDisconnected(WorkIndicator.WorkType type) {
      return type == WorkIndicator.WorkType.DISCONNECTED || type == WorkIndicator.WorkType.DISCONNECTED_ROAMING;
   }

   protected final void applyWorkType(WorkIndicator.WorkType type) {
      WorkIndicator.WorkType oldValue = this.workType;
      // While disconnected, a reconnect attempt does not replace the disconnected state.
      if(!(type == WorkIndicator.WorkType.CONNECTING && isDisconnected(oldValue))) {
         // Setting the same type again does nothing, so listeners are notified only on real
         // changes.
         if(this.workType != type) {
            // Any change removes a pending check, so an old timeout cannot reset a newer state. A
            // new disconnection marks and restarts it.
            this.handler.removeCallbacks(this.timeoutCheck);
            this.workType = type;
            if(isDisconnected(type)) {
               this.workTimeout.mark();
               this.handler.post(this.timeoutCheck);
            }

            this.notifyListeners();
         }
      }

   }
}
