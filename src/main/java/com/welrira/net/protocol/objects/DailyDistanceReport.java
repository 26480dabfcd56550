/*
 * One day's distance record: a date string, an array of DistanceGraph values and a total distance.
 * The constructor reads them from a TypedBundle and toBundle writes them back under the same keys.
 * equals and hashCode cover all three fields, comparing the graphs element by element through
 * Arrays.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import java.util.Arrays;

public final class DailyDistanceReport implements BundleProvider {
    public final String date;
    public final DistanceGraph[] graphs;
    public final long totalDistance;

    public DailyDistanceReport(TypedBundle bundle) {
        this.date = bundle.getString("date");
        this.graphs = parseGraphs(bundle.getBundleArray("graphs"));
        // Unboxed with longValue, so if getLong returns null for "total.distance" this throws
        // NullPointerException.
        this.totalDistance = bundle.getLong("total.distance").longValue();
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("date", this.date);
        bundle.put("graphs", this.graphs);
        bundle.put("total.distance", this.totalDistance);
        return bundle;
    }

    private static DistanceGraph[] parseGraphs(TypedBundle[] bundles) {
        // Same length and order as the input; an empty input gives an empty array.
        DistanceGraph[] graphs = new DistanceGraph[bundles.length];

        for(int i = 0; i < bundles.length; ++i) {
            graphs[i] = new DistanceGraph(bundles[i]);
        }

        return graphs;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            DailyDistanceReport other = (DailyDistanceReport)o;
            if(this.totalDistance != other.totalDistance) {
                return false;
            } else {
                if(this.date != null) {
                    if(!this.date.equals(other.date)) {
                        return false;
                    }
                } else if(other.date != null) {
                    return false;
                }

                // Arrays.equals compares each graph with its own equals and treats two null arrays
                // as equal.
                return Arrays.equals(this.graphs, other.graphs);
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // A null date contributes 0. The long is folded to an int by XORing its high and low
        // halves: for 2^32 + 5 the shift gives 1 and the cast keeps 5 ^ 1 = 4.
        int result = 31 * (this.date != null?this.date.hashCode():0);
        return 31 * (result + Arrays.hashCode(this.graphs)) + (int)(this.totalDistance ^ this.totalDistance >>> 32);
    }
}
