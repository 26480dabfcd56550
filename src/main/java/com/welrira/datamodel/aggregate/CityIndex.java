/*
 * Collects city markers in a set ordered largest first: entries compare by size and then by name
 * ignoring case, and the set uses the reverse of that order.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.maps.NamedArea;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

final class CityIndex {
    final SortedSet<CityIndex.CityEntry> cityEntries;

    static final class CityEntry extends MarkerEntry implements Comparable {
        final String name;
        final long size;

        @Override
        public final int compareTo(Object obj) {
            final CityEntry other = (CityEntry) obj;
            int c = Long.signum(this.size - other.size);
            // Two entries with equal size and names equal ignoring case compare as 0, so the set
            // keeps only the first one added.
            return (c != 0) ? c : this.name.compareToIgnoreCase(other.name);
        }

        CityEntry(NamedArea region) {
            super(region);

            this.name = region.getName();
            this.size = region.getSize();
        }
    }

    CityIndex() {
        this.cityEntries = new TreeSet<CityEntry>(Collections.reverseOrder());
    }
}
