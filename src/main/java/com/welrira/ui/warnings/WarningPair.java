package com.welrira.ui.warnings;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.Warning;

/**
 * A warning found near the position for the current fix: the warning, whether it lies ahead of
 * the course, and the line along the route it covers (null when it has none).
 */
public interface WarningPair {

	Warning getWarning();

	boolean isAhead();

	Iterable<GeoPoint> getGeometry();
}
