/*
 * Orders pinpoint items by their route quality, highest first, so a sort puts the best-quality
 * route at the front.
 */
package com.welrira.opengl;

import com.welrira.opengl.haze.PinpointItem;

import java.util.Comparator;

public final class EntryQualityComparator implements Comparator<PinpointItem> {
	@Override
	public final int compare(PinpointItem leftEntry, PinpointItem rightEntry) {
		return compareQuality(leftEntry, rightEntry);
	}

	public static int compareQuality(PinpointItem left, PinpointItem right) {
		// Qualities are compared as doubles, so a null quality would throw when unboxed.
		double leftEntryQuality = left.getRouteInfo().getQuality();
		double rightEntryQuality = right.getRouteInfo().getQuality();

		if (leftEntryQuality > rightEntryQuality)
			return -1;
		if (leftEntryQuality < rightEntryQuality)
			return 1;
		return 0;
	}
}
