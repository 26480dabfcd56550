/*
 * An ordered list of LocationInfo entries that reads and writes itself as a bundle array under the
 * key "locations". Besides storage it offers the last entry and an element-by-element equality
 * check.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class LocationInfoList extends ArrayCollection<LocationInfo> {

    public LocationInfoList(LocationInfo[] locations) {
        super(locations);
    }

    public LocationInfoList(TypedBundle bundle) {
        this(parseLocations(bundle.getBundleArray("locations")));
    }

    /**
     * The array must not be null; each bundle becomes one LocationInfo at the same index, keeping
     * the order.
     */
    private static LocationInfo[] parseLocations(TypedBundle[] data) {
        LocationInfo[] locations = new LocationInfo[data.length];
        for (int i = 0; i < data.length; i++)
            locations[i] = new LocationInfo(data[i]);

        return locations;
    }

    @Override
    public final TypedBundle toBundle() {
        return putInto(new TypedBundle(), "locations");
    }

    /**
     * Returns null for an empty list; with three entries it returns the one at index 2.
     */
    public final LocationInfo getLastLocation() {
        int i = elements.length;
        return i > 0 ? elements[--i] : null;
    }

    /**
     * Accepts any LocationInfoList, compares sizes first, then compares the entries in order with
     * their own equals; a null entry in this list would throw instead of comparing.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof LocationInfoList)) {
            return false;
        }

        LocationInfoList other = (LocationInfoList) obj;
        int size = this.size();
        if (size != other.size()) {
            return false;
        }

        for (int i = 0; i < size; ++i) {
            if (!elements[i].equals(other.elements[i])) {
                return false;
            }
        }

        return true;
    }
}
