/*
 * Turns each location fix for the current route into navigator state and listener events.
 * onLocationChanged and onLocationFix find the map segment under the fix and feed its limit to the
 * speed warning. On a valid fix, onLocationFix then pushes distance, progress, position, lane
 * guidance and nearby stops to the NavigatorListener list, and fix and route changes also go to
 * the WaypointListener list. A small state machine (started, stopped, chooseActive,
 * pausedNotified, validCount, waypointState) picks between waypoint choose/switch,
 * invalid-location, reset and resumed events. onRouteUpdated and onRouteCleared restore those
 * flags through resetState.
 */
package com.welrira.ui.navigator;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.MathUtils;
import com.welrira.audio.PhrasePlayer;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.datamodel.maps.compact.MapIndex;
import com.welrira.net.protocol.objects.LaneGuidance;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationMatchList;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.RouteElement;
import com.welrira.net.protocol.objects.RouteOptions;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.opengl.TimedValue;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteManager;
import com.welrira.services.navigation.RouteStateListener;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.event.LocationFixListener;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.model.CarParksModel;
import com.welrira.ui.model.ParkingModel;
import com.welrira.ui.model.RouteProgressModel;
import com.welrira.ui.model.SpeedLimitModel;
import com.welrira.ui.warnings.WarningPair;
import com.welrira.utils.GeoUtils;
import com.welrira.utils.RouteUpdateType;
import com.welrira.utils.Throttle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** модель основного позиционированного маршрута (с реагированием на обновление позиции).
 */
public class RouteNavigator extends TimedSlowDownPrompter implements RouteStateListener, LocationFixListener {

    private static final String TAG = "l";

    /** интервал между позитивными обновлениями данных о местоположении. */
    private final static int DELAY_TIME = 5000;
    /**
     * Public flag: while true, onLocationFix skips the waypoint, invalid-location and reset
     * handling and only fires the one-time resumed event; resetState sets it back to false.
     */
    public boolean stopped;
    /** список слушателей основного маршрута * */
    public final Vector<WaypointListener> waypointListeners;
    /**
     * Uses the fix's LocationMatch as its context, so a new match counts as a context change for
     * the display and alert logic.
     */
    private final SpeedWarningController<LocationMatchList.LocationMatch> speedWarning;
    private final SpeedLimitModel speedLimitModel;
    private final RouteProgressModel progressModel;
    private final Vector<NavigatorListener> listeners;
    private final MapIndex mapIndex;
    public boolean chooseActive;
    /**
     * Set after the first valid fix is processed; before that, an empty stop list fires
     * notifyFinished and a fix near the first landmark seeds the progress model.
     */
    private boolean started;
    /**
     * Latch so that notifyResumed fires once; it is cleared again by the invalid-location branch
     * and, with an early return, by the reset branch.
     */
    private boolean pausedNotified;
    /**
     * Countdown of fresh fixes at speed 20 or more before newlyReset turns true; a non-fresh fix
     * and resetState put it back to 3.
     */
    private int validCount;
    /**
     * Kept so a switch from a non-GPS provider to a GPS-based one can be detected and reported as
     * a pause.
     */
    private LocationInfo.Provider lastProvider;
    private final ParkingModel parkingModel;
    private final CarParksModel carParksModel;
    /**
     * Limits the onPositionOnRoute broadcast in onLocationFix to once per DELAY_TIME interval.
     */
    private final Throttle throttle;
    /** обрабатывается выбор смены пути * */
    private volatile HandlingWaypointState waypointState = HandlingWaypointState.NONE;

    private final RouteManager routeManager;
    /**
     * Set by resetState; while true the distance-to-turn value is not sent to listeners.
     */
    private boolean suppressDistance;

    public RouteNavigator(PhrasePlayer audioPlayer, DefaultRegistry settings, MapIndex mapIndexReader, SpeedLimitModel speedLimitModel, RouteProgressModel progressModel, ParkingModel parkingModel, CarParksModel carParksModel, RouteInfoFormatter routeInfoFormatter, RouteManager routeManager) {
        super(audioPlayer, routeInfoFormatter);

        // The speed warning controller shares the speed limit and progress models with this
        // navigator, so both write to the same display state.
        this.speedWarning = new SpeedWarningController<LocationMatchList.LocationMatch>(settings, speedLimitModel, progressModel);
        this.speedLimitModel = speedLimitModel;
        this.progressModel = progressModel;

        this.listeners = new Vector<NavigatorListener>();
        this.waypointListeners = new Vector<WaypointListener>();
        this.mapIndex = mapIndexReader;
        this.parkingModel = parkingModel;
        this.carParksModel = carParksModel;
        this.throttle = new Throttle(DELAY_TIME);
        this.routeManager = routeManager;
    }

    public final void addListener(NavigatorListener listener) {
        this.listeners.addElement(listener);
    }

    /**
     * Shows the matched segment's display limit without speeding flags; when no segment is found
     * the warning state and shown limit are cleared.
     */
    @Override
    public final void onLocationChanged(LocationFix lf) {

        CompactMapEntry entry = findMatch(lf);

        if (entry != null) speedWarning.setSpeedLimit(entry.displayLimit);
        else speedWarning.reset();
    }

    /**
     * Prefers the segment addressed by the fix's match key; with no match it falls back to
     * selectSegmentEndpoint over the same map index, and either path may return null.
     */
    private CompactMapEntry findMatch(LocationFix lf) {
        LocationMatchList.LocationMatch match = lf.getMatch();

        if (match != null) return mapIndex.getSegmentById(match.getKey());
        else return selectSegmentEndpoint(lf, mapIndex);
    }

    @Override
    public final void reset() {
        speedWarning.reset();
    }


    /**
     * Runs in a fixed order: speed labels and warning, route values (valid fixes only), parking,
     * progress and timing, provider change, listener notification, and last the state machine. A
     * null routeDefinition ends the call before any of it.
     */
    @Override
    public final void onLocationFix(LocationFix lf, RouteDefinition routeDefinition, Collection<WarningPair> warnings) {
        final LocationInfo.Provider provider = lf.position.locationInfo.provider;

        if (routeDefinition == null) return;

        // Labels and speed warnings are updated only while the controller's model reports no
        // selection.
        if (!!!controller.model.isSelected()) {
            String[] labels = lf.labels;
            // With no labels on the fix a two-slot array is used, so labels[0] is then null and
            // only a match label can fill slot 1.
            if (labels == null) labels = new String[2];

            LocationMatchList.LocationMatch match = lf.getMatch();
            if (match != null) labels[1] = match.getLabel();

            speedLimitModel.setLabels(labels[0], labels[1]);

            CompactMapEntry entry = findMatch(lf);
            if (entry != null ) {
                // update returns true only on the step where an alert is raised, so
                // announceIfReady runs once per speeding episode.
                if (this.speedWarning.update(match, entry, lf.position.speed)) {
                    announceIfReady();
                }
            } else speedWarning.reset();
        }

        if (lf.isValid()) {
            // dane
            final RouteDefinition route = lf.route;

            final WaypointSplit splits = WaypointSplit.build(lf);
            final double[] distances = splits.distances;
            final int[] times = splits.indices;
            final int startIndex = splits.startIndex;
            final int endIndex = splits.endIndex;
            double distance = splits.totalDistance;
            final int offset = splits.offset;

            // обработка значений основного маршрута
            if (!suppressDistance) {
                // Example: summary distance 12.5 and last split distance 4.0 give 12.5 - 4.0 - 1 =
                // 7.5.
                float distanceToTurn = (float) (route.routeSummary.distance - distances[distances.length - 1]) - 1;

                for (NavigatorListener listener : this.listeners) {
                    listener.onDistanceChanged(distanceToTurn);
                }
            }

            progressModel.setOffsetsAndValues(times, distances);
            // The last split distance becomes the car-park search radius, and the route's response
            // index is copied as its search state.
            carParksModel.setSearchRadius(distances[distances.length - 1]);
            carParksModel.searchState = route.response.index;
            // update a current position
            if (throttle.isIntervalElapsed()) {
                // Look-ahead time grows with speed: 50 or less gives 0, 150 gives (100/100)*240 =
                // 240, and 250 is clamped at 1.3 so it gives 312.
                int gpsOffset = Math.round(MathUtils.clampFloat((lf.position.speed - 50.0F) / 100.0F, 0.0F, 1.3F) * 240.0F);
                float segmentDistance = (float) distance;
                final RouteData data = route.routeData;
                final int nextIndex = startIndex + 1;
                final int lastSegment = data.pointCount() - 1;
                float lookAhead = 0.0F;
                // On the last segment there is nothing ahead, so lookAhead stays 0.
                if (startIndex != lastSegment) {
                    // продвигаемся вперёд по маршруту, пока время до точки меньше gpsOffset
                    int aheadIndex = nextIndex;
                    // The do-while advances at least once past nextIndex and stops when the time
                    // gained plus offset reaches gpsOffset or the last segment is hit; timeAt
                    // returns 0 past the end, so the index never leaves the data.
                    do {
                        aheadIndex++;
                    } while (offset + (timeAt(nextIndex, data) - timeAt(Math.min(aheadIndex, lastSegment), data)) < gpsOffset && aheadIndex < lastSegment);
                    lookAhead = route.getSegmentLength(nextIndex) - route.getSegmentLength(aheadIndex);
                }
                // The reported position is the split distance pushed forward by the look-ahead
                // length, so faster travel reports a point further along the route.
                float positionDistance = segmentDistance + lookAhead;

                LandmarkList landmarks = route.routeData.landmarks;
                for (NavigatorListener listener : RouteNavigator.this.listeners) {
                    listener.onPositionOnRoute(landmarks, startIndex, positionDistance);
                }
            }

            // обработка вех
            List<RouteStop> routeSplits = new ArrayList<RouteStop>(2);
            // The upcoming stop's distance adds the cumulative distance at endIndex only when the
            // stop is not on the current segment.
            int activeStop = route.findNextStop(startIndex);
            double activeStopDistance = distance + (activeStop != startIndex ? route.getCumulativeDistance(endIndex) : 0);

            int prevStop = activeStop + 1;
            RouteElement waypoint = route.findStopAt(prevStop);
            // A stop is kept only when distance times 1000 is within its range; e.g. 0.3 becomes
            // 300, which fits a range of 500.
            if (activeStopDistance * 1000 <= waypoint.range) {
                routeSplits.add(RouteNavigator.newStop(route, activeStop, waypoint, activeStopDistance));
            }

            // A second stop is considered only when the cumulative distance at the first stop is
            // positive, and its distance adds onto the first one's.
            float nextStopDistance = route.getCumulativeDistance(prevStop);
            if (nextStopDistance > 0) {
                activeStop = route.findNextStop(prevStop);
                waypoint = route.findStopAt(activeStop + 1);
                activeStopDistance += nextStopDistance;

                if (activeStopDistance * 1000 <= waypoint.range) {
                    routeSplits.add(RouteNavigator.newStop(route, activeStop, waypoint, activeStopDistance));
                }
            }
            // Runs before sorting, so waypoint state is taken from the stops in the order they
            // were added.
            updateWaypointState(routeSplits);
            // сортировка вех по расстоянию
            Collections.sort(routeSplits, (o1, o2) -> Double.compare(o1.distance, o2.distance));
            updateLaneGuidance(route, startIndex, distance);
            // A non-empty list is sent with the fix speed and the flag at the match's index. An
            // empty list reports finished only before started is set, which means only on the
            // first valid fix.
            if (!routeSplits.isEmpty()) {
                final float accuracy = lf.position.speed;
                final LocationMatchList.LocationMatch whiteMatch = lf.getMatch();
                notifyWaypointSplits(routeSplits, accuracy, whiteMatch.outer.flags[whiteMatch.index]);
            } else if (!started) notifyFinished();

            started = true;
        }

        LocationMatchList.LocationMatch whiteMatch = lf.getMatch();
        if (whiteMatch != null)
        {
            // The parking index is read as an unsigned 16-bit value; when either array is missing
            // the parking area is cleared to null.
            parkingModel.setParkingArea(whiteMatch.outer.parkingIndex != null && whiteMatch.outer.parkingAreas != null ? whiteMatch.outer.parkingAreas[whiteMatch.outer.parkingIndex[whiteMatch.index] & 0xFFFF] : null);
            parkingModel.paymentEnabled = routeDefinition.response.index == 1;
        }

        progressModel.setSpeed(lf.position.speed);

        // The renderable pairs the last progress value and arrival time with the model's current
        // time.
        final int lastIndex = progressModel.size() - 1;
        final Double value = progressModel.getValue(lastIndex);
        final Long arrivalTime = progressModel.getArrivalTime(lastIndex);
        final long now = progressModel.getTime();
        routeDefinition.renderable = new TimedValue(value, arrivalTime, now);

        // A pause is reported only on a change from a non-GPS provider to a GPS-based one, never
        // on the first fix.
        if (lastProvider != null && provider.isGpsBased() && !lastProvider.isGpsBased()) notifyPaused();
        lastProvider = provider;

        notifyLocationChanged(lf);

        if (routeDefinition != null) notifyRouteChanged(routeDefinition);

        final boolean routeReached = lf.isValid();
        final boolean newlyReset;
        // Only fresh fixes at a known speed of 20 or more count down; e.g. from 3, three such
        // fixes give 2, 1, 0, and the third sets newlyReset. NaN or slower fresh fixes leave the
        // count as it is.
        if (lf.fresh) {
            final float speed = lf.position.speed;
            newlyReset = !Float.isNaN(speed) && speed >= 20 && --validCount <= 0;
        } else {
            validCount = 3;
            newlyReset = false;
        }
        // The state block runs only when no choice is active, the navigator is not stopped, and
        // the fix is invalid or has triggered a reset; otherwise the resumed latch is handled.
        if (!!!chooseActive && !!!stopped && (!!!routeReached || newlyReset)) {
            final boolean asked;
            // Only a primary route asks. If updateWaypointState already set a state during this
            // call, that state is used without measuring the distance to the waypoint again.
            if (routeDefinition.isPrimary()) {
                if (waypointState == HandlingWaypointState.NONE) {
                    final GeoPoint position = lf.position.point;
                    boolean changed = false;
                    if (routeDefinition != null) {
                        final GeoPoint target = routeDefinition.getActiveWaypoint().getLocationNode();
                        if (target != null) {
                            // The distance to the active waypoint picks SWITCH below 0.15, CHOOSE
                            // below 0.5, and NONE otherwise.
                            setWaypointState(FPSphericalProjection.distanceApproximated(target.getLatitude(), target.getLongitude(), position.getLatitude(), position.getLongitude()));
                        }
                        changed = waypointState != HandlingWaypointState.NONE;
                    }
                    asked = changed;
                } else asked = true;
            }
            else asked = false; // only primary navigator needs asking

            if (asked) {
                final float accuracy = lf.position.speed;
                // The state is published only once navigation has started or the speed is above 3.
                // CHOOSE also sets chooseActive, which keeps this whole block skipped while it
                // stays true.
                if (started || !Float.isNaN(accuracy) && accuracy > 3) {
                    chooseActive = waypointState == HandlingWaypointState.CHOOSE;
                    notifyStateChange(waypointState);
                }

                // After asking, waypoint state is always cleared and the call ends, so invalid and
                // reset handling wait for a later fix.
                waypointState = HandlingWaypointState.NONE;
                return;
            }

            if (!!!routeReached) {
                notifyLocationInvalid(lf);
                if (pausedNotified) {
                    pausedNotified = false;
                }
                // Before the start, a fix within 1.0 of the first landmark seeds the progress
                // model with a single entry for segment 0.
                if (!!!started) {
                    final GeoPoint eye = routeDefinition.routeData.landmarks.landmarks[0];
                    final double distance = FPSphericalProjection.distanceApproximated(eye, lf.position.locationInfo.location);
                    if (distance < 1.0) {
                        final int time = timeAt(0, routeDefinition.routeData);
                        final double[] distances = new double[] {routeDefinition.getSegmentLength(0)};
                        final int[] times = new int[] {time};
                        progressModel.setOffsetsAndValues(times, distances);
                    }
                }
                return;
            }

            // A reset that finds the resumed latch set clears it and returns, so the next
            // qualifying fix can fire resumed again.
            if (newlyReset) {
                notifyReset();
                if (pausedNotified) {
                    pausedNotified = false;
                    return;
                }
            }
        }
        else {
            if (!!!pausedNotified) {
                pausedNotified = true;
                notifyResumed();
            }
        }
    }

    //  Техническая функция
    //  =========================

    private void notifyLocationChanged(LocationFix location) {
        // Waypoint listeners get the fix before navigator listeners.
        for (WaypointListener listener : waypointListeners) listener.onLocationUpdate(location);
        for (NavigatorListener listener : listeners) listener.onLocationChanged(location);
    }

    private void notifyRouteChanged(RouteDefinition route) {
        // Only waypoint listeners that report themselves inactive get the new route.
        for (WaypointListener lin : waypointListeners) {
            if (!!!lin.isActive()) lin.onRouteChanged(route);
        }
    }

    private void notifyPaused() {
        for (NavigatorListener listener : listeners) {
            listener.onNavigationPaused();
        }
    }
    //  Функции выбора маршрута
    //  ==========================

    static int timeAt(int index, RouteData data) {
        // Indexes at or past pointCount give 0, which bounds the look-ahead loop in onLocationFix.
        return index < data.pointCount() ? data.pointDetails.get(index).getTime() : 0;
    }

    /**
     * Scans points after startFrom for the first element whose payload is LaneGuidance and acts
     * only on that one; if none is found, lanes are cleared. Example: range 400 and distance 100
     * give a completion of 1 - 100/400 = 0.75, aligned when that exceeds the guidance breakpoint.
     */
    private void updateLaneGuidance(RouteDefinition route, int startFrom, double distanceSoFar) {
        final double currentDistance = distanceSoFar;

        for (int pos = startFrom; pos < route.routeData.pointCount();) {
            int index = pos + 1;

            Iterable<RouteElement> itemsByIndex = route.itemsByIndex.get(index);

            if (itemsByIndex == null) itemsByIndex = Collections.emptyList();

            for (RouteElement lane : itemsByIndex) {
                if (lane.payload instanceof LaneGuidance) {
                    LaneGuidance guidance = (LaneGuidance) lane.payload;
                    float maxDistanceM = lane.range;

                    // For the first point scanned only the current distance is used. Further
                    // points add the length difference from startFrom+1, and the sum is scaled by
                    // 1000 to compare with range.
                    float sectionLength = (float) (currentDistance + (pos == startFrom ? 0 : route.getSegmentLength(startFrom + 1) - route.getSegmentLength(index))) * 1000;
                    if (sectionLength > maxDistanceM) {
                        clearLanes();
                    } else {
                        float completed = 1 - sectionLength / maxDistanceM;
                        boolean align = completed > guidance.breakpoint;

                        for (NavigatorListener listener : listeners) {
                            listener.onGuidanceUpdate(guidance, completed, align);
                        }
                    }
                    return;
                }
            }

            pos = index;
        }

        clearLanes();
    }

    /**
     * Before start the state is cleared first. Scanning stops at the first final paid stop with no
     * change, or at the first Waypoint stop, whose distance sets the state.
     */
    private void updateWaypointState(List<RouteStop> routeSplits) {
        if (!!!started) waypointState = HandlingWaypointState.NONE;

        for (RouteStop routeSplit : routeSplits) {
            if (routeSplit.isFinalPaidStop()) return;

            final double distance = routeSplit.distance;
            if ((routeSplit.descriptor.payload instanceof Waypoint) && !routeSplit.isFinalPaidStop()) {
                setWaypointState(distance);
                return;
            }
        }
    }

    private void setWaypointState(double distance) {
        // Example: 0.1 gives SWITCH, 0.3 gives CHOOSE, and 0.7 gives NONE.
        if (distance < 0.15F) waypointState = HandlingWaypointState.SWITCH;
        else if (distance < 0.5) waypointState = HandlingWaypointState.CHOOSE;
        else waypointState = HandlingWaypointState.NONE;
    }

    private void notifyWaypointSplits(List<RouteStop> splits, float accuracy, boolean whiteMatch) {
        RouteStop nextWaypoint = null;

        for (RouteStop split : splits) {
            if (nextWaypoint != null) break;
            nextWaypoint = split;
        }

        if (nextWaypoint != null) {
            nextWaypoint.isFinalPaidStop();
        }

        // Listeners get every stop, already sorted by distance, only when the match flag is false.
        if (!!!whiteMatch) {
            RouteStop[] filtered = splits.toArray(new RouteStop[0]);
            for (NavigatorListener listener : RouteNavigator.this.listeners) {
                listener.onRoutesUpdated(filtered, accuracy);
            }
        }
    }

    private static RouteStop newStop(RouteDefinition route, int index, RouteElement element, double distance) {
        return new RouteStop(route, index, element, distance);
    }

    private static void clearGuidance(NavigatorListener routeChangedListener) {
        // A null guidance with NaN completion is the signal that clears lane hints.
        routeChangedListener.onGuidanceUpdate(null, Float.NaN, false);
    }

    /** сбрасывает подсказки полос у всех слушателей */
    public final void clearLanes() {
        for (final NavigatorListener listener : this.listeners) RouteNavigator.clearGuidance(listener);
    }

    private void notifyFinished() {
        for (NavigatorListener listener : listeners) {
            listener.onNavigationFinished();
        }
    }

    private void notifyReset() {
        for (NavigatorListener listener : listeners) {
            // Guidance is cleared for each listener just before its reset event.
            RouteNavigator.clearGuidance(listener);
            listener.onNavigationReset();
        }
    }

    private void notifyResumed() {
        for (NavigatorListener listener : listeners) {
            listener.onNavigationResumed();
        }
    }

    private void notifyLocationInvalid(LocationFix location) {
        for (NavigatorListener listener : listeners) {
            listener.onLocationInvalid(location);
            RouteNavigator.clearGuidance(listener);
        }
        // The progress model is emptied after every listener has been told of the invalid fix.
        progressModel.reset();
    }

    private void notifyStateChange(HandlingWaypointState state) {
        for (NavigatorListener listener : listeners) {
            listener.onWaypointStateChanged(state);
        }
    }


    /**
     * RouteStateListener interface
     */
    @Override
    public final void onRouteUpdated(RouteDefinition route, RouteUpdateType reason) {
        // Listeners get the route's response index and data key; the flags are then reset so the
        // new route starts from a clean state.
        final int type = route.response.index;
        final NetLocation token = route.routeData.key;

        for (NavigatorListener listener : listeners) {
            listener.onRouteChanged(type, token);
        }
        resetState();
    }

    /**
     * suppressDistance is true only when a route exists, its response index is 1, and its kind
     * (cast to RouteOptions) has liveTrips set. chooseActive and pausedNotified are left as they
     * are.
     */
    public final void resetState() {
        RouteDefinition route = routeManager.getRoute();
        final boolean allowRecenteringOffroad = route != null && !(route.response.index == 1 ? !((RouteOptions) route.response.kind).liveTrips : true);
        this.suppressDistance = allowRecenteringOffroad;
        new StringBuilder("?? -- ?? motto --> jedzie reset route naigatora wiec i pacman disabled ma byc spojny: ").append(suppressDistance);
        this.started = false;
        this.stopped = false;
        this.validCount = 3;
        this.waypointState = HandlingWaypointState.NONE;
    }



    /**
     * Clearing the route resets the same flags as an update, with no listener events.
     */
    @Override
    public final void onRouteCleared() {
        resetState();
    }

    @Override
    public final void onStopped() {}

    @Override
    public final void release() {}
}
