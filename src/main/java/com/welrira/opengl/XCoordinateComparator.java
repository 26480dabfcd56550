/*
 * Orders pairs by the first screen-position coordinate of their item, smallest first; equal values
 * tie. Only the pair's first element is read.
 */
package com.welrira.opengl;

import android.util.Pair;

import com.welrira.opengl.haze.PinpointItem;

import java.util.Comparator;

public final class XCoordinateComparator implements Comparator<Pair<PinpointItem, ?>> {
	@Override
	public final int compare(Pair<PinpointItem, ?> left, Pair<PinpointItem, ?> right) {
		PinpointItem leftItem = left.first;
		PinpointItem rightItem = right.first;

        // Index 0 of the route info's screen position is the value compared.
        if (leftItem.getRouteInfo().getScreenPosition()[0] > rightItem.getRouteInfo().getScreenPosition()[0]) {
            return 1;
        } else if (leftItem.getRouteInfo().getScreenPosition()[0] < rightItem.getRouteInfo().getScreenPosition()[0]) {
            return -1;
        } else return 0;
	}
}
