/*
 * Picks representative points along named lines. Each addSegment call files a segment under the
 * cluster with that name and returns it as a listener. Every point after the first that the
 * segment receives makes a link to the previous point. selectNearest finds the mean and spread of
 * link lengths across all clusters, walks clusters from longest to shortest total length, and
 * takes each cluster's longest qualifying links. Lengths and link counts are cached on first use
 * and never reset.
 */
package com.welrira.datamodel.aggregate;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.geometry.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PlaceClusterer {
    private final Map<String, Cluster> clusters = new HashMap<>();

    public PlaceClusterer() {
    }

    final Collection<PlaceResult> selectNearest(int limit, int linksPerCluster, int entryType) {
        // mean first collects the clusters' total lengths and is then divided by the link count,
        // which gives the mean link length.
        double mean = 0.0D;
        int count = 0;

        for (Cluster cluster : this.clusters.values()) {
            mean += cluster.totalLength();
            if (cluster.cachedCount < 0) {
                int linkCount = 0;
                for (Segment segment : cluster.segments) {
                    linkCount += segment.links.size();
                }
                cluster.cachedCount = linkCount;
            }
            count += cluster.cachedCount;
        }

        // Math.max keeps an empty clusterer from dividing by zero; with no links both the mean and
        // the deviation stay 0.
        double divisor = (double)Math.max(1, count);
        mean /= divisor;
        double variance = 0.0D;

        for (Cluster cluster : this.clusters.values()) {
            double deviationSum = 0.0D;

            for (Segment segment : cluster.segments) {
                double segmentSum = 0.0D;

                for (Link link : segment.links) {
                    double d = mean - link.distance;
                    segmentSum += d * d;
                }
                deviationSum += segmentSum;
            }
            variance += deviationSum;
        }

        // Links of 10, 20 and 30 give a mean of 20 and a deviation of about 8.16.
        Bounds bounds = new Bounds(mean, Math.sqrt(variance / divisor));
        List<PlaceResult> places = new ArrayList<>(limit);

        for (List<Cluster> group : this.sortedClusters()) {
            for (Cluster cluster : group) {
                for (Link link : cluster.nearestLinks(linksPerCluster, bounds)) {
                    places.add(new CompactEntry(link.point, entryType, cluster.name, cluster.weight));
                    // Returns as soon as limit results exist, so later clusters and groups are
                    // skipped.
                    if (places.size() == limit) {
                        return places;
                    }
                }
            }
        }

        return places;
    }

    // groups the clusters by total length, longest first
    private Collection<List<Cluster>> sortedClusters() {
        Map<Double, List<Cluster>> sortedClusters = new TreeMap<>(Collections.reverseOrder());

        for (Cluster cluster : this.clusters.values()) {
            // updateWeight also returns the total length used as the key; clusters of equal length
            // share one list, in HashMap order.
            Double length = cluster.updateWeight();
            List<Cluster> listx = sortedClusters.get(length);
            if (listx == null) {
                listx = new ArrayList<>();
                sortedClusters.put(length, listx);
            }
            listx.add(cluster);
        }

        return sortedClusters.values();
    }

    final PointListener addSegment(String name, int category, float weight) {
        Cluster cluster = this.clusters.get(name);
        if (cluster == null) {
            // Repeated names share one cluster, so all segments with that name are weighed and
            // measured together.
            this.clusters.put(name, (cluster = new Cluster(name)));
        }

        Segment segment = new Segment(category, weight);
        cluster.segments.add(segment);
        return segment;
    }

    private static final class Bounds {
        final double mean;
        final double stdDev;

        Bounds(double mean, double stdDev) {
            this.mean = mean;
            this.stdDev = stdDev;
        }
    }

    private static final class Cluster {
        final List<Segment> segments;
        final String name;
        float weight;
        /**
         * NaN and -1 mark the caches as not yet computed.
         */
        private double cachedTotal = Double.NaN;
        int cachedCount = -1;

        Cluster(String name) {
            this.name = name;
            this.segments = new ArrayList<>();
        }

        final double totalLength() {
            if (Double.isNaN(this.cachedTotal)) {
                double total = 0.0D;

                for (Segment segment : this.segments) {
                    total += segment.getLength();
                }

                this.cachedTotal = total;
            }

            return this.cachedTotal;
        }

        final double updateWeight() {
            double total = this.totalLength();
            double op = 0.0D;

            for (Segment segment : this.segments) {
                op += (double)segment.ordinal * segment.getLength() / total;
            }

            // op is the length-weighted mean ordinal, and adding 0.5 before the int cast rounds
            // it. A mean of 1.6 gives 2 and a weight of 0.9; a mean of 3 gives 1.1, capped at 1.0.
            // A zero-length cluster makes op NaN, which casts to 0 and gives 0.5.
            op += 0.5D;
            this.weight = (float)Math.min(0.5D + 0.2D * (double)((int)(op)), 1.0D);
            return total;
        }

        public final List<Link> nearestLinks(int howMany, Bounds bounds) {
            LinkedList<Link> nearestLinks = new LinkedList<>();

            for (Segment segment : this.segments) {
                for (Link link : Collections.unmodifiableList(segment.links)) {
                    // Keeps links longer than the mean minus a third of the deviation. With mean
                    // 20 and deviation 8.16 the cut is about 17.3, so 20 and 30 pass and 10 does
                    // not.
                    if (bounds.mean - link.distance < bounds.stdDev / 3.0D) {
                        nearestLinks.add(link);
                    }
                }
            }

            List<Link> sorted = new ArrayList<>(nearestLinks);
            Collections.sort(sorted);
            // subList is a view of the new sorted list and holds at most howMany of the longest
            // links.
            return sorted.subList(0, Math.min(howMany, sorted.size()));
        }
    }

    private static final class Link implements Comparable<Link> {
        final GeoPoint point;
        final double distance;

        // longest links first
        @Override
        public final int compareTo(Link other) {
            return Double.compare(other.distance, this.distance);
        }

        Link(GeoPoint from, GeoPoint to, float delta) {
            // The stored point comes from GeoUtils.interpolate on the two ends with the segment's
            // weight; the distance is the approximated length between the ends.
            this.point = GeoUtils.interpolate(from, to, delta);
            this.distance = FPSphericalProjection.distanceApproximated(from, to);
        }
    }

    private static final class Segment implements PointListener {
        private final float weight;
        final int ordinal;
        List<Link> links = new ArrayList<>();
        private GeoPoint last;
        private double cachedLength = Double.NaN;

        Segment(int ordinal, float weight) {
            this.ordinal = ordinal;
            this.weight = weight;
        }

        @Override
        public final void onPoint(GeoPoint point) {
            // The first point only sets last, so a segment of n points yields n - 1 links.
            if (this.last != null) {
                this.links.add(new Link(this.last, point, this.weight));
            }

            this.last = point;
        }

        final double getLength() {
            if (Double.isNaN(this.cachedLength)) {
                double summedLength = 0.0D;

                for (Link link : this.links) {
                    summedLength += link.distance;
                }

                this.cachedLength = summedLength;
            }

            return this.cachedLength;
        }
    }
}
