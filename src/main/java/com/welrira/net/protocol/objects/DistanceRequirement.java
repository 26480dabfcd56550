/*
 * Progress toward a target in days and in distance, plus a daily distance figure. The constructor
 * reads these from five TypedBundle keys and toBundle writes them back under the same keys. All
 * fields are final primitives, so equals and hashCode compare the five values directly.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class DistanceRequirement implements BundleProvider {
    public final long distanceCurrent;
    public final long distanceRequired;
    public final int daysCurrent;
    public final int daysRequired;
    public final int dailyDistanceRequirement;

    public DistanceRequirement(TypedBundle bundle) {
        // Every getter result is unboxed, so if a getter returns null for any of the five keys,
        // construction throws NullPointerException.
        this.daysCurrent = bundle.getInteger("days.current").intValue();
        this.daysRequired = bundle.getInteger("days.required").intValue();
        this.distanceCurrent = bundle.getLong("distance.current").longValue();
        this.distanceRequired = bundle.getLong("distance.required").longValue();
        this.dailyDistanceRequirement = bundle.getInteger("daily.distance.requirement").intValue();
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("days.current", this.daysCurrent);
        bundle.put("days.required", this.daysRequired);
        bundle.put("distance.current", this.distanceCurrent);
        bundle.put("distance.required", this.distanceRequired);
        bundle.put("daily.distance.requirement", this.dailyDistanceRequirement);
        return bundle;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            DistanceRequirement other = (DistanceRequirement)o;
            // Fields are compared in the same order hashCode mixes them, and the first difference
            // ends the check.
            if(this.daysCurrent != other.daysCurrent) {
                return false;
            } else if(this.daysRequired != other.daysRequired) {
                return false;
            } else if(this.distanceCurrent != other.distanceCurrent) {
                return false;
            } else if(this.distanceRequired != other.distanceRequired) {
                return false;
            } else {
                return this.dailyDistanceRequirement == other.dailyDistanceRequirement;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain with longs folded by XOR of their two halves. Example: days 1 and
        // 2, both distances 0, daily 0 gives 1, then 33, 1023, 31713 and finally 983103.
        int result = this.daysCurrent;
        result = 31 * result + this.daysRequired;
        result = 31 * result + (int)(this.distanceCurrent ^ this.distanceCurrent >>> 32);
        result = 31 * result + (int)(this.distanceRequired ^ this.distanceRequired >>> 32);
        return 31 * result + this.dailyDistanceRequirement;
    }
}
