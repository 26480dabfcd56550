package com.welrira.services.map;

import com.welrira.net.protocol.objects.NetLocation;

/**
 * The route alternatives shown on the map; a tap on one selects it.
 */
public interface AlternativesLayer {

	void select(NetLocation routeKey);
}
