/*
 * Decides on each fix whether navigation should follow the main route or switch to the
 * best-quality live route. selectSnap records the main snap and the best live snap in trackers and
 * counters, maintains a streak of fixes in which the same live route beats the main one while
 * moving on, and promotes the live route when any of three tests passes. reset clears all of this
 * state so that the history starts again.
 */
package com.welrira.ui.location;

import android.support.annotation.NonNull;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.location.strategy.SnapSelector;
import com.welrira.ui.location.snap.RouteSnapTracker;
import com.welrira.ui.location.snap.SnapCandidate;
import com.welrira.ui.location.snap.SnapCounter;
import com.welrira.ui.location.snap.SnapQualityTracker;
import com.welrira.ui.location.snap.SnapStatistics;

import java.util.List;

/**
 * Live snap context object.
 */
public final class LiveSnapSelector implements SnapSelector {
    /**
     * liveTracker is fed the main-route snap and mainRouteTracker the best live snap, so the
     * averages read further down keep this crossed pairing.
     */
    private final RouteSnapTracker mainRouteTracker = new SnapQualityTracker();
    private final RouteSnapTracker liveTracker = new SnapQualityTracker();
    private final SnapCounter mainSnapCounter = new SnapStatistics();
    private final SnapCounter bestLiveCounter = new SnapStatistics();
    private final float liveSnapHandicap;
    /**
     * Length of the current streak of fixes where one live route beat the main snap and had moved
     * since the last counted fix.
     */
    private int subsequentBetterSnaps;
    private SnapCandidate bestLiveSnap;

    public LiveSnapSelector(DefaultRegistry settings) {
        // Float.parseFloat throws if the registry value is not a number, so construction fails on
        // a bad setting.
        this.liveSnapHandicap = Float.parseFloat(settings.getString(RegistryKeys.LIVE_ROUTE_SNAP_HANDICAP));
    }

    @Override
    public final RouteDefinition selectSnap(
            @NonNull final SnapCandidate mainSnappedFix,
            @NonNull final List<SnapCandidate> snaps
    ) {
        // Acts as the starting point for the search: a live snap replaces it only with a strictly
        // higher quality, so among equal qualities the first one wins.
        SnapCandidate bestSnap = new SnapCandidate();

        for (SnapCandidate snap : snaps) {
            new StringBuilder().append("Live ").append(snap);
            if (snap.quality > bestSnap.quality) {
                bestSnap = snap;
            }
        }

        // Trackers and counters are updated before the validity check, so fixes with no valid live
        // snap still count towards the averages and counters.
        liveTracker.add(mainSnappedFix);
        mainSnapCounter.update(mainSnappedFix);

        mainRouteTracker.add(bestSnap);
        bestLiveCounter.update(bestSnap);

        if (!bestSnap.valid)
            return mainSnappedFix.route;

        new StringBuilder().append("best live ").append(bestSnap);
        boolean selectBestSnap = false;

        // A live snap must beat the main one by more than 0.1%: with a main quality of 0.8 it
        // needs more than 0.8008, otherwise the streak ends.
        if (!(bestSnap.quality > mainSnappedFix.quality * 1.001f)) {
            bestLiveSnap = null;
            subsequentBetterSnaps = 0;
        } else {
            // The streak grows only while the same route stays best and its snap point has moved
            // by more than 0.005 (5 m under the ×1000-to-metres scale used elsewhere), so standing
            // still does not lengthen it.
            if (bestLiveSnap != null && bestLiveSnap.route == bestSnap.route) {
                double distance = FPSphericalProjection.distanceApproximated(bestLiveSnap.point, bestSnap.point);

                if (distance > 0.005) {
                    bestLiveSnap = bestSnap;
                    ++subsequentBetterSnaps;
                    new StringBuilder().append(subsequentBetterSnaps).append(" subsequent better snaps to live");
                }
            } else {
                // Switching to a different live route starts a new streak at one.
                bestLiveSnap = bestSnap;
                subsequentBetterSnaps = 1;
            }
        }

        float mainArithmeticAverageSnapQualityFor = liveTracker.averageQuality(liveTracker.count());
        float bestArithmeticAverageSnapQualityFor = mainRouteTracker.averageQuality(mainRouteTracker.count());

        new StringBuilder().append("valve --> main counter: ").append(mainSnapCounter).append(", \nbest live counter: ").append(bestLiveCounter);
        new StringBuilder().append("valve --> mainArithmeticAverageSnapQualityFor: ").append(mainArithmeticAverageSnapQualityFor).append(", \nbestArithmeticAverageSnapQualityFor: ").append(bestArithmeticAverageSnapQualityFor);

        // Two or more snap failures or wrong-direction snaps on the main route count as jumping,
        // and two or more successes plus proper-direction snaps on the live route count as steady.
        boolean mainCausesJumps = mainSnapCounter.getSnapFailCount() >= 2 || mainSnapCounter.getWrongDirectionCount() >= 2;
        boolean liveCausesNoJumps = bestLiveCounter.getSnapSuccessCount() >= 2 && bestLiveCounter.getProperDirectionCount() >= 2;
        // The main snap is valid but lies more than 0.1 (about 100 m) from the live snap, and the
        // live quality exceeds the handicap times the main quality: with a handicap of 1.5 and a
        // main quality of 0.4, the live snap needs more than 0.6.
        boolean criticallyLowQuality = (mainSnappedFix.valid && FPSphericalProjection.distanceApproximated(mainSnappedFix.point, bestSnap.point) > 0.1) && bestSnap.quality > liveSnapHandicap * mainSnappedFix.quality;

        // Main average 0.55 and live average 0.72 differ by 0.17, which passes this 0.15 test but
        // not the 0.2 one used by the streak rule.
        selectBestSnap |= mainCausesJumps && liveCausesNoJumps && (bestArithmeticAverageSnapQualityFor - mainArithmeticAverageSnapQualityFor > 0.15f);
        selectBestSnap |= criticallyLowQuality;
        // if were snapped to the live route for too long, promote it
        new StringBuilder().append("valve --> main route average quality: ").append(mainArithmeticAverageSnapQualityFor).append(", best live average quality: ").append(bestArithmeticAverageSnapQualityFor);
        // A streak of ten counted fixes switches routes only if the live route also leads the main
        // one by more than 0.2 in average quality.
        selectBestSnap |= subsequentBetterSnaps >= 10 && (bestArithmeticAverageSnapQualityFor - mainArithmeticAverageSnapQualityFor > 0.2f);

        return selectBestSnap ? bestSnap.route : mainSnappedFix.route;
    }

    /**
     * bestLiveSnap and subsequentBetterSnaps are cleared too, so a streak does not carry over
     * across a reset.
     */
    @Override
    public final void reset() {
        bestLiveSnap = null;
        subsequentBetterSnaps = 0;
        // Clearing the trackers and counters restarts the averages and the jump and direction
        // counts from nothing.
        liveTracker.clear();
        mainSnapCounter.reset();
        mainRouteTracker.clear();
        bestLiveCounter.reset();
    }
}
