/*
 * Immutable pair of strings for a DOUBLE_TEXT maneuver row; the adapter shows primaryText on the
 * left and secondaryText on the right.
 */
package com.welrira.ui.activity.misc;

public final class DoubleTextItem implements IManeuverListItemHolder {

    final String primaryText;
    final String secondaryText;

    public DoubleTextItem(String primaryText, String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    public final Type getType() {
        return Type.DOUBLE_TEXT;
    }
}
