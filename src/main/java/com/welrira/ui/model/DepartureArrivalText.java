/*
 * Builds the two display lines for a waypoint's departure and arrival, each made of the
 * capitalised label, a colon and the time. A missing time is replaced by the time_skeleton_format
 * string. Times use the time_format pattern in the default locale.
 */
package com.welrira.ui.model;

import android.content.res.Resources;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.Waypoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DepartureArrivalText {

    public final String departureText;

    public final String arrivalText;

    public final boolean hasTimes;

    public DepartureArrivalText(Resources res, Waypoint waypoint) {
        String timeSkeleton = res.getString(R.string.time_skeleton_format);
        final SimpleDateFormat timeFormat = new SimpleDateFormat(res.getString(R.string.time_format), Locale.getDefault());

        final Date depTime = waypoint.departureTime;
        final Date arrTime = waypoint.arrivalTime;

        // False only when both times are null; true if either one is present.
        this.hasTimes = (depTime != null || arrTime != null);

        this.departureText = formatLine(res, R.string.departure, timeFormat, depTime, timeSkeleton);
        this.arrivalText = formatLine(res, R.string.arrival, timeFormat, arrTime, timeSkeleton);
    }

    private static String formatLine(final Resources res, final int labelStringId, final SimpleDateFormat timeFormat, final Date time, final String timeSkeleton) {
        String labelStr = res.getString(labelStringId);
        String timeStr = time != null ? timeFormat.format(time) : timeSkeleton;
        // Only the first character is upper-cased, so the label must be non-empty; a label of
        // "departure" produces a line starting "Departure: ".
        return Character.toUpperCase(labelStr.charAt(0)) + labelStr.substring(1) + ": " + timeStr;
    }

}
