/*
 * Sends the current live trip track, the route's profile token and the service session code in one
 * LiveRoutesRequest, passing options as the second argument to send. The job's result is always
 * null.
 */
package com.welrira.jobs;

import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.request.LiveRoutesRequest;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.navigation.RouteSection;
import com.welrira.services.remote.RemoteSession;
import com.welrira.services.remote.ServiceStatusHost;

import java.io.IOException;

public final class LiveRoutesJob extends NetworkJob {

  private final LiveTripsSource tripsSource;
  private final RouteSection navigation;
  private final ServiceStatusHost statusHost;
  private final LiveRoutesOptions options;
  private final EventLogger logger;


  public LiveRoutesJob(LiveTripsSource tripsSource,
                       RouteSection navigation,
                       ServiceStatusHost statusHost,
                       LiveRoutesOptions options,
                       EventLogger logger)
  {
    this.tripsSource = tripsSource;
    this.navigation = navigation;
    this.statusHost = statusHost;
    this.options = options;
    this.logger = logger;
  }


  @Override
  protected final Object executeRemote(RemoteSession session) throws IOException {
    logger.log(LogCategory.LIVE_TRIPS, "--haze--", "LiveRoutesRequestJob start performing operation");
    // The track, token and session code are read when the job runs, not when it is constructed, so
    // they reflect the state at send time.
    LocationInfoList locations = tripsSource.getTrack();
    NetLocation token = navigation.profile;
    Integer sessionCode = statusHost.getSessionCode();
    session.send(new LiveRoutesRequest(locations, token, sessionCode), options);
    return null;
  }
}
