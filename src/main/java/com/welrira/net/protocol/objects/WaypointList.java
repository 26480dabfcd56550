package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

import java.util.Collection;

public final class WaypointList extends ArrayCollection<Waypoint> {

    public WaypointList(Collection<Waypoint> collection) {
        // Copies the collection into an array in its iteration order.
        this(collection.toArray(new Waypoint[collection.size()]));
    }

    public WaypointList(Waypoint[] array) {
        super(array);
    }

    public WaypointList(TypedBundle bundle) {
        this(parseWaypoints(bundle.getBundleArray("waypoints")));
    }

    private static Waypoint[] parseWaypoints(TypedBundle[] bundles) {
        Waypoint[] waypoints = new Waypoint[bundles.length];
        for(int c = 0; c < bundles.length; ++c)
            waypoints[c] = new Waypoint(bundles[c]);
        return waypoints;
    }

    @Override
    public TypedBundle toBundle() {
        return putInto(new TypedBundle(), "waypoints");
    }

    /**
     * Compares waypoints pairwise by position in both lists.
     * 
     * @param wpts1 first waypoints set
     * @param wpts2 second waypoints set
     * @return true if both lists have the same length and every pair of waypoints intersects
     */
    public static boolean sameWaypoints(WaypointList wpts1, WaypointList wpts2) {
        // wpts1 must not be null because it is dereferenced, while a null wpts2 simply returns
        // false. The match is by index, so the same waypoints in a different order do not match.
        if (wpts2 == null)
            return false;
        else if (wpts1.elements.length != wpts2.elements.length)
            return false;
        
        final int len = wpts1.elements.length;
        for (int i = 0; i < len; i++) {
            final Waypoint firstWaypoint = wpts1.elements[i];
            final Waypoint secondWaypoint = wpts2.elements[i];
            
            // Only whether intersect returns null matters here, not which waypoint it returns.
            if (firstWaypoint.intersect(secondWaypoint) == null)
                return false;
        }
        
        return true;
    }

}
