/*
 * Storable location that keeps a coarsened grid point, an optional address and an optional
 * precision. Building one from a point or an address truncates the grid position to multiples of
 * 32 units. toBundle packs that position, and the bundle constructor restores it and hands it to
 * any stored address. getPosition prefers the address, and overlaps() compares locations by grid
 * nearness plus address tokens.
 */
package com.welrira.datamodel;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;

import java.util.Collection;

public final class PointLocation implements TypedBundle.BundleProvider {
    public static final Integer DEFAULT_PRECISION = 10000;
    public static final Integer NO_PRECISION = 0;
    private final GridPoint point;
    private final Address address;
    public final Integer precision;

    public PointLocation(GridPoint point) {
        this(point, (Integer)null);
    }

    private PointLocation(GridPoint point, Integer precision) {
        this((GridPoint)point, (Address)null, precision);
    }

    private PointLocation(Address address, Integer precision) {
        this(GridPoint.from(address), address, precision);
    }

    private PointLocation(GridPoint point, Address address, Integer precision) {
        // Clearing the low five bits snaps the point to multiples of 32, so a gridX of 100 is
        // stored as 96 and nearby points become equal.
        this.point = point.truncate((byte)5);
        this.address = address;
        this.precision = precision;
    }

    public PointLocation(TypedBundle bundle) {
        // This constructor does not truncate, because toBundle packed an already truncated point.
        this.point = GridPoint.fromPacked(bundle.getLong("location").longValue());
        TypedBundle addressBundle = bundle.getBundle("address");
        // The restored address shares this truncated point, not the finer point it held before
        // saving.
        this.address = addressBundle != null ? new Address(this.point, addressBundle) : null;
        this.precision = bundle.getInteger("precision");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.putLong("location", this.point.pack());
        bundle.putProvider("address", this.address);
        bundle.putInteger("precision", this.precision);
        return bundle;
    }

    public final GeoPoint getPosition() {
        return this.address != null ? this.address : this.point;
    }

    @Override
    public final String toString() {
        return this.getPosition().toString();
    }

    @Override
    public final int hashCode() {
        int PRIME = 31;
        int result = PRIME + (this.address == null ? 0 : this.address.hashCode());
        result = PRIME * result + this.point.hashCode();
        result = PRIME * result + (this.precision != null ? this.precision.hashCode() : 0);
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof PointLocation) {
            PointLocation other = (PointLocation) o;
            // Each precision Integer is compared by reference first, which also makes two nulls
            // equal, and then by equals.
            return (this.address == other.address || this.address != null && this.address.equals(other.address)) && this.point.equals(other.point) && (this.precision == other.precision || this.precision != null && this.precision.equals(other.precision));
        } else {
            return false;
        }
    }

    /**
     * When this side has an address, its own point is checked against the other side's truncated
     * point. The token test runs only when both sides carry an address.
     */
    public final boolean overlaps(PointLocation other) {
        if (this.address != null) {
            if (!this.address.point.isNear(other.point)) {
                return false;
            }

            // two addresses overlap when the tokens of one contain those of the other
            if (other.address != null) {
                Collection<String> tokens = this.address.tokens();
                Collection<String> otherTokens = other.address.tokens();
                // Token sets {Main St, Springfield} and {Main St} overlap because one holds the
                // other; {Main St} and {High St} do not.
                if (!tokens.containsAll(otherTokens) && !otherTokens.containsAll(tokens)) {
                    return false;
                }
            }

            return true;
        } else {
            return this.point.isNear(other.point);
        }
    }

    public static PointLocation zeroPrecisionOf(PointLocation location) {
        GeoPoint p = location.getPosition();
        // The address branch recomputes the grid point from the address; in both branches
        // precision becomes NO_PRECISION.
        return p instanceof GridPoint ? new PointLocation((GridPoint) p, NO_PRECISION) : new PointLocation((Address) p, NO_PRECISION);
    }

    public static PointLocation fromStorage(StorageHolder holder) {
        return holder != null ? new PointLocation(holder.getBundle()) : null;
    }
}
