/*
 * Read-only view of one recorded history item, pairing a grid location with a waypoint and a date.
 */
package com.welrira.model.stats;

import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.Date;

public interface HistoryEntry
{
    GridPoint getLocation();

    Waypoint getPoint();

    Date getDate();
}
