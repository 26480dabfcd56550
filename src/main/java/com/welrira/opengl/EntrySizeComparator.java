/*
 * Orders map entries in ascending order by the entry count of their VariantSpec value.
 */
package com.welrira.opengl;

import java.util.Comparator;
import java.util.Map;

public final class EntrySizeComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry<?, VariantSpec> entry1 = (Map.Entry<?, VariantSpec>) o1;
        Map.Entry<?, VariantSpec> entry2 = (Map.Entry<?, VariantSpec>) o2;
        VariantSpec description1 = entry1.getValue();
        VariantSpec description2 = entry2.getValue();
        // A disabled spec counts as size 0, so it sorts alongside enabled specs that have no
        // entries.
        int mySize = description1.enabled ? description1.entries.size() : 0;
        int otherSize = description2.enabled ? description2.entries.size() : 0;
        return Integer.compare(mySize, otherSize);
    }
}
