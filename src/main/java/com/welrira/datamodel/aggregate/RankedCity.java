/*
 * A city label entry ordered against other city entries by its rank, ascending, falling back to
 * the base class comparison for any other kind of entry.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;

final class RankedCity extends CompactEntry {
    private final long rank;

    @Override
    public final int compareTo(Object o) {
        return this.compareByRank((Rank) o);
    }

    @Override
    public final int compareByRank(Rank item) {
        if (item instanceof RankedCity) {
            RankedCity cityItem = (RankedCity) item;
            long rankDifference = this.rank - cityItem.rank;
            return Long.signum(rankDifference);
        }

        return super.compareByRank(item);
    }

    RankedCity(GeoPoint location, String name, float alpha, long rank) {
        super(location, 1, name, alpha);

        this.rank = rank;
    }
}
