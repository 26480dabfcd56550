/*
 * Callbacks through which the status task reads its request inputs from the host and pushes reply
 * data back. The task calls onStatusRequestStart when a route-request reply or a remote-service
 * error comes back, and calls onStatusRequestEnd after every attempt.
 */
package com.welrira.services.remote;

import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.services.map.MapManager;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.utils.RouteUpdateType;

public interface ServiceStatusHost {

    LocationInfoList getRequestHeader();

    NetLocation getStatusContext();

    RevisionDigest getClientInfo();

    void setDayMode(boolean isDay);

    void applyTripInfo(WarningListHolder routeTraffic);

    void applyRouteUpdate(RouteData route, RouteUpdateType type);

    Integer getSessionCode();

    void onStatusRequestEnd();

    void onStatusRequestStart();

    /**
     * Consulted by the task's hasWork, which can make the scheduler run before its minute is up.
     */
    boolean hasPendingWork();

    /**
     * Receives a pending code that was taken for a request, after every exchange that carried one
     * and from onError.
     */
    void restorePendingCode(Integer restore);

    MapManager getMapManager();

    void applyNavigationState(NavigationEvent navigationEvent);
}
