/*
 * One listener type for route updates and for outcomes of a WaypointRequestJob returning a
 * WaypointResponse.
 */
package com.welrira.ui.activity.misc;

import com.welrira.jobs.WaypointRequestJob;
import com.welrira.net.protocol.messages.WaypointResponse;
import com.welrira.services.navigation.state.RouteUpdateListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

public interface RouteJobListener extends RouteUpdateListener, JobOutcomeCallback<WaypointResponse, WaypointRequestJob> {
}
