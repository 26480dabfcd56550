/*
 * Accumulates driving statistics from position updates. A fix that passes the precision, speed and
 * distance checks adds distance, elapsed time and a speed sample to a DrivingStatistics object and
 * feeds two time-window averages. A rejected fix only updates the displayed speed and last
 * location. The statistics object is the storage returned by getStorage. notifyChanged runs at
 * most every 15 seconds during updates, and on every reset, set or restore.
 */
package com.welrira.services.core;

import android.os.SystemClock;

import com.welrira.logging.DebugLog;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.DrivingStatistics;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.OdometerReading;
import com.welrira.services.gps.PositionListener;
import com.welrira.utils.TimeWindowAverage;

public class LocationTracker extends ServiceBase implements PositionListener, MovementStatistics {
   private static final String TAG = "r";
   /**
    * elapsedRealtime of the last accepted fix. Zero means none since construction or the last
    * reset, which marks the next fix as a long stop.
    */
   private long lastFixTime;
   private float previousSpeed;
   /**
    * Last speed in km/h shown to callers; for rejected fixes it is capped at the recorded maximum
    * speed.
    */
   public float filteredSpeed;
   private long lastPersistTime;
   DrivingStatistics statistics;
   private final TimeWindowAverage longAverage;
   public final TimeWindowAverage shortAverage;
   LocationInfo lastLocation;

   public LocationTracker(ServiceContext context, TypedBundle statisticsBundle) {
      super(context);
      this.statistics = new DrivingStatistics(statisticsBundle);
      // Both averages receive the same samples and differ only in the window size passed here.
      this.longAverage = new TimeWindowAverage(600);
      this.shortAverage = new TimeWindowAverage(5);
   }

   @Override
   protected final TypedBundle.BundleProvider getStorage() {
      return this.statistics;
   }

   @Override
   public final void onLocationUpdate(boolean trackingMode, LocationInfo location, float offRoute) {
      Float speed = location.getSpeedKmh();
      Float precision;
      // a fix is used only in tracking mode, with acceptable precision, speed and distance
      boolean shouldFilter = !(trackingMode
            && ((precision = location.getPrecision()) == null || precision.floatValue() <= 50.0F)
            && speed != null
            && speed.floatValue() < 300.0F
            && offRoute < 2000.0F);

      if (shouldFilter) {
         if (speed != null) {
            // Example: a recorded maximum of 120 and a poorly located fix at 150 give a
            // filteredSpeed of 120.
            this.filteredSpeed = Math.min(this.statistics.getMaxSpeed(), speed);
         }
         this.lastLocation = location;
         return;
      }

      long currentTime = SystemClock.elapsedRealtime();
      long timeDelta = 0L;
      boolean isLongStop = true;

      // Example: fixes 30 s apart give a timeDelta of 30000 and isLongStop false. The first fix,
      // or a gap over 600000 ms, keeps isLongStop true with whatever delta was measured.
      if (this.lastFixTime != 0L) {
         timeDelta = currentTime - this.lastFixTime;
         if (timeDelta <= 600000L) {
            isLongStop = false;
         }
      }

      this.lastFixTime = currentTime;
      this.previousSpeed = this.filteredSpeed;
      // Unboxing is safe here because accepted fixes always have a non-null speed.
      this.filteredSpeed = speed;

      this.statistics.addDistance((double) offRoute, timeDelta, isLongStop);

      // previousSpeed is the last shown speed, which may come from a rejected fix or from
      // resetSpeed. Example: 40 then 75 differ by 35, so the distance counts but the speed sample
      // is dropped.
      if (Math.abs(this.filteredSpeed - this.previousSpeed) < 30.0F) {
         this.statistics.addSpeed(speed);
      }

      // Example: with the last save at 100000 ms, a fix at 110000 does not notify, while one at
      // 116000 does.
      if (currentTime > this.lastPersistTime + 15000L) {
         this.notifyChanged();
         this.lastPersistTime = currentTime;
      }

      DebugLog.isEnabled();

      this.longAverage.add(timeDelta, (double) offRoute);
      this.shortAverage.add(timeDelta, (double) offRoute);
      this.lastLocation = location;
   }

   @Override
   public final void resetSpeed() {
      // After this the next accepted fix is compared with 0, so a fix at 30 km/h or more loses its
      // speed sample.
      this.previousSpeed = this.filteredSpeed;
      this.filteredSpeed = 0.0F;
   }

   @Override
   public final float getLongTermAverage() {
      return this.longAverage.getAverage();
   }

   public final void reset() {
      this.statistics.resetTotals();
      this.statistics.resetCounters();
      this.lastFixTime = 0L;
      this.notifyChanged();
   }

   public final void resetSession() {
      this.statistics.resetSession();
      this.lastFixTime = 0L;
      this.notifyChanged();
   }

   public final void set(OdometerReading reading) {
      this.statistics.resetTotals();
      // After the totals are cleared, the odometer distance is added as one long-stop segment with
      // zero elapsed time.
      this.statistics.addDistance(reading.distance, 0L, true);
      this.notifyChanged();
   }

   public final void restore(DrivingStatistics savedStatistics) {
      this.statistics.copyFrom(savedStatistics);
      this.notifyChanged();
   }
}
