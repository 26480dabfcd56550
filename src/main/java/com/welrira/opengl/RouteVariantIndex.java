/*
 * Builds, for each route id, a map from index intervals along the pinpoint's route to the junction
 * route tokens whose overlaps do not cover that interval. rebuildIndex replaces the whole index on
 * each call. For every split/merge range of the route, it collects boundaries from the range
 * itself and from each junction hint's overlaps, cuts the range at the sorted boundaries, and
 * lists for each piece the hint tokens that do not cover it. variantsFor returns the map for a
 * route id, or null if none was built.
 */
package com.welrira.opengl;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RouteHint;
import com.welrira.opengl.api.RouteInfo;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.utils.IntPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteVariantIndex implements com.welrira.opengl.haze.VariantIndex {

	private static final String TAG = "bz";
	private final HashMap<NetLocation, HashMap<IntPair, List<NetLocation>>> variantsByPosition = new HashMap<NetLocation, HashMap<IntPair, List<NetLocation>>>();

	public RouteVariantIndex() {
	}

	@Override
	public final void rebuildIndex(List<PinpointItem> newPinpoints) {
		final long start = System.currentTimeMillis();
		variantsByPosition.clear();
		// A null list leaves the index empty.
		if (newPinpoints == null) return;
		// debug values below are not used further
		Object[] countArgs = {newPinpoints.size()};
		for (PinpointItem pinpoint : newPinpoints) {
			final RouteInfo spec = pinpoint.getRouteInfo();
			final int[] startIndexes = spec.getSplitIndexes();
			final int[] endIndexes = spec.getMergeIndexes();
			Object[] indexArgs = {Arrays.toString(startIndexes), Arrays.toString(endIndexes)};

			for (RouteHint hint : spec.getJunctions()) {
				int[] splits = hint.splitIndexes;
				int[] merges = hint.mergeIndexes;
				Object[] splitArgs = {hint.routeToken.hashCode(), Arrays.toString(splits)};
				Object[] mergeArgs = {hint.routeToken.hashCode(), Arrays.toString(merges)};
			}

			final int[] startIndices = spec.getSplitIndexes();
			final int[] endIndices = spec.getMergeIndexes();

			Object[] labelArgs = {spec.getLabel()};

			HashMap<IntPair, List<NetLocation>> indexMap = new HashMap<IntPair, List<NetLocation>>();

			// startIndices and endIndices pair up by position, so endIndices must be at least as
			// long as startIndices.
			for (int i = 0; i < startIndices.length; i++) {
				int pinpointStartIndex = startIndices[i];
				int pinpointEndIndex = endIndices[i];
				Set<Integer> orderedIndexes = new HashSet<Integer>();
				HashMap<NetLocation, List<IntPair>> variantsByRouteStartIndex = new HashMap<NetLocation, List<IntPair>>();

				orderedIndexes.add(pinpointStartIndex);
				orderedIndexes.add(pinpointEndIndex);

				if (spec.getJunctions().length > 0) {
					for (final RouteHint hint : spec.getJunctions()) {
						List<IntPair> intervals = collectIntervals(hint, orderedIndexes, pinpointStartIndex, pinpointEndIndex);
						variantsByRouteStartIndex.put(hint.routeToken, intervals);
					}
				}

				List<Integer> temp = new ArrayList<Integer>(orderedIndexes);
				Collections.sort(temp);
				// Consecutive sorted boundaries form the pieces. For range [10,50] with one hint
				// overlapping [20,40], the pieces are (10,20), (20,40) and (40,50), and the hint's
				// token lands only in the first and last because its interval covers (20,40).
				for (int j = 1; j < temp.size(); j++) {
					final IntPair currentInterval = new IntPair(temp.get(j - 1), temp.get(j));
					if (variantsByRouteStartIndex.size() > 0) {
						for (Map.Entry<NetLocation, List<IntPair>> entry : variantsByRouteStartIndex.entrySet()) {
							// The list for a piece is fetched again for each hint, so tokens from
							// several hints build up in one list. A list left by an earlier range
							// with the same piece is extended as well.
							List<NetLocation> variants = indexMap.get(currentInterval);
							if (variants == null) {
								variants = new ArrayList<NetLocation>();
							}
							boolean hasOverride = false;
							for (IntPair intervalOverrides : entry.getValue()) {
                                if (intervalOverrides.first <= currentInterval.first && currentInterval.second <= intervalOverrides.second) {
                                    hasOverride = true;
                                    break;
                                }
							}
							if (!hasOverride) {
								variants.add(entry.getKey());
							}
							indexMap.put(currentInterval, variants);
						}
					} else {
						// With no junctions, every piece maps to an empty list.
						indexMap.put(currentInterval, new ArrayList<NetLocation>());
					}
				}
			}
			// A later pinpoint with the same route id replaces the earlier map.
			variantsByPosition.put(pinpoint.getRouteInfo().getRouteId(), indexMap);
		}

		Object[] elapsedArgs = {System.currentTimeMillis() - start};
	}

	@Override
	public final HashMap<IntPair, List<NetLocation>> variantsFor(NetLocation position) {
		return variantsByPosition.get(position);
	}

	/**
	 * Clips each split/merge pair of the hint to the pinpoint range and adds the clipped ends that
	 * fall inside the range as boundaries. A split counts as inside even at either end of the
	 * range, but a merge counts only when strictly inside. For range [10,50], pair 5–30 gives
	 * (10,30) and boundary 30, and pair 30–60 gives (30,50) and boundary 30. Pair 0–100 surrounds
	 * the range and gives (10,50) with no boundary, while a pair wholly outside adds nothing.
	 */
	private static List<IntPair> collectIntervals(final RouteHint hint, final Set<Integer> orderedIndexes, final int pinpointStartIndex, final int pinpointEndIndex) {
		List<IntPair> intervals = new ArrayList<IntPair>();
		final int[] splitIndices = hint.splitIndexes;
		final int[] mergeIndices = hint.mergeIndexes;
		for (int j = 0; j < splitIndices.length; j++) {
			int startIndex = splitIndices[j];
			int endIndex = mergeIndices[j];

			boolean startInside = (pinpointStartIndex <= startIndex && startIndex <= pinpointEndIndex);
			boolean endInside = (pinpointStartIndex < endIndex && endIndex < pinpointEndIndex);
			boolean surrounds = (startIndex <= pinpointStartIndex && pinpointEndIndex <= endIndex);

			if (startInside && endInside) {
				orderedIndexes.add(startIndex);
				orderedIndexes.add(endIndex);
				intervals.add(new IntPair(startIndex, endIndex));
			} else if (startInside) {
				orderedIndexes.add(startIndex);
				intervals.add(new IntPair(startIndex, pinpointEndIndex));
			} else if (endInside) {
				orderedIndexes.add(endIndex);
				intervals.add(new IntPair(pinpointStartIndex, endIndex));
			} else if (surrounds) {
				intervals.add(new IntPair(pinpointStartIndex, pinpointEndIndex));
			}
		}
		return intervals;
	}

}
