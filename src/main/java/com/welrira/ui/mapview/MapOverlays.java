package com.welrira.ui.mapview;

import android.content.Context;

import com.welrira.net.protocol.objects.WarningListHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The overlays of the map, in the order they were added, and the warnings at the route's source
 * and destination points (null while there are none).
 */
public final class MapOverlays {

    public final Map<String, MapOverlay> items = new LinkedHashMap<String, MapOverlay>();

    public WarningListHolder sourcePoint;

    public WarningListHolder destinationPoint;

    public MapOverlays(Context context) {
    }
}
