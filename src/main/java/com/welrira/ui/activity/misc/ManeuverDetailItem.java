/*
 * Immutable data for a DEFAULT maneuver row, bound by the adapter's fallback branch: title and
 * subtitle, icon with caption and optional highlight, marker and title style.
 */
package com.welrira.ui.activity.misc;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.ArrayList;

public final class ManeuverDetailItem implements IManeuverListItemHolder {

    final String title;
    final String subtitle;
    final Waypoint waypoint;
    final ArrayList<PublicTransportStop> details;
    final String underIconText;
    final Drawable icon;
    final Drawable marker;
    /**
     * Typeface style constant the adapter passes to setTypeface for the title, for example
     * Typeface.BOLD.
     */
    final int textStyle;
    /**
     * When true the adapter puts a grey background behind the icon.
     */
    final boolean highlighted;

    /**
     * Short form with no details and no marker, and a normal title style.
     */
    ManeuverDetailItem(String title, String subtitle, Waypoint waypoint, Drawable icon, String underIconText, boolean highlighted) {
        this(title, subtitle, waypoint, null, icon, underIconText, null, Typeface.NORMAL, highlighted);
    }

    ManeuverDetailItem(String title, String subtitle, Waypoint waypoint, ArrayList<PublicTransportStop> details, Drawable icon, String underIconText,
        Drawable marker, int textStyle, boolean highlighted) {
        this.title = title;
        this.subtitle = subtitle;
        this.waypoint = waypoint;
        this.details = details;
        this.underIconText = underIconText;
        this.icon = icon;
        this.marker = marker;
        this.textStyle = textStyle;
        this.highlighted = highlighted;
    }

    @Override
    public final Type getType() {
        return Type.DEFAULT;
    }
}
