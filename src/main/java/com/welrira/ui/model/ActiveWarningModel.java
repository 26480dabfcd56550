/*
 * Holds one current warning for a view, plus a dismissed flag that hides it from getWarning and
 * hasWarning without dropping it. updateWarning is the entry point: it takes a warning and a
 * signed distance, and it hands the range test and the reactions to subclasses through four hooks.
 * Every change notifies listeners, and clearing or dismissing also calls onReset.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.Warning;

public abstract class ActiveWarningModel extends AbstractInfoModel {
   protected Warning warning;
   protected boolean dismissed;
   boolean acknowledged;

   public final Warning getWarning() {
      return this.dismissed?null:this.warning;
   }

   public final boolean hasWarning() {
      return !this.dismissed && this.warning != null;
   }

   private void clearWarning() {
      if(this.warning != null) {
         this.warning = null;
         // Clearing resets dismissed, so a newly set warning is shown again even if the previous
         // one was dismissed.
         this.dismissed = false;
         this.notifyListeners();
         this.onReset();
      }

   }

   public final void dismiss() {
      this.dismissed = true;
      this.notifyListeners();
      this.onReset();
   }

   /**
    * A different warning first clears the old one. A distance of zero or more stores w only when
    * the subclass says it is in range. A negative distance clears once its magnitude passes 0.001
    * × alert distance (alert distance 500 gives 0.5), then reports the distance as positive.
    */
   final boolean updateWarning(Warning w, double distance, boolean acknowledged) {
      if(w == null) {
         this.clearWarning();
      } else {
         if(!w.equals(this.warning)) {
            this.clearWarning();
         }

         if(distance >= 0.0D) {
            if(this.isWithinDistance(w, distance)) {
               this.warning = w;
               this.acknowledged = acknowledged;
               this.onWarningSet();
               this.notifyListeners();
            }
         } else {
            double clearDistance = 0.001D * (double)w.getAlertDistance();
            if(Math.abs(distance) > clearDistance) {
               this.clearWarning();
            }

            this.onDistanceChanged(-distance);
         }
      }

      // True tells the caller that dismissed is still set for this warning after the update.
      return w != null && this.dismissed;
   }

   protected abstract void onDistanceChanged(double distance);

   protected abstract boolean isWithinDistance(Warning warning, double distance);

   abstract void onReset();

   protected abstract void onWarningSet();
}
