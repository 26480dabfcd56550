/*
 * Holds a display label, a query string and an optional icon id and icon store, saved to and
 * restored from a TypedBundle under fixed keys. equals, hashCode and toString all work over these
 * four fields.
 */
package com.welrira.search.results;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.GeoUtils;

import java.util.Arrays;

public final class LabeledQuery implements TypedBundle.BundleProvider {
    public final String label;
    public final String query;

    public final Integer iconId;
    public final String iconStore;

    public LabeledQuery(final TypedBundle savedState) {
        this.label = savedState.getString("label");
        this.query = savedState.getString("query");
        this.iconId = savedState.getInteger("icon.id");
        this.iconStore = savedState.getString("icon.store");
    }

    @Override
    public final TypedBundle toBundle() {
        final TypedBundle savedState = new TypedBundle();
        savedState.putString("label", label);
        savedState.putString("query", query);
        // Only the icon id is skipped when null; the icon store is written either way.
        if (iconId != null)
            savedState.putInt("icon.id", iconId);
        savedState.putString("icon.store", iconStore);

        return savedState;
    }

    @Override
    public final String toString() {
        // The icon part appears only when an id is set: label Home, query q and no id give
        // Home|q|, while id 5 with store s gives Home|q|5|s.
        return label + "|" + query + "|" + (iconId != null ? iconId + "|" + iconStore : "");
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof LabeledQuery))
            return false;

        final LabeledQuery other = (LabeledQuery) obj;
        if (!GeoUtils.equalsSafe(this.label, other.label))
            return false;
        if (!GeoUtils.equalsSafe(this.query, other.query))
            return false;
        if (!GeoUtils.equalsSafe(this.iconId, other.iconId))
            return false;
        if (!GeoUtils.equalsSafe(this.iconStore, other.iconStore))
            return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same four fields that equals compares, in the same order.
        return Arrays.hashCode(new Object[] { label, query, iconId, iconStore });
    }

}
