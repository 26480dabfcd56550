/*
 * Restores a search result's type, name and optional waypoint index from a TypedBundle and writes
 * them back under the same keys, so the output of toBundle can be passed back to the constructor.
 * Subclasses nest this bundle under a "super" key and add their own fields to equality.
 */
package com.welrira.search.results;

import com.welrira.model.storage.TypedBundle;

public abstract class BaseSearchResult implements TypedBundle.BundleProvider {
    /**
     * Package-private so that subclasses in this package can read it, as SearchResult.toString
     * does.
     */
    final String type;
    public final String name;
    public final Integer waypointIdx;

    public BaseSearchResult(final TypedBundle savedState) {
        this.type = savedState.getString("type");
        this.name = savedState.getString("name");
        this.waypointIdx = savedState.getInteger("waypoint.idx");
    }

    @Override
    public TypedBundle toBundle() {
        final TypedBundle savedState = new TypedBundle();
        savedState.putString("type", type);
        savedState.putString("name", name);
        // The waypoint key is left out of the bundle when the index is null.
        if (waypointIdx != null)
            savedState.putInt("waypoint.idx", waypointIdx);

        return savedState;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + (waypointIdx != null ? waypointIdx.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means an instance never equals one of a different subclass, even
        // when all compared fields match.
        if (getClass() != obj.getClass())
            return false;
        final BaseSearchResult other = (BaseSearchResult) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        if (waypointIdx == null) {
            if (other.waypointIdx != null)
                return false;
        } else if (!waypointIdx.equals(other.waypointIdx))
            return false;
        return true;
    }
}
