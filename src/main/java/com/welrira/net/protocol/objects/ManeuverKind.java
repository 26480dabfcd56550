package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * What a route element carries at its point: a maneuver, lane guidance or a waypoint.
 */
public interface ManeuverKind extends BundleProvider {
}
