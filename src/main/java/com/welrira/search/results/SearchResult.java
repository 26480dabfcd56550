/*
 * Adds a location, a distance and an optional group id to BaseSearchResult, saving the parent's
 * bundle under "super" and the location as a nested bundle. Equality adds only the location, so
 * results that differ just in distance or group id are equal.
 */
package com.welrira.search.results;

import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.TypedBundle;

public class SearchResult extends BaseSearchResult {

    public final PointLocation location;
    public final double distance;
    private Integer groupId;

    public SearchResult(final TypedBundle savedState) {
        super(savedState.getBundle("super"));

        // The group id is optional and is written back only when it is non-null.
        this.groupId = savedState.getInteger("group.id");
        this.location = new PointLocation(savedState.getBundle("location"));
        this.distance = savedState.getDouble("distance");
    }

    @Override
    public TypedBundle toBundle() {
        final TypedBundle savedState = new TypedBundle();
        savedState.putBundle("super", super.toBundle());
        if (groupId != null)
            savedState.putInt("group.id", groupId);
        savedState.putBundle("location", location);
        savedState.putDouble("distance", distance);

        return savedState;
    }

    @Override
    public String toString() {
        // Reads the package-private type field directly from BaseSearchResult.
        return "SearchResult [getType()=" + type + ", groupId=" + groupId + ", location=" + location
                + ", distance=" + distance + ", name=" + name + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        // super.equals has already rejected null and a different class, so the getClass check
        // below cannot fail on null.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        final SearchResult other = (SearchResult) obj;
        if (location == null) {
            if (other.location != null)
                return false;
        } else if (!location.equals(other.location))
            return false;
        return true;
    }

}
