package com.welrira.services.navigation;

import com.welrira.net.protocol.objects.PointDeclaration;

/**
 * Takes a route declaration the user made or changed: the route history learns its start and
 * destination, the map manager keeps it as the current route's declaration.
 */
public interface PointListener {

	void storePointFromDeclaration(PointDeclaration declaration);
}
