/*
 * Orders item and variant-map pairs by how many of their variants are marked overlapped, fewest
 * first.
 */
package com.welrira.opengl;

import android.util.Pair;

import com.welrira.opengl.haze.PinpointItem;

import java.util.Comparator;
import java.util.Map;

public final class VisibleVariantComparator implements Comparator<Pair<PinpointItem, Map<EHazeVariant, VariantSpec>>> {
	/**
	 * Counts specs with overlapped set, so an empty map counts zero.
	 */
	private static int countVisibleVariants(Map<EHazeVariant, VariantSpec> haze) {
		int count = 0;
		for (VariantSpec s : haze.values()) {
			if (s.overlapped) {
				count++;
			}
		}
		return count;
	}

	@Override
	public final int compare(Pair<PinpointItem, Map<EHazeVariant, VariantSpec>> o1, Pair<PinpointItem, Map<EHazeVariant, VariantSpec>> o2) {
		// Ascending order: a pair with 1 overlapped variant sorts before one with 3.
		return Integer.compare(countVisibleVariants(o1.second), countVisibleVariants(o2.second));
	}
}
