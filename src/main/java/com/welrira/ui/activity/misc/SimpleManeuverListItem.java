/*
 * Immutable maneuver list entry with a title, subtitle, icon and position; it always reports the
 * SIMPLE item type.
 */
package com.welrira.ui.activity.misc;

import android.graphics.drawable.Drawable;

public final class SimpleManeuverListItem implements IManeuverListItemHolder {

    final Drawable icon;
    final String subtitle;
    final String title;
    final int position;

    public SimpleManeuverListItem(String title, String subtitle, Drawable icon) {
        // Entries made with this constructor get position 0.
        this(title, subtitle, icon, 0);
    }

    public SimpleManeuverListItem(String title, String subtitle, Drawable icon, int position) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.position = position;
    }

    @Override
    public final IManeuverListItemHolder.Type getType() {
        return IManeuverListItemHolder.Type.SIMPLE;
    }
}
