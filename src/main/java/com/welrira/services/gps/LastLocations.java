/*
 * Keeps recent location updates that are flagged as new, in a list created with a limit of 3, and
 * copies them into a LocationInfoList for LocationService.getLastLocationsSnapshot. Both methods
 * synchronize on this object because updates arrive on the GPS thread, and reset keeps the list
 * when GPS is cleared.
 */
package com.welrira.services.gps;

import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.utils.LimitedList;

import java.util.List;

final class LastLocations implements PositionListener
{
    private final List<LocationInfo> locations = new LimitedList<>(3);

    @Override
    public final synchronized void onLocationUpdate(boolean newLocation, LocationInfo locationInfo, float distance)
    {
        if (newLocation && locationInfo != null)
            locations.add(locationInfo);
    }

    public final synchronized LocationInfoList snapshot()
    {
        return new LocationInfoList(locations.toArray(new LocationInfo[locations.size()]));
    }

    @Override
    public final void reset()
    {

    }
}
