package com.welrira.opengl.haze;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.opengl.selection.AlternativeSelector;
import com.welrira.utils.IntPair;

import java.util.HashMap;
import java.util.List;

/**
 * Picks the map point where a route's call-out is anchored, given the stretches it shares with
 * the other routes. getCount is the rank of the candidate a route last claimed.
 */
public interface VariantResolver {

	GeoPoint calculate(HashMap<IntPair, List<NetLocation>> territories, PinpointItem item, RenderSettings settings,
			AlternativeSelector selector);

	void reset();

	int getCount(PinpointItem item);

	void clearAll(List<PinpointItem> items);
}
