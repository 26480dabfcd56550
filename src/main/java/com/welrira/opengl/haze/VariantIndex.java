package com.welrira.opengl.haze;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.utils.IntPair;

import java.util.HashMap;
import java.util.List;

/**
 * For each call-out's route, the stretches of the route and the alternatives that share each.
 */
public interface VariantIndex {

	void rebuildIndex(List<PinpointItem> pinpoints);

	HashMap<IntPair, List<NetLocation>> variantsFor(NetLocation route);
}
