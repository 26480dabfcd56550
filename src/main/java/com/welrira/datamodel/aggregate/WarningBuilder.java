/*
 * Collects route warnings for a tile and turns them into warning icons on request. Each buildItems
 * call creates a fresh IconMarker with an AlertItem for every entry currently in the list.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.maps.RouteObjectSource;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.ui.graphics.icons.IconStoreKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class WarningBuilder {
    final List<WarningBuilder.WarningEntry> warnings = new ArrayList<WarningEntry>();

    final Collection<MapIcon> buildItems() {
        Collection<MapIcon> output = new ArrayList<MapIcon>();

        for (WarningEntry entry : this.warnings) {
            output.add(new IconMarker(new AlertItem(entry.warning), IconStoreKind.WARNING, entry.warning.typeId));
        }

        return output;
    }

    static final class WarningEntry extends MarkerEntry {
        final Warning warning;

        WarningEntry(RouteObjectSource source) {
            super(source);
            // The warning is taken from the source's payload once, at construction.
            this.warning = source.payload();
        }
    }
}
