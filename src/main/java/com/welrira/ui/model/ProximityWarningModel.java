/*
 * An ActiveWarningModel whose range test compares distance × 1000 with the warning's radius. It
 * records the last distance, and each notification also calls the callback's onChanged.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.Warning;

public final class ProximityWarningModel extends ActiveWarningModel {
   private final AbstractInfoModel.ChangeListener callback;
   double distance;

   @Deprecated
   ProximityWarningModel() {
      this((AbstractInfoModel.ChangeListener)null);
   }

   ProximityWarningModel(AbstractInfoModel.ChangeListener callback) {
      this.callback = callback;
   }

   @Override
   protected final void onDistanceChanged(double distance) {
      this.distance = distance;
      this.notifyListeners();
   }

   @Override
   protected final boolean isWithinDistance(Warning warning, double distance) {
      // The distance is stored even when the test fails, so the field always holds the last value
      // passed in.
      this.distance = distance;
      // Distance 0.05 with radius 100 gives 50 < 100, so the warning is in range; 0.1 gives 100,
      // which is not.
      return distance * 1000.0D < (double)warning.radius;
   }

   @Override
   protected final void onWarningSet() {
   }

   @Override
   protected final void onReset() {
   }

   @Override
   protected final void notifyListeners() {
      super.notifyListeners();
      AbstractInfoModel.ModelType type = AbstractInfoModel.ModelType.WARNING;
      this.callback.onChanged();
   }
}
