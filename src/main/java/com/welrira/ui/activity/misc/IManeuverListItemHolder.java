/*
 * Maps each kind of maneuver list row to its layout resource; a holder reports its kind through
 * getType.
 */
package com.welrira.ui.activity.misc;

import com.welrira.legacy.R;

public interface IManeuverListItemHolder {
    Type getType();

    enum Type {
        SIMPLE(R.layout.maneuver_simple_holder),
        DOUBLE_TEXT(R.layout.maneuver_double_text_holder),
        DOUBLE_ICON(R.layout.maneuver_flow_holder),
        WAYPOINTS(R.layout.maneuver_waypoints_holder),
        WARNINGS(R.layout.maneuver_warnings_holder),
        PARKINGS(R.layout.maneuver_car_parks_holder),
        DEFAULT(R.layout.points_list_item),
        TUTORIAL(R.layout.tutorial_layout);

        /**
         * Layout resource id used for rows of this kind.
         */
        public final int layoutResId;

        Type(int resId) {
            layoutResId = resId;
        }
    }
}
