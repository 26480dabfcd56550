package com.welrira.net.protocol.objects;

/**
 * A route element payload that marks a stop on the route (a waypoint or a named cue) rather than a
 * plain maneuver.
 */
public interface CompactEntry extends ManeuverKind {
}
