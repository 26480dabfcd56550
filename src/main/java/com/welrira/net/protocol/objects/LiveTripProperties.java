/*
 * Carries the properties of a live trip: a text, index arrays for split and merge locations,
 * route-hint junctions and an optional quality, all read from and written to a TypedBundle. The
 * constructor reads only the plural index keys, while toBundle writes both the plural arrays and
 * the first element of each under a singular key, so readers of either key format find a value.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import java.util.Arrays;

public final class LiveTripProperties implements BundleProvider {

    public final String text;

    public final int[] splitLocationsIndices;

    public final int[] mergeLocationsIndices;

    public final RouteHint[] liveTripJunctions;

    public final Double quality;

    /**
     * Index arrays are kept as getIntArray returns them, and junctions go through
     * RouteHint.fromStorageArray.
     */
    public LiveTripProperties(TypedBundle bundle) {
        this.text = bundle.getString("text");
        this.splitLocationsIndices = bundle.getIntArray("split.locations.idxs");
        this.mergeLocationsIndices = bundle.getIntArray("merge.locations.idxs");
        this.liveTripJunctions = RouteHint.fromStorageArray(bundle.getBundleArray("live.trip.junctions"));
        this.quality = bundle.getDouble("quality");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();

        bundle.put("text", text);

        // the first index is also written under the singular key
        bundle.put("split.location.idx", firstIndex(splitLocationsIndices));
        bundle.put("merge.location.idx", firstIndex(mergeLocationsIndices));

        bundle.put("split.locations.idxs", splitLocationsIndices);
        bundle.put("merge.locations.idxs", mergeLocationsIndices);

        bundle.put("live.trip.junctions", liveTripJunctions);
        bundle.put("quality", quality);

        return bundle;
    }

    /**
     * Returns null for a null or empty array, so the singular key carries no value then; for {4,
     * 9} it returns 4.
     */
    private static Integer firstIndex(int[] indices) {
        if (indices != null && indices.length > 0) {
            return indices[0];
        }

        return null;
    }

    /**
     * The junctions array is printed under the label liveTripRelations.
     */
    @Override
    public final String toString() {
        return "LiveTripProperties{" +
                "text='" + text + '\'' +
                ", splitLocationsIndices=" + Arrays.toString(splitLocationsIndices) +
                ", mergeLocationsIndices=" + Arrays.toString(mergeLocationsIndices) +
                ", liveTripRelations=" + Arrays.toString(liveTripJunctions) +
                ", quality=" + quality +
                '}';
    }
}
