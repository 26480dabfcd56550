package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;

/**
 * A neighbouring call-out, by its anchor point, whose box in the given variant overlaps a
 * candidate box.
 */
public final class VariantConflict {
    public final GeoPoint position;
    public final EHazeVariant variant;

    public VariantConflict(GeoPoint position, EHazeVariant variant) {
        this.position = position;
        this.variant = variant;
    }
}
