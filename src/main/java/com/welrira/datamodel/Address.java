/*
 * Named location that pairs a grid position with a display name, an area string and a structured
 * address. Only name, area and structure go into its bundle. The grid point is passed separately
 * to the bundle constructor, so the caller that restores an address must supply the position. Text
 * output comes from name and area instead of coordinates, and tokens() breaks both into
 * comma-separated pieces for matching.
 */
package com.welrira.datamodel;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.AddressStructure;
import com.welrira.utils.StringSplitter;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class Address extends AbstractGeoPoint implements MapObject, TypedBundle.BundleProvider {
    /**
     * Transient and not written by toBundle(); PointLocation supplies it again from its own packed
     * location.
     */
    public transient GridPoint point;
    private final String name;
    private final String area;
    public final AddressStructure structure;

    @Override
    public final Object clone() {
        return copy();
    }

    public Address(GridPoint point, TypedBundle bundle) {
        if (point == null) {
            throw new NullPointerException();
        } else {
            this.point = point;
            this.name = bundle.getString("name");
            this.area = bundle.getString("area");
            this.structure = AddressStructure.fromStorage(bundle.getBundle("address.structure"));
        }
    }

    private Address(Address other) {
        // Deep copy: the grid point and the structure are rebuilt, while the immutable strings are
        // shared.
        this.point = other.point == null ? null : new GridPoint(other.point);
        this.name = other.name;
        this.area = other.area;
        this.structure = other.structure != null ? new AddressStructure(other.structure) : null;
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.putString("name", this.name);
        bundle.putString("area", this.area);
        bundle.putProvider("address.structure", this.structure);
        return bundle;
    }

    @Override
    public final String formatDecimal() {
        return this.name;
    }

    @Override
    public final String getArea() {
        return this.area;
    }

    @Override
    public final String describe() {
        // An empty area adds nothing, so name Main St with an empty area describes as just Main
        // St.
        return this.name + (this.area.length() == 0 ? "" : ", " + this.area);
    }

    @Override
    public final double getLatitude() {
        return this.point.getLatitude();
    }

    @Override
    public final double getLongitude() {
        return this.point.getLongitude();
    }

    @Override
    public final GeoPoint copy() {
        return new Address(this);
    }

    @Override
    public final int hashCode() {
        // Structure is left out of hashing and equality, so two addresses with the same point,
        // name and area are equal whatever their structure.
        int result = this.point.hashCode() + 31;
        result = 31 * result + this.name.hashCode();
        result = 31 * result + this.area.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof Address) {
            Address other = (Address) o;
            return this.point.equals(other.point) && this.name.equals(other.name) && this.area.equals(other.area);
        } else {
            return false;
        }
    }

    final Collection<String> tokens() {
        // The LinkedHashSet drops repeated pieces and keeps first-seen order; name "Main St,
        // Springfield" with area "Springfield" yields [Main St, Springfield].
        Collection<String> tokens = new LinkedHashSet<>();

        String[] names = StringSplitter.split(this.name, ',');
        for (String n : names) {
            tokens.add(n.trim());
        }

        names = StringSplitter.split(this.area, ',');
        for (String n : names) {
            tokens.add(n.trim());
        }

        return tokens;
    }
}
