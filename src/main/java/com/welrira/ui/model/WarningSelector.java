/*
 * Picks one nearby warning and pushes it, with its distance, to both mainModel and proximityModel.
 * activeWarnings holds warnings whose update returned true, and those are skipped in later picks.
 * A held warning is released once the center is more than 1.1 × its radius away. When nothing new
 * is found, the current selection is kept until the center leaves its alert distance.
 */
package com.welrira.ui.model;

import android.annotation.SuppressLint;
import android.support.v4.util.Pair;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.controller.LightNavigatorListener;
import com.welrira.ui.warnings.ModelListener;
import com.welrira.ui.warnings.WarningPair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class WarningSelector implements ModelListener {
   @SuppressLint({"UseSparseArrays"})
   private final HashMap<Long, Warning> activeWarnings = new HashMap();
   private final ProximityWarningModel proximityModel;
   public final RadarConfirmationModel mainModel;
   /**
    * The chosen warning pair and the signed distance passed to both models.
    */
   private Pair<WarningPair, Double> selectedPair;

   public WarningSelector(DefaultRegistry registry, LightNavigatorListener lightNavigatorListener, ProximityWarningModel proximityModel) {
      this.mainModel = new RadarConfirmationModel(registry, lightNavigatorListener);
      this.proximityModel = proximityModel;
   }

   @Override
   public final void showWarnings(List<Pair<WarningPair, Double>> nearbyWarnings, GeoPoint center, boolean trustme) {
      // When trustme is false, both models are cleared and the pruning pass is skipped.
      if(!trustme) {
         this.clearSelection();
      } else {
         Iterator iterator = this.activeWarnings.keySet().iterator();

         while(true) {
            boolean chosenOne;
            Long warningId;
            do {
               if(!iterator.hasNext()) {
                  // After pruning, this takes the first pair whose warning is not held, so the
                  // list's order decides priority.
                  iterator = nearbyWarnings.iterator();

                  Pair p;
                  Warning w;
                  do {
                     if(!iterator.hasNext()) {
                        p = null;
                        break;
                     }

                     p = (Pair)iterator.next();
                     w = ((WarningPair)p.first).getWarning();
                  } while(this.activeWarnings.containsKey(w.id));

                  if(p == null) {
                     if(this.selectedPair != null) {
                        // Drops the selection once the center is farther than alertDistance / 1000
                        // from the warning (an alert distance of 500 gives 0.5). Either way the
                        // models are refreshed, with the kept pair or with null.
                        chosenOne = Math.abs(-FPSphericalProjection.distanceApproximated(center, this.selectedPair.first.getWarning().location)) > (double)(this.selectedPair.first.getWarning().getAlertDistance() / 1000.0F);
                        if(chosenOne) {
                           this.selectedPair = null;
                        }

                        chosenOne = true;
                     } else {
                        chosenOne = false;
                     }

                     if(chosenOne) {
                        this.refreshSelection();
                     }
                  } else {
                     // A newly found pair replaces any current selection.
                     this.selectedPair = p;
                     this.refreshSelection();
                  }

                  return;
               }

               warningId = (Long)iterator.next();
               Warning warning = this.activeWarnings.get(warningId);
               double distance = 1000.0D * FPSphericalProjection.distanceApproximated(center, warning.location);
               // Radius 200 gives a limit of 220 after the × 1000 scaling. Only warnings beyond it
               // are removed.
               chosenOne = distance > 1.1D * (double)warning.radius;
            } while(!chosenOne);

            iterator.remove();
            this.activeWarnings.remove(warningId);
         }
      }
   }

   private void refreshSelection() {
      if(this.selectedPair == null) {
         // A null warning makes both models clear their current warning.
         this.mainModel.updateWarning(null, 0.0D, false);
         this.proximityModel.updateWarning(null, 0.0D, false);
      } else {
         Warning warning = this.selectedPair.first.getWarning();
         // isAhead is passed as the acknowledged flag to both models.
         boolean acknowledged = this.selectedPair.first.isAhead();
         boolean mainSelected = this.mainModel.updateWarning(warning, this.selectedPair.second.doubleValue(), acknowledged);
         boolean proximitySelected = this.proximityModel.updateWarning(warning, this.selectedPair.second.doubleValue(), acknowledged);
         boolean warningOnCooldown = warning != null && (warning.alertBefore > 0.0F || warning.getAlertDistance() > 0.0F);
         // Example: with alertBefore 0 and alert distance 0, a true result from the proximity
         // model holds the warning. Otherwise only a true result from the main model holds it.
         if(!warningOnCooldown && proximitySelected || mainSelected) {
            this.activeWarnings.put(warning.id, warning);
         }
      }

   }

   public final void clearSelection() {
      this.selectedPair = null;
      this.refreshSelection();
   }
}
