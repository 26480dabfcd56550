/*
 * Holds lane guidance, current speed and an active flag, replacing all three and notifying on
 * every update.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.LaneGuidance;

public final class SpeedInfoModel extends ObservableModel {

    LaneGuidance route;

    boolean active;

    /**
     * NaN until the first update.
     */
    float speed = Float.NaN;

    public final void update(LaneGuidance route, float speed, boolean active) {
        this.route = route;
        this.speed = speed;
        this.active = active;
        super.notifyListeners();
    }
}
