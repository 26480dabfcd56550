/*
 * Read-only view of a point shown in an info panel: its location, waypoint, map icon and two state
 * flags.
 */
package com.welrira.ui.model;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.graphics.MapGraphic;

public interface InfoSource {

    GeoPoint getDataSource();

    Waypoint getPoint();

    MapGraphic getIcon();

    boolean isActive();

    boolean isSelected();
}
