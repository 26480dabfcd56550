/*
 * Builds the call-out item for one route section: it picks a distance and travel time, formats the
 * label, chooses which stretch of the route and which junctions the call-out covers, and measures
 * its pixel size. createHaze prefers the section's live estimate. Failing that, it uses the
 * route's own figures or the ones remembered from the previous call, which lastRoute, lastValue
 * and lastTime carry between calls on the same factory. The result is a HazeInfoData wrapped in a
 * HazeInstance, which the segment provider and HazeSpriteBuilder.computeBounds then size.
 * setViewport must be called before createHaze, since measuring reads the text atlas.
 */
package com.welrira.opengl;

import android.content.res.Resources;

import com.welrira.net.protocol.objects.BaseTripProperties;
import com.welrira.net.protocol.objects.LiveTripProperties;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RouteHint;
import com.welrira.opengl.api.RouteInfo;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.RouteSnapshot;
import com.welrira.opengl.haze.TravelEstimate;
import com.welrira.services.navigation.PointSource;
import com.welrira.services.navigation.RouteSection;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;

final class HazeInfoFactory {
    /**
     * Distance and travel time remembered for the label; the time-and-length label is formatted
     * from these, not from the per-call values. Both zero means nothing has been stored yet.
     */
    private double lastValue = 0;
    private long lastTime = 0;
    /**
     * Profile the remembered figures belong to. It is null until the first store, so under the
     * equals contract the first call counts as a route change.
     */
    private NetLocation lastRoute = null;

    private TextAtlas textAtlas;
    private final Resources resources;
    private final HazeSegmentProvider segmentProvider;

    HazeInfoFactory(HazeSegmentProvider segmentProvider, Resources resources) {
        this.segmentProvider = segmentProvider;
        this.resources = resources;
    }

    final void setViewport(TextAtlas textAtlas) {
        this.textAtlas = textAtlas;
    }

    final PinpointItem createHaze(RouteSection targetRouteSection, boolean showRouteName, NetLocation currentLocation) {
        NetLocation mainRouteId;
        // With a summary, the section's own profile serves as the main route id; otherwise the
        // route's key does. The cases below compare both against currentLocation.
        if (targetRouteSection.summary != null) {
            mainRouteId = targetRouteSection.profile;
        } else {
            mainRouteId = targetRouteSection.route.key;
        }

        final boolean routeChanged = !targetRouteSection.profile.equals(lastRoute);
        double value;
        long time;

        // A live estimate wins. Without one, a shown route name or a new route takes the route's
        // length at 0 and its duration; otherwise the previous figures are reused.
        TravelEstimate timed = targetRouteSection.renderable;
        if (timed != null) {
            value = timed.getDistance();
            time = timed.getTravelTime();
        } else if (showRouteName || routeChanged){
            value = targetRouteSection.sampler.polyline.distanceAt(0);
            time = targetRouteSection.getRoute().duration;
        } else {
            value = lastValue;
            time = lastTime;
        }

        // Only a positive pair replaces the store, so an estimate that drops to zero keeps the
        // last label. Example: stored 1200 and 300, new estimate 0 and 0: the first test fails,
        // the store isn't empty, and the label still uses 1200 and 300. With an empty store and
        // non-positive figures, the store is seeded from the route instead.
        if (value > 0 && time > 0) {
            lastRoute = targetRouteSection.profile;
            lastValue = value;
            lastTime = time;
        } else if (lastValue == 0 && lastTime == 0) {
            lastRoute = targetRouteSection.profile;
            lastValue = targetRouteSection.sampler.polyline.distanceAt(0);
            lastTime = targetRouteSection.getRoute().duration;
        }

        Float totalFuelCost = targetRouteSection.getRoute().costFactor;
        String text;
        if (showRouteName){
            text = targetRouteSection.getRoute().shortName;
        } else {
            // Label is travel time, then length, then cost when present, joined by " | ".
            double length = lastValue;
            text = "" + FormatUtils.formatTravelTime(lastTime, resources, false, true);
            text += " | ";
            text += FormatUtils.formatTripLength(length, resources);
            if (totalFuelCost != null) {
                text += " | ";
                text += FormatUtils.formatCurrency(totalFuelCost.floatValue(), resources, true);
            }
        }

        // The cases, in order, match currentLocation against the section's profile, then the main
        // route id. Failing both, a section whose profile differs from the main id reads its live
        // trip junctions, and one whose profile is the main id reads the summary.
        int[] splitIndexes;
        int[] mergeIndexes;
        double quality;
        String label;
        RouteHint[] junctions;
        // The call-out for the section in use spans it from point 0 to its last point, with no
        // junctions and Double.MAX_VALUE quality. A null route name becomes the empty label.
        if (targetRouteSection.profile.equals(currentLocation)) {
            splitIndexes = new int[] {0};
            mergeIndexes = new int[] {targetRouteSection.sampler.points.size() - 1};
            junctions = new RouteHint[0];
            quality = Double.MAX_VALUE;
            label = text != null ? text : "";
        } else if (mainRouteId.equals(currentLocation)) {
            splitIndexes = targetRouteSection.routeInfo.splitLocationsIndices;
            mergeIndexes = targetRouteSection.routeInfo.mergeLocationsIndices;
            junctions = targetRouteSection.routeInfo.liveTripJunctions;
            quality = targetRouteSection.routeInfo.quality;
            label = targetRouteSection.routeInfo.text;
        } else if (!targetRouteSection.profile.equals(mainRouteId)) {
            // Indexes and label come from the junction hint whose token is currentLocation. With
            // no such hint the arrays are null and the label is empty.
            splitIndexes = routeSegmentIndices(targetRouteSection.routeInfo, currentLocation);
            mergeIndexes = routeSegmentLengths(targetRouteSection.routeInfo, currentLocation);
            junctions = routeSegmentsWithStart(targetRouteSection.routeInfo, currentLocation, mainRouteId);
            quality = targetRouteSection.routeInfo.quality;
            label = routeSegmentLabel(targetRouteSection.routeInfo, currentLocation);
        } else {
            splitIndexes = hubIndices(targetRouteSection.summary, currentLocation);
            mergeIndexes = hubLengths(targetRouteSection.summary, currentLocation);
            junctions = hubSegments(targetRouteSection.summary, currentLocation);
            quality = targetRouteSection.summary.quality;
            label = hubLabel(targetRouteSection.summary, currentLocation);
        }

        // The last argument marks the call-out selected and main route only when currentLocation
        // is this section's profile.
        HazeInfoData hazeData = new HazeInfoData(targetRouteSection,
                label,
                splitIndexes,
                mergeIndexes,
                junctions,
                quality,
                targetRouteSection.profile.equals(currentLocation));

        HazeInstance instance = new HazeInstance(hazeData);

        instance.dimensions = HazeSpriteBuilder.computeBounds(segmentProvider.getSegments(instance), textAtlas);

        return instance;
    }

    /**
     * The first matching hint wins, and null means no live junction has the token.
     * routeSegmentLengths, hubIndices and hubLengths follow the same pattern for merge indexes or
     * summary junctions.
     */
    private static int[] routeSegmentIndices(LiveTripProperties tripProperties, NetLocation routeId) {
        for (RouteHint hint : tripProperties.liveTripJunctions) {
            if (hint.routeToken.equals(routeId)) {
                return hint.splitIndexes;
            }
        }

        return null;
    }

    private static int[] routeSegmentLengths(LiveTripProperties tripProperties, NetLocation routeId) {
        for (RouteHint hint : tripProperties.liveTripJunctions) {
            if (hint.routeToken.equals(routeId)) {
                return hint.mergeIndexes;
            }
        }

        return null;
    }

    private static int[] hubIndices(BaseTripProperties tripProperties, NetLocation routeId) {
        for (RouteHint hint : tripProperties.junctions) {
            if (hint.routeToken.equals(routeId)) {
                return hint.splitIndexes;
            }
        }

        return null;
    }

    private static int[] hubLengths(BaseTripProperties tripProperties, NetLocation routeId) {
        for (RouteHint hint : tripProperties.junctions) {
            if (hint.routeToken.equals(routeId)) {
                return hint.mergeIndexes;
            }
        }

        return null;
    }

    /**
     * Element 0 is a synthetic hint for actualRouteId, with empty text and the trip's own split
     * and merge indexes. It is followed by every live junction except those for targetRouteId.
     * Example: junctions A, B, C with target B give [actual, A, C].
     */
    private static RouteHint[] routeSegmentsWithStart(LiveTripProperties tripProperties, NetLocation targetRouteId, NetLocation actualRouteId) {
        ArrayList<RouteHint> result = new ArrayList<RouteHint>();
        result.add(new RouteHint(actualRouteId, "", tripProperties.splitLocationsIndices, tripProperties.mergeLocationsIndices));

        for (RouteHint hint : tripProperties.liveTripJunctions) {
            if (!hint.routeToken.equals(targetRouteId)) {
                result.add(hint);
            }
        }

        return result.toArray(new RouteHint[result.size()]);
    }

    /**
     * Returns the first matching hint's text, or the empty string; hubLabel does the same over
     * summary junctions.
     */
    private static String routeSegmentLabel(LiveTripProperties tripProperties, NetLocation routeId) {
        for (RouteHint hint : tripProperties.liveTripJunctions) {
            if (hint.routeToken.equals(routeId)) {
                return hint.text;
            }
        }

        return "";
    }

    private static String hubLabel(BaseTripProperties tripProperties, NetLocation routeId) {
        for (RouteHint hint : tripProperties.junctions) {
            if (hint.routeToken.equals(routeId)) {
                return hint.text;
            }
        }

        return "";
    }

    /**
     * Keeps summary junctions other than targetRouteId's, in order, with no synthetic start hint.
     */
    private static RouteHint[] hubSegments(BaseTripProperties tripProperties, NetLocation targetRouteId) {
        ArrayList<RouteHint> result = new ArrayList<RouteHint>();

        for (RouteHint hint : tripProperties.junctions) {
            if (!hint.routeToken.equals(targetRouteId)) {
                result.add(hint);
            }
        }

        return result.toArray(new RouteHint[result.size()]);
    }

    /**
     * What a call-out shows of its route section: the label, the stretch it may sit on, the
     * junctions with the other routes and the route's quality. The section the user is on is the
     * selected and main route.
     */
    private static final class HazeInfoData implements RouteInfo {
        private final RouteSection section;
        private final String label;
        private final int[] splitIndexes;
        private final int[] mergeIndexes;
        private final RouteHint[] junctions;
        private final Double quality;
        private final boolean current;
        /**
         * Two-element buffer returned by reference from getScreenPosition, so writes into it are
         * seen by later callers; it starts at 0, 0.
         */
        private final float[] screenPosition = new float[2];

        HazeInfoData(RouteSection section, String label, int[] splitIndexes, int[] mergeIndexes, RouteHint[] junctions,
                     Double quality, boolean current) {
            this.section = section;
            this.label = label;
            this.splitIndexes = splitIndexes;
            this.mergeIndexes = mergeIndexes;
            this.junctions = junctions;
            this.quality = quality;
            this.current = current;
        }

        @Override
        public final NetLocation getRouteId() {
            return section.profile;
        }

        @Override
        public final String getLabel() {
            return label;
        }

        @Override
        public final Double getQuality() {
            return quality;
        }

        /**
         * isSelected and isMainRoute both report current; isFixed and isExcluded are always false
         * here.
         */
        @Override
        public final boolean isSelected() {
            return current;
        }

        @Override
        public final boolean isMainRoute() {
            return current;
        }

        @Override
        public final boolean isFixed() {
            return false;
        }

        @Override
        public final boolean isExcluded() {
            return false;
        }

        @Override
        public final int[] getSplitIndexes() {
            return splitIndexes;
        }

        @Override
        public final int[] getMergeIndexes() {
            return mergeIndexes;
        }

        @Override
        public final RouteHint[] getJunctions() {
            return junctions;
        }

        @Override
        public final float[] getScreenPosition() {
            return screenPosition;
        }

        /**
         * Tree and polyline are read from the section's sampler on each call, not captured at
         * construction.
         */
        @Override
        public final RouteSnapshot getTree() {
            return section.sampler.snapshot;
        }

        @Override
        public final PointSource getRoute() {
            return section.sampler.polyline;
        }
    }
}
