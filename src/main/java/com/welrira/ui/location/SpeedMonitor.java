/*
 * Watches the precision of incoming fixes after a reset and, at most once per reset, asks the map
 * manager to check rerouting when precision goes from above 100 to accurate while the route
 * request has a limit. reset arms the monitor and marks the next update as the first; update
 * decides whether to disarm or trigger, and records the reading for the next call. Until reset is
 * first called the monitor is unarmed, so it never triggers.
 */
package com.welrira.ui.location;

import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.services.map.MapManager;

public class SpeedMonitor {
    private static final String TAG = "d";
    private boolean armed;
    private boolean pending;
    /**
     * Holds the previous fix's precision, despite its name.
     */
    private Float lastSpeed;
    private final MapManager mapManager;
    private int stableCount;

    public SpeedMonitor(MapManager mapManager) {
        this.mapManager = mapManager;
    }

    public synchronized void reset() {
        this.lastSpeed = null;
        this.armed = true;
        this.pending = true;
        this.stableCount = 0;
    }

    public synchronized void update(LocationInfo info) {
        // Without a map manager the update is ignored completely, so lastSpeed stays as it was.
        if (mapManager == null) {
            return;
        }
        Float speed = info.getPrecision();
        boolean accurate = speed == null || (speed < 100.0f);
        // If the first fix after a reset is already accurate, the monitor disarms at once and
        // never triggers.
        if (this.pending) {
            this.pending = false;
            if (accurate) {
                armed = false;
            }
        }
        PointDeclaration request = mapManager.getRouteRequest();
        // After reset, precision readings of 150, 120 and 30 trigger on the third: 120 is above
        // 100, 30 is accurate, and the monitor then disarms.
        if (this.armed && this.lastSpeed != null && request != null) {
            boolean hasTarget = request.limit != null;
            if (this.lastSpeed > 100.0f && accurate && hasTarget) {
                mapManager.checkRerouteThrottle();
                this.armed = false;
            }
        }
        this.lastSpeed = speed;
    }
}
