/*
 * A feature source whose items also carry a Warning payload.
 */
package com.welrira.datamodel.maps;

import com.welrira.net.protocol.objects.Warning;

public interface RouteObjectSource extends FeatureSource {

	public Warning payload();
} // RouteObjectSource
