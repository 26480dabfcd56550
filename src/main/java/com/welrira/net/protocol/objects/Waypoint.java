/*
 * Represents one stop of a route whose location is either a named place or a bare point. It
 * converts to and from a TypedBundle and provides name, description, position and precision
 * lookups. Most accessors test for PlaceDescriptor and otherwise cast to PointLocation. intersect
 * decides whether two waypoints match and returns the one to keep; WaypointList.sameWaypoints
 * applies it position by position.
 */
package com.welrira.net.protocol.objects;

import com.welrira.datamodel.Describable;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.datamodel.MapObject;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.utils.GeoUtils;

import java.util.Date;

/**
 * location is always either a PlaceDescriptor or a PointLocation. Several methods cast to PointLocation
 * whenever it is not a PlaceDescriptor, so any other type would fail with ClassCastException.
 */
public class Waypoint implements Describable, CompactEntry {
    public final BundleProvider location;
    
    /**
     * A Void field can only ever be null. It is passed through the private constructor and copy
     * but never read otherwise.
     */
    final Void placeholder;
    
    /**
     * true for every waypoint built in code. When read from a bundle it defaults to true if the
     * key is missing. It still takes part in equals, hashCode and serialization.
     */
    @Deprecated
    private final boolean exact;
    
    /**
     * May be null; every constructor that omits it passes null.
     */
    public final ServiceTime serviceTime;
    
    /**
     * Optional; only the PlaceDescriptor constructor with dates sets it, and a bundle sets it only
     * when arr.time is present.
     */
    public final Date arrivalTime;
    
    public final Date departureTime;

    public Waypoint(PointLocation location) {
        this(location, null);
    }

    public Waypoint(PointLocation location, ServiceTime serviceTime) {
        this(location, serviceTime, (byte) 0);
    }

    /**
     * The byte argument is ignored; it only gives this constructor a signature distinct from the
     * public two-argument one, so point waypoints are routed into the full constructor.
     */
    private Waypoint(PointLocation location, ServiceTime serviceTime, byte dummy) {
        this(null, location, serviceTime, null, null);
    }

    public Waypoint(PlaceDescriptor place) {
        this(place, null);
    }

    public Waypoint(PlaceDescriptor place, ServiceTime serviceTime) {
        this(null, place, serviceTime, null, null);
    }
    
    public Waypoint(PlaceDescriptor place, ServiceTime serviceTime, Date arrivalTime, Date departureTime) {
        this(null, place, serviceTime, arrivalTime, departureTime);
    }

    /**
     * All public constructors except the bundle one end here. A null location fails immediately,
     * and exact is always set to true.
     */
    private Waypoint(Void placeholder, BundleProvider location, ServiceTime serviceTime, Date arrivalTime, Date departureTime) {
        if (location == null)
            throw new NullPointerException();
        this.location = location;
        this.exact = true;
        this.placeholder = placeholder;
        this.serviceTime = serviceTime;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
    }

    public Waypoint(TypedBundle bundle) {
        // The is.place flag written by toBundle selects which location type the location
        // sub-bundle is decoded as.
        boolean isPlaceDescriptor = bundle.getBoolean("is.place");
        if (isPlaceDescriptor) {
            this.location = new PlaceDescriptor(bundle.getBundle("location"));
        }
        else {
            this.location = new PointLocation(bundle.getBundle("location"));
        }
        // Older bundles without an exact key are read as exact.
        this.exact = bundle.contains("exact") ? bundle.getBoolean("exact") : true;
        this.serviceTime = ServiceTime.fromBundle(bundle.getBundle("srv.time"));
        // Dates are restored only when their keys exist, matching toBundle, which writes them only
        // when they are non-null.
        this.arrivalTime = bundle.contains("arr.time") ? new Date(bundle.getLong("arr.time")) : null;
        this.departureTime = bundle.contains("dep.time") ? new Date(bundle.getLong("dep.time")) : null;
        this.placeholder = null;
    }

    public static Waypoint fromHolder(StorageHolder holder) {
        if (holder != null)
            return new Waypoint(holder.getBundle());
        else
            return null;
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        // This flag is what lets the bundle constructor choose between PlaceDescriptor and
        // PointLocation on decode.
        bundle.put("is.place", location instanceof PlaceDescriptor);
        bundle.put("location", location);
        bundle.put("exact", exact);
        bundle.put("srv.time", serviceTime);
        if (arrivalTime != null) {
            bundle.put("arr.time", arrivalTime.getTime());
        }
        if (departureTime != null) {
            bundle.put("dep.time", departureTime.getTime());
        }
        return bundle;
    }

    /**
     * For a place this returns the position of its inner point location; otherwise it returns the
     * point's own position.
     */
    public final GeoPoint getLocationNode() {
        return location instanceof PlaceDescriptor ? ((PlaceDescriptor) location).location.getPosition() : ((PointLocation) location).getPosition();
    }
    
    @Override
    public final String getName() {
        // A place uses its name; a bare point uses its coordinates, formatted by formatDecimal.
        return location instanceof PlaceDescriptor ? ((PlaceDescriptor) location).name : ((PointLocation) location).getPosition().formatDecimal();
    }

    @Override
    public final String getDescription() {
        if(location instanceof PlaceDescriptor) {
            PlaceDescriptor placeDescriptor = (PlaceDescriptor)location;
            // Example: a place named Home gives "Home, " followed by the description of its
            // position.
            return placeDescriptor.name + ", " + placeDescriptor.location.getPosition().describe();
        } else {
            return ((PointLocation) location).getPosition().describe();
        }
    }
    
    /**
     * Rebuilds the location through PointLocation.zeroPrecisionOf, keeping all other place fields. It
     * passes the same ServiceTime and Date objects, and exact becomes true.
     */
    public static Waypoint copy(Waypoint waypoint) {
        // The place branch keeps the name, type, identifier, category and provider data, and
        // rebuilds only the inner point location.
        BundleProvider newLocation;
        if (waypoint.location instanceof PlaceDescriptor) {
            final PlaceDescriptor placeDescriptor = ((PlaceDescriptor) waypoint.location);
            newLocation = new PlaceDescriptor(
                    placeDescriptor.name,
                    placeDescriptor.placeType,
                    placeDescriptor.identifier,
                    placeDescriptor.categoryId,
                    PointLocation.zeroPrecisionOf(placeDescriptor.location),
                    placeDescriptor.providerData);
        } else {
            newLocation = PointLocation.zeroPrecisionOf((PointLocation)waypoint.location);
        }

        // The placeholder, serviceTime and both dates are passed over as the same objects, not as
        // copies.
        return new Waypoint(waypoint.placeholder, newLocation, waypoint.serviceTime, waypoint.arrivalTime, waypoint.departureTime);
    }

    /**
     * Hashes only location and exact, which equals also compares, so equal waypoints always get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + location.hashCode();
        result = prime * result + Boolean.valueOf(exact).hashCode();
        return result;
    }

    /**
     * Uses instanceof, so instances of subclasses can compare equal. All five data fields are
     * compared through GeoUtils.equalsSafe.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null)
            return false;
        if (!(obj instanceof Waypoint))
            return false;
        
        final Waypoint other = (Waypoint) obj;
        
        if (!GeoUtils.equalsSafe(location, other.location))
            return false;
        
        if (!GeoUtils.equalsSafe(exact, other.exact))
            return false;
        
        if (!GeoUtils.equalsSafe(serviceTime, other.serviceTime))
            return false;
        
        if (!GeoUtils.equalsSafe(arrivalTime, other.arrivalTime))
            return false;
        
        if (!GeoUtils.equalsSafe(departureTime, other.departureTime))
            return false;
        
        return true;
    }
    
    /**
     * Returns the waypoint to keep when the two match, and null otherwise. Place versus place:
     * both must have the same type and category, case-insensitively equal names and overlapping
     * locations, and then this is returned. Place versus point: this is returned when the point
     * lies within the place. Point versus place: other is returned when this point lies within it.
     * Point versus point: other is returned when they overlap.
     */
    public final Waypoint intersect(Waypoint other) {
        if (this.location instanceof PlaceDescriptor) {
            final PlaceDescriptor thisPlaceDescriptor = (PlaceDescriptor) this.location;
            if (other.location instanceof PlaceDescriptor) {
                final PlaceDescriptor otherPlaceDescriptor = (PlaceDescriptor) other.location;
                
                // placeType and categoryId are compared with ==. The name on this side must be
                // non-null for equalsIgnoreCase.
                boolean equalsSafe = thisPlaceDescriptor.placeType == otherPlaceDescriptor.placeType &&
                        thisPlaceDescriptor.categoryId == otherPlaceDescriptor.categoryId &&
                        thisPlaceDescriptor.name.equalsIgnoreCase(otherPlaceDescriptor.name) &&
                        thisPlaceDescriptor.location.overlaps(otherPlaceDescriptor.location);
                
                if (equalsSafe)
                    return this;
            } else if (thisPlaceDescriptor.isWithin((PointLocation)other.location)) {
                return this;
            }
        }
        else {
            final PointLocation thisLocation2 = (PointLocation) this.location;
            if (other.location instanceof PlaceDescriptor) {
                final PlaceDescriptor otherPlaceDescriptor = (PlaceDescriptor) other.location;
                // Returning other here keeps the place-bearing waypoint, just as the
                // place-versus-point branch above returns this.
                if (otherPlaceDescriptor.isWithin(thisLocation2))
                    return other;
            }
            else if (((PointLocation)other.location).overlaps(thisLocation2)) {
                return other;
            }
        }
        
        return null;
    }

    @Override
    public String toString() {
        return new StringBuilder("Waypoint [location=").append(location)
                .append(", exact=").append(exact)
                .append(", serviceTime: ").append(serviceTime)
                .append(", a=").append(arrivalTime).append(", d=").append(departureTime)
                .append("]")
                .toString();
    }
    
    /**
     * Returns non-null only when the resolved position is itself a MapObject.
     */
    public final MapObject getBuilding() {
        final GeoPoint nodeLocation = getLocationNode();
        return nodeLocation instanceof MapObject ? (MapObject) nodeLocation : null;
    }
    
    /**
     * Returns null for point waypoints, so exactly one of getPlace and getPointLocation is
     * non-null.
     */
    public final PlaceDescriptor getPlace() {
        return this.location instanceof PlaceDescriptor ? ((PlaceDescriptor) this.location) : null;
    }

    public final PointLocation getPointLocation() {
        return !(this.location instanceof PlaceDescriptor) ? ((PointLocation) this.location) : null;
    }
    
    /**
     * True when the point location's precision is anything other than PointLocation.NO_PRECISION.
     */
    public final boolean hasCode() {
        // For a place, the check uses the precision of its inner point location.
        final PointLocation pointLocation = this.location instanceof PlaceDescriptor ? ((PlaceDescriptor) this.location).location : (PointLocation)this.location;
        return !PointLocation.NO_PRECISION.equals(pointLocation.precision);
    }

    /**
     * Returns the raw precision, which equals PointLocation.NO_PRECISION when hasCode is false.
     */
    public final Integer getCode() {
        final PointLocation pointLocation = this.location instanceof PlaceDescriptor ? ((PlaceDescriptor) this.location).location : (PointLocation)this.location;
        return pointLocation.precision;
    }

}
