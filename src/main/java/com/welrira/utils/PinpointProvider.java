/*
 * Picks one on-screen pin position per route so that pins of different routes avoid the same route
 * segment. On the first calculate call for a route id, it walks each given stretch and asks
 * RouteVisibleChunksProvider for its visible parts. It then locates their edges with findBoundary
 * and queues a midpoint candidate per part plus two randomly placed fallbacks. Every calculate
 * call then polls that queue in pollNext, which skips candidates whose segment another route has
 * claimed and records the winner's priority. Queues, claims and counts persist until reset or
 * clearAll; only clearAll also drops the cached random factors.
 */
package com.welrira.utils;

import android.support.annotation.NonNull;
import android.util.Pair;
import android.util.TimingLogger;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.opengl.HazeLog;
import com.welrira.opengl.RouteSearchResult;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.RenderSettings;
import com.welrira.opengl.haze.VariantResolver;
import com.welrira.opengl.selection.AlternativeSelector;
import com.welrira.services.navigation.PointSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

public final class PinpointProvider implements VariantResolver {

    /**
     * Candidate queue per route id, built once by calculate and drained by pollNext across calls.
     */
    private final Map<NetLocation, Queue<Candidate>> queuesByRoute = new HashMap<>();
    /**
     * Segment claims: maps a candidate's ChunkPair to the route id whose pin was placed on it.
     * pollNext releases a route's own claims before choosing again.
     */
    private final Map<ChunkPair, NetLocation> routeByKey = new HashMap<>();
    /**
     * Priority of the last pin chosen for each route id. It is 0 when pollNext found nothing or
     * chose a zero-priority candidate.
     */
    private final Map<NetLocation, Integer> counts = new HashMap<>();
    /**
     * Random fallback factors per route id, kept across reset so that rebuilt queues place the
     * fallbacks at the same fractions.
     */
    private final Map<NetLocation, Pair<Float, Float>> pairs = new HashMap<>();
    private final RandomProvider random;

    public PinpointProvider(RandomProvider random) {
        this.random = random;
    }

    /**
     * Builds the route's candidate queue only if none is cached, then takes the next usable
     * candidate from it. Later calls for the same route therefore return later candidates until
     * reset. Each map key is a stretch given as start and end point indices. The size of its value
     * list becomes the priority of every candidate on that stretch.
     */
    @Override
    public final GeoPoint calculate(HashMap<IntPair, List<NetLocation>> list,
                                    PinpointItem pinpointItem,
                                    RenderSettings renderSettings,
                                    AlternativeSelector routeSearcher
    ) {
        NetLocation key = pinpointItem.getRouteInfo().getRouteId();
        long start = System.currentTimeMillis();

        if (!queuesByRoute.containsKey(key)) {

            TimingLogger timingLogger = new TimingLogger("TIMELOG2", "calculatePinpoints");

            NetLocation refKey = pinpointItem.getRouteInfo().getRouteId();

            Queue<Candidate> mCandidates = new PriorityQueue<>();

            // Computed once per queue build and shared by every collectChunks call below, which
            // takes its one-segment chunks from these results' indices.
            List<RouteSearchResult> routeSearchResults = routeSearcher.selectAll(
                    new ArrayList<GeoPoint>(pinpointItem.getRouteInfo().getRoute().getPoints()),
                    pinpointItem.getRouteInfo().getTree()
            );

            timingLogger.addSplit("init");

            for (final Map.Entry<IntPair, List<NetLocation>> entry : list.entrySet()) {
                final IntPair entryKey = entry.getKey();

                final int globalStartIndex = entryKey.first;
                final int globalEndIndex = entryKey.second;

                // The start index is passed twice because collectChunks compares the two to tell
                // whether it is at the very beginning of the stretch.
                List<RouteVisibleChunksProvider.ChunkCrossing> chunksCrossings = RouteVisibleChunksProvider.collectChunks(
                        pinpointItem,
                        globalStartIndex,
                        globalStartIndex,
                        globalEndIndex,
                        new ArrayList<>(),
                        renderSettings,
                        routeSearchResults
                );

                timingLogger.addSplit("get indices");

                // A value of zero yields candidates that pollNext returns without any collision
                // check.
                int priority = entry.getValue().size(); // Ile jest na tym kawałku jakichś innych tras

                for (RouteVisibleChunksProvider.ChunkCrossing chunkCrossing : chunksCrossings) {

                    if (chunkCrossing.liveState == null) {
                        continue;
                    }

                    switch (chunkCrossing.liveState) {
                        case BOTH_CROSSING:
                            // Visible part lies between the end of the first chunk and the start of the second

                            IntPair beginChunk1_2 = chunkCrossing.beginChunk;
                            IntPair endChunk1_2 = chunkCrossing.endChunk;

                            PointSource route = pinpointItem.getRouteInfo().getRoute();

                            float middleDistanceAcrossStretch1;
                            // Length of the first one-segment chunk. Searching from its middle
                            // with a half-length step finds where visibility starts inside it.
                            middleDistanceAcrossStretch1 = route.lengthBetween(beginChunk1_2.first, beginChunk1_2.second);
                            float l;
                            float r;
                            l = r = middleDistanceAcrossStretch1 / 2;
                            float searchedBegin1 = findBoundary(route, beginChunk1_2.first, l, r, true, renderSettings);
                            // Remaining chunk length beyond the found edge, passed as the from
                            // offset with beginChunk.second as the from index.
                            float searchedEnd1 = middleDistanceAcrossStretch1 - searchedBegin1;

                            float middleDistanceAcrossStretch2;
                            middleDistanceAcrossStretch2 = route.lengthBetween(endChunk1_2.first, endChunk1_2.second);
                            l = r = middleDistanceAcrossStretch2 / 2;
                            // With leftReference false, the search moves right while the point is
                            // visible, so it settles where visibility ends inside the second
                            // chunk.
                            float searchedBegin2 = findBoundary(route, endChunk1_2.first, l, r, false, renderSettings);

                            mCandidates.add(
                                    createCandidateUnflagged(
                                            pinpointItem,
                                            priority,
                                            entryKey,
                                            route,
                                            beginChunk1_2.second,
                                            searchedEnd1,
                                            endChunk1_2.first,
                                            searchedBegin2
                                    )
                            );

                            break;
                        case BEGINNING_CROSSING:
                            // Visible part starts inside the chunk and runs to the end of the stretch

                            IntPair search = chunkCrossing.beginChunk;
                            route = pinpointItem.getRouteInfo().getRoute();

                            float middleDistanceAcrossStretch;
                            middleDistanceAcrossStretch = route.lengthBetween(search.first, search.second);
                            l = r = middleDistanceAcrossStretch / 2;
                            // Same start-edge search as for the first chunk of BOTH_CROSSING. The
                            // candidate then runs to the stretch end with no end offset.
                            searchedBegin1 = findBoundary(route, search.first, l, r, true, renderSettings);
                            searchedEnd1 = middleDistanceAcrossStretch - searchedBegin1;

                            mCandidates.add(
                                    createCandidateUnflagged(
                                            pinpointItem,
                                            priority,
                                            entryKey,
                                            route,
                                            search.second,
                                            searchedEnd1,
                                            globalEndIndex,
                                            0
                                    )
                            );

                            break;
                        case ENDING_CROSSING:
                            // Visible part runs from the start of the stretch into the chunk
                            search = chunkCrossing.endChunk;
                            route = pinpointItem.getRouteInfo().getRoute();
                            middleDistanceAcrossStretch = route.lengthBetween(search.first, search.second);

                            l = r = middleDistanceAcrossStretch / 2;
                            // End-edge search in the end chunk; the candidate spans from the
                            // stretch start to that edge.
                            searchedBegin1 = findBoundary(route, search.first, l, r, false, renderSettings);

                            mCandidates.add(
                                    createCandidateUnflagged(
                                            pinpointItem,
                                            priority,
                                            entryKey,
                                            route,
                                            globalStartIndex,
                                            0,
                                            search.first,
                                            searchedBegin1
                                    )
                            );

                            break;

                        case ALL_IN:
                            // The whole stretch is used

                            mCandidates.add(
                                    createCandidateUnflagged(
                                            pinpointItem,
                                            priority,
                                            entryKey,
                                            pinpointItem.getRouteInfo().getRoute(),
                                            globalStartIndex,
                                            0,
                                            globalEndIndex,
                                            0
                                    )
                            );

                            break;
                    }
                }

                timingLogger.addSplit("get middle point");
            }

            // Fallbacks are added after all regular candidates, so they copy the span of whichever
            // candidate then heads the queue.
            addRandomized(mCandidates, pinpointItem);

            // refKey is the same route id as key, so the next call for this route skips the build.
            queuesByRoute.put(refKey, mCandidates);

            timingLogger.addSplit("setting values");
            timingLogger.dumpToLog();
        }

        final GeoPoint result;
        result = pollNext(pinpointItem);

        return result;
    }

    /**
     * Drops queues, claims and counts but keeps the random factors in pairs.
     */
    @Override
    public final void reset() {
        queuesByRoute.clear();
        routeByKey.clear();
        counts.clear();
    }

    @Override
    public final int getCount(PinpointItem pinpointItem) {
        NetLocation key = pinpointItem.getRouteInfo().getRouteId();
        if (counts.containsKey(key)) {
            return counts.get(key);
        } else {
            return 0;
        }
    }

    @Override
    public final void clearAll(List<PinpointItem> pinpointItems) {
        counts.clear();
        routeByKey.clear();
        queuesByRoute.clear();
        pairs.clear();
    }

    /**
     * Releases this route's claims first, so its own previous segment is not treated as taken.
     * Each examined candidate is removed from the queue whether it wins or not.
     */
    private GeoPoint pollNext(PinpointItem pinpointItem) {
        NetLocation key1 = pinpointItem.getRouteInfo().getRouteId();
        NetLocation key2 = pinpointItem.getRouteInfo().getRouteId();

        Candidate poll = null;

        // Reset to 0 so that a failed or zero-priority pick leaves no count from the previous
        // call.
        counts.put(key2, 0);

        Iterator<Map.Entry<ChunkPair, NetLocation>> i = routeByKey.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<ChunkPair, NetLocation> next = i.next();
            NetLocation key = next.getValue();
            if (key.equals(key2)) {
                i.remove();
            }
        }

        // Skipping candidates that would cause a collision

        while (!queuesByRoute.get(key1).isEmpty()) {
            poll = queuesByRoute.get(key1).poll();

            boolean collideCrossing = true;

            // A candidate with priority 0 or less is returned at once, with no collision check and
            // no claim recorded.
            if (poll.priority <= 0) {
                break;
            }

            for (Map.Entry<ChunkPair, NetLocation> chunkGeoPointEntry : routeByKey.entrySet()) {
                if (chunkGeoPointEntry.getKey().equals(poll.crossing)) {
                    collideCrossing = false;
                    break;
                }
            }

            // Free segment: record the priority and claim the segment for this route so that other
            // routes' picks avoid it.
            if (collideCrossing) {
                counts.put(key1, poll.priority);
                routeByKey.put(poll.crossing, key1);
                break;
            }

            // Nothing is returned if every remaining candidate collides
            poll = null;
        }

        HazeLog.logNothingAtEnd();

        // Null when every remaining candidate collided or the queue was already empty.
        if (poll != null) {
            return poll.node;
        } else {
            return null;
        }
    }

    /**
     * Adds two forward-flagged copies of the current queue head at factors from pairs: one from
     * 0.7 up to 0.9 and one from 0.1 up to 0.3, with a random boolean deciding which comes first.
     * Being forward, they sort after the head's unflagged candidates of equal priority, so they
     * are polled only after those. For example, firstHigh true with draws of 0.5 and 0.25 gives
     * factors 0.8 and 0.15.
     */
    private void addRandomized(Queue<Candidate> mCandidates, PinpointItem pinpointItem) {
        NetLocation mKey = pinpointItem.getRouteInfo().getRouteId();
        // We need some candidates (not empty list)
        Candidate candidate = mCandidates.peek();

        // An empty queue gets no fallbacks, since there is no span to copy.
        if (candidate == null) {
            return;
        }

        Pair<Float, Float> pair;

        if (pairs.containsKey(mKey)) {
            pair = pairs.get(mKey);
        } else {
            boolean firstHigh = random.nextBoolean();
            float a = (firstHigh ? 0.7f : 0.1f) + random.nextFloat() * 0.2f;
            float b = (!firstHigh ? 0.7f : 0.1f) + random.nextFloat() * 0.2f;
            pair = new Pair<>(a, b);
            pairs.put(mKey, pair);
        }

        // Arguments come from the head as stored: its toRange as the visible indices, and its
        // fromRange ends with their offsets as the span.
        for (int i = 0; i < 2; i++) {
            mCandidates.add(
                    createCandidate(
                            true,
                            i == 0 ? pair.first : pair.second,
                            pinpointItem,
                            candidate.priority,
                            candidate.toRange,
                            pinpointItem.getRouteInfo().getRoute(),
                            candidate.fromRange.first,
                            candidate.fromOffset,
                            candidate.fromRange.second,
                            candidate.toOffset
                    )
            );
        }
    }

    /**
     * Binary search for where visibility changes inside a chunk starting at route index begin. poi
     * is the distance along it and step the last move size. Each call halves step and moves by it,
     * returning once the incoming step is below 0.01. With leftReference it moves left while the
     * point is visible, finding where visibility starts; otherwise it moves right while visible,
     * finding where it ends. A 100-unit chunk starts at 50 with step 50, then moves 25, 12.5 and
     * so on, and returns after 14 calls.
     */
    private static float findBoundary(
            PointSource route,
            int begin,
            float poi,
            float step,
            boolean leftReference,
            RenderSettings screenSettings
    ) {
        boolean pointVisible = screenSettings.contains(route.pointAt(begin, poi));
        float nextPos = poi;

        if (step < 0.01f) {
            return nextPos;
        } else {
            step = step / 2;
        }

        boolean scrollLeft = false;

        if (leftReference) {
            scrollLeft = pointVisible;
        } else {
            // Szukaj prawej granicy istnienia
            scrollLeft = !pointVisible;
        }

        if (scrollLeft) {
            nextPos -= step;
        } else {
            nextPos += step;
        }

        return findBoundary(route, begin, nextPos, step, leftReference, screenSettings);
    }

    /**
     * One possible pin: node is the point, priority and forward drive queue order, and crossing is
     * the segment claimed if it wins. fromRange and the two offsets record the span node was taken
     * from; toRange is the index pair that crossing is built from.
     */
    public static final class Candidate implements Comparable {

        public final float score;
        public final int priority;
        public final boolean forward;

        public final GeoPoint node;
        public final IntPair fromRange;
        public final float fromOffset;
        public final float toOffset;
        public final IntPair toRange;

        public final ChunkPair crossing;

        public Candidate(PinpointItem pinpointItem, int priority, float score, boolean forward, GeoPoint node, IntPair fromRange,
                         float fromOffset, float toOffset, IntPair toAsPair) {
            this.score = score;
            this.priority = priority;
            this.forward = forward;
            this.node = node;
            this.fromRange = fromRange;
            this.fromOffset = fromOffset;
            this.toOffset = toOffset;
            this.toRange = toAsPair;
            // crossing pairs the route points at toRange's two indices, so both must be valid
            // indices into the route's point list.
            List<GridPoint> route = pinpointItem.getRouteInfo().getRoute().getPoints();
            crossing = new ChunkPair(route.get(toAsPair.first), route.get(toAsPair.second));
        }

        /**
         * Orders the PriorityQueue head-first by lowest priority, then unflagged before forward,
         * then highest score. Ties on all three return 1.
         */
        @Override
        public final int compareTo(@NonNull Object another) {
            Candidate candidate = (Candidate) another;

            if (this.priority < candidate.priority) {
                return -1;
            }

            if (this.priority > candidate.priority) {
                return 1;
            }

            if (!this.forward && candidate.forward) {
                return -1;
            }

            if (this.forward && !candidate.forward) {
                return 1;
            }

            if (this.score > candidate.score) {
                return -1;
            }

            return 1;
        }
    }

    /**
     * Identifies a route segment by its two end points for claim checks in pollNext. Equality
     * needs the exact ChunkPair class and equal points in the same order.
     */
    public static class ChunkPair {
        public final GeoPoint first;
        public final GeoPoint second;

        public ChunkPair(GeoPoint first, GeoPoint second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (!o.getClass().equals(ChunkPair.class)) {
                return false;
            }

            if (this == o) return true;

            ChunkPair chunkPair = (ChunkPair) o;

            return first.equals(chunkPair.first) && second.equals(chunkPair.second);
        }

        @Override
        public String toString() {
            return first.toString() + " -_-_-_- " + second.toString();
        }
    }

    /**
     * Midpoint candidate: factor 0.5 and not forward.
     */
    private static Candidate createCandidateUnflagged(
            PinpointItem pinpointItem,
            int priority,
            IntPair viewableIndices,
            PointSource route,
            int globalStartIndex,
            float fromOffset,
            int globalEndIndex,
            float toOffset
    ) {
        return createCandidate(
                false,
                0.5f,
                pinpointItem,
                priority,
                viewableIndices,
                route,
                globalStartIndex,
                fromOffset,
                globalEndIndex,
                toOffset

        );
    }

    /**
     * Places the pin at pos = (lengthBetween(fromIndex, toIndex) + toOffset - fromOffset) *
     * factor, measured from fromIndex. For length 200, fromOffset 30, toOffset 10 and factor 0.5,
     * pos is 180 * 0.5 = 90. fromRange becomes (fromIndex, toIndex), and viewableIndices becomes
     * the candidate's toRange.
     */
    private static Candidate createCandidate(
            boolean forward,
            float factor,
            PinpointItem pinpointItem,
            int priority,
            IntPair viewableIndices,
            PointSource route,

            int fromIndex,
            float fromOffset,
            int toIndex,
            float toOffset
    ) {

        float pos = route.lengthBetween(fromIndex, toIndex);
        pos = pos + toOffset;
        pos = pos * factor - (fromOffset * factor);
        IntPair fromAsPair = new IntPair(fromIndex, toIndex);

        // Correct position if it's outside left range
        if (pos < 0) {
            // A negative position restarts the lookup one index earlier. pos becomes
            // lengthBetween(fromIndex - 1, toIndex) minus fromOffset plus fromOffset * factor, and
            // the point is read from fromIndex - 1, while fromRange keeps the original indices.
            int newLookupStartPoint = fromIndex - 1;
            pos = route.lengthBetween(newLookupStartPoint, toIndex) - fromOffset;
            pos += (fromOffset * factor);

            return new Candidate(
                    pinpointItem,
                    priority,
                    pos,
                    forward,
                    route.pointAt(newLookupStartPoint, pos),
                    fromAsPair,
                    fromOffset,
                    toOffset,
                    viewableIndices
            );
        }

        GeoPoint geoPoint = route.pointAt(fromIndex, pos);


        // The score is the position itself, so among candidates with equal priority and flag, the
        // one farthest along its span is polled first.
        return new Candidate(pinpointItem, priority, pos, forward, geoPoint, fromAsPair, fromOffset, toOffset, viewableIndices);
    }
}
