package com.welrira.services.gps;

import android.location.Location;

/**
 * A platform fix as a location source delivered it. Enforced marks a fix that is used although it
 * does not come from the GPS (a fused or network fix taken as the position).
 */
public final class LocationFix {

    public final Location location;
    public final boolean enforced;

    public LocationFix(Location location, boolean enforced) {
        this.location = location;
        this.enforced = enforced;
    }

    /**
     * Accuracy in metres, or null when the fix has none.
     */
    public final Float getAccuracy() {
        return this.location.hasAccuracy() ? Float.valueOf(this.location.getAccuracy()) : null;
    }

    /**
     * Bearing in degrees, or null when the fix has none.
     */
    public final Float getBearing() {
        return this.location.hasBearing() ? Float.valueOf(this.location.getBearing()) : null;
    }

    @Override
    public final String toString() {
        return "LocationFix{" + this.location + ", enforced=" + this.enforced + "}";
    }
}
