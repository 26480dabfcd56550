package com.welrira.services.navigation.routes;

import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;

import java.util.ArrayList;
import java.util.List;

public final class RouteComparer {
    public RouteHolder owner;
    public List<RouteDefinition> segments;

    /**
     * Returns one bounding box per definition, in input order, taken from its routeSummary bounds. An
     * empty list gives an empty result.
     */
    public static List<BoundingBox> extractMapItems(List<RouteDefinition> routeDefinitions) {
        List<BoundingBox> result = new ArrayList<BoundingBox>();

        for (RouteDefinition routeDefinition : routeDefinitions)
            result.add(routeDefinition.routeSummary.bounds);
        return result;
    }

    /** Returns true unless every new segment has a matching token among the stored segments. */
    public final boolean hasChanged(List<RouteDefinition> newSegments) {
        if (this.segments == null)
            return true;
        // Equal sizes are required because the loop below only checks that each new token has some
        // equal stored token. A stored token may match several new ones.
        if (newSegments.size() != this.segments.size())
            return true;

        for (RouteSection section : newSegments) {
            NetLocation newToken = section.profile;

            boolean foundEqual = false;
            for (RouteSection oldSection : this.segments) {
                // Tokens are compared with equals, so two sections count as equal when their
                // profile tokens are equal.
                if (oldSection.profile.equals(newToken)) {
                    foundEqual = true;
                    break;
                }
            }
            if (!foundEqual)
                return true;
        }

        return false;
    }
}
