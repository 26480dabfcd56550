package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.aggregate.model.SelectablePlace;
import com.welrira.net.protocol.objects.Waypoint;

public final class PlaceFactory {
    /**
     * Wraps the waypoint in a fresh PlaceItem at the given order; the result always reports itself
     * selectable.
     */
    public static SelectablePlace createSelectable(final Waypoint p, int order) {
        return new BasePlace(wrap(p), order) {
            @Override
            public final boolean isSelectable() {
                return true;
            }
        };
    }

    public static Place wrap(Waypoint data) {
        return new PlaceItem(data);
    }
}
