/*
 * Request job that builds an object request for a waypoint and expects a WaypointResponse.
 */
package com.welrira.jobs;

import com.welrira.net.protocol.messages.WaypointResponse;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.request.ObjectRequest;

public final class WaypointRequestJob extends RequestJob<WaypointResponse> {

  public WaypointRequestJob(Waypoint waypoint) {
    // A place-descriptor location is requested as its place, and any other location as its point
    // location.
    super(waypoint.location instanceof PlaceDescriptor
            ? new ObjectRequest(waypoint.getPlace())
            : new ObjectRequest(waypoint.getPointLocation())
        , WaypointResponse.class);
  }
}
