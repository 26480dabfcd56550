/*
 * Supplies the map's starting position: the packed location saved under LAST_KNOWN_LOCATION when
 * the registry has one, otherwise a hexadecimal string resource, both decoded by
 * GridPoint.fromPacked. The resource is parsed on every call, so a malformed value throws
 * NumberFormatException even when a saved location exists.
 */
package com.welrira.map;

import android.content.Context;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.resources.ResourceIds;
import com.welrira.map.control.DataSession;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

public final class InitialLocationProvider implements DataSession {

    private final Context context;
    private final DefaultRegistry registry;

    public InitialLocationProvider(DefaultRegistry registry, Context context) {
        this.context = context;
        this.registry = registry;
    }

    @Override
    public final GeoPoint getPosition() {
        long defaultLocation = Long.parseLong(this.context.getString(ResourceIds.StringResources.initial_map_location), 16);
        long loc = this.registry.contains(RegistryKeys.LAST_KNOWN_LOCATION) ? this.registry.getLong(RegistryKeys.LAST_KNOWN_LOCATION) : defaultLocation;
        return GridPoint.fromPacked(loc);
    }
}
