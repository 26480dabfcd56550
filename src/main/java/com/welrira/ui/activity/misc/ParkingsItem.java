package com.welrira.ui.activity.misc;

/**
 * A row with no data. The adapter fills it from nearby car parks or removes it.
 */
public final class ParkingsItem implements IManeuverListItemHolder {

    /** Creates the list item for nearby car parks. */
    public ParkingsItem() {
        // nothing here
    }

    @Override
    public final Type getType() {
        return Type.PARKINGS;
    }
}
