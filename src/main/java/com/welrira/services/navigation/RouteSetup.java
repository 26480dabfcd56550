package com.welrira.services.navigation;

import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.StorableObject;

import java.util.List;

/**
 * What an active route set was made from: the declaration, its route options and the bounds of
 * each alternative.
 */
public final class RouteSetup {

	public final PointDeclaration declaration;

	public final StorableObject options;

	public final List<BoundingBox> alternativeBounds;

	public RouteSetup(PointDeclaration declaration, StorableObject options, List<BoundingBox> alternativeBounds) {
		this.declaration = declaration;
		this.options = options;
		this.alternativeBounds = alternativeBounds;
	}
}
