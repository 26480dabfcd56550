/*
 * Finds where route chains cross the four edges of the listener's view area and groups the hit
 * points by chain index. groupCandidates runs collect once per edge, resetting the shared
 * collector each time and letting the snapshot visit it, and merges the hits into a TreeMap so
 * keys ascend. sortByDistance then puts the closer of each chain's first two points first.
 * selectBest reports only the lowest index and selectAll every index, each marked ambiguous or not
 * by isAmbiguous.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.opengl.selection.AlternativeSelector;
import com.welrira.opengl.haze.GeometryMatcher;
import com.welrira.opengl.haze.RenderSettings;
import com.welrira.opengl.haze.RouteSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Matches route chains against the four edges of the listener's view area. setListener
 * must be called before either select method.
 */
public final class RouteAlternatives implements AlternativeSelector {

    private final GeometryMatcher config;
    private final ProjectionMath distances;
    /**
     * Shared and reconfigured on every collect call, so searches on one instance must not overlap.
     */
    private final ChainBoundsVisitor collector;

    private RenderSettings listener;

    public RouteAlternatives(GeometryMatcher config, ChainBoundsVisitor collector, ProjectionMath metric) {
        this.config = config;
        this.collector = collector;
        this.distances = metric;
    }

    @Override
    public final RouteSearchResult selectBest(int searchRadius, List<GeoPoint> points, RouteSnapshot snapshot) {
        TreeMap<Integer, List<GeoPoint>> candidates = groupCandidates(searchRadius, points, snapshot);

        if (candidates.isEmpty()) {
            return null;
        }

        // The first entry is the lowest chain index, not the nearest hit; with no hit at all the
        // method returns null.
        int candidateIndex = candidates.firstEntry().getKey();
        List<GeoPoint> candidatePoints = candidates.firstEntry().getValue();
        boolean ambiguous = isAmbiguous(points, candidateIndex, candidatePoints);

        return new RouteSearchResult(candidateIndex, candidatePoints, ambiguous);
    }

    @Override
    public final List<RouteSearchResult> selectAll(List<GeoPoint> points, RouteSnapshot snapshot) {
        List<RouteSearchResult> result = new ArrayList<RouteSearchResult>();

        // Radius 0 is passed on as the collector's startIndex; results come out in ascending index
        // order.
        TreeMap<Integer, List<GeoPoint>> candidates = groupCandidates(0, points, snapshot);
        for (Map.Entry<Integer, List<GeoPoint>> entry : candidates.entrySet()) {
            int candidateIndex = entry.getKey();
            List<GeoPoint> candidatePoints = entry.getValue();
            boolean ambiguous = isAmbiguous(points, candidateIndex, candidatePoints);

            result.add(new RouteSearchResult(candidateIndex, candidatePoints, ambiguous));
        }

        return result;
    }

    @Override
    public final void setListener(RenderSettings listener) {
        this.listener = listener;
    }

    /**
     * candidateIndex is also used as an index into points, so it must be below points.size(). A
     * result counts as ambiguous when the view area contains that point or when more than one
     * candidate point matched.
     */
    private boolean isAmbiguous(List<GeoPoint> points, int candidateIndex, List<GeoPoint> candidatePoints) {
        GeoPoint chosenPoint = points.get(candidateIndex);
        boolean chainWasAccepted = this.listener.contains(chosenPoint);
        int alternatives = candidatePoints.size();
        return chainWasAccepted || alternatives > 1;
    }

    private void collect(TreeMap<Integer, List<GeoPoint>> chainSegments, ServicePackage<GeoPoint> maker, int radius, RouteSnapshot snapshot) {
        this.collector.matcher = config;
        this.collector.previous = maker;
        this.collector.startIndex = radius;
        // Cleared so hits from the previous edge aren't counted again. pointsByIndex holds one
        // point per index, so each edge adds at most one point to a chain, and a chain list holds
        // at most four.
        this.collector.pointsByIndex.clear();
        snapshot.accept(this.collector);
        for (Map.Entry<Integer, GeoPoint> entry : this.collector.pointsByIndex.entrySet()) {
            // Lists are appended in call order: edges AB, BC, CD, then DA. The put is
            // needed to store newly created lists.
            List<GeoPoint> points = chainSegments.get(entry.getKey());
            if (points == null) {
                points = new ArrayList<GeoPoint>();
            }
            points.add(entry.getValue());
            chainSegments.put(entry.getKey(), points);
        }
    }

    private TreeMap<Integer, List<GeoPoint>> groupCandidates(int radius, List<GeoPoint> points, RouteSnapshot snapshot) {
        TreeMap<Integer, List<GeoPoint>> chainSegments = new TreeMap<Integer, List<GeoPoint>>();
        // The fixed edge order decides the point order within each chain before sorting.
        collect(chainSegments, listener.getEdgeAB(), radius, snapshot);
        collect(chainSegments, listener.getEdgeBC(), radius, snapshot);
        collect(chainSegments, listener.getEdgeCD(), radius, snapshot);
        collect(chainSegments, listener.getEdgeDA(), radius, snapshot);

        sortByDistance(chainSegments, points);
        return chainSegments;
    }

    private void sortByDistance(TreeMap<Integer, List<GeoPoint>> chainSegments, List<GeoPoint> points) {
        for (Map.Entry<Integer, List<GeoPoint>> chain : chainSegments.entrySet()) {
            int segmentIndex = chain.getKey();
            List<GeoPoint> chainList = chain.getValue();
            // Only the first two points are compared, by distance from points.get(segmentIndex);
            // later points keep their edge order. Distances of 5 and 3 swap them, and equal
            // distances leave them as they are.
            if (chainList.size() > 1) {
                GeoPoint pointToStart = points.get(segmentIndex);
                GeoPoint a = chainList.get(0);
                GeoPoint b = chainList.get(1);
                double distA = this.distances.distance(pointToStart, a);
                double distB = this.distances.distance(pointToStart, b);
                if (distB < distA) {
                    chainList.set(0, b);
                    chainList.set(1, a);
                }
            }
        }
    }
}
