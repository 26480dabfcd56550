/*
 * Holds the lanes shown for one maneuver together with a float breakpoint, read from and written
 * to a TypedBundle as a maneuver kind. The constructor turns the "lanes" bundle array into Lane
 * objects, and toString prints them as a bracketed, comma-separated list.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;

public final class LaneGuidance implements ManeuverKind {

    public final Lane[] lanes;

    public final float breakpoint;

    public LaneGuidance(TypedBundle bundle) {
        this.lanes = parseLanes(bundle.getBundleArray("lanes"));
        this.breakpoint = bundle.getFloat("breakpoint");
    }

    /**
     * The bundle array must not be null, since its length is read at once; each bundle becomes one
     * Lane at the same index.
     */
    private static Lane[] parseLanes(TypedBundle[] bundles) {
        Lane[] lanes = new Lane[bundles.length];
        for (int i = 0; i < lanes.length; ++i)
            lanes[i] = new Lane(bundles[i]);

        return lanes;
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("lanes", lanes);
        bundle.put("breakpoint", breakpoint);

        return bundle;
    }

    /**
     * An empty array returns "[]" at once; otherwise the loop appends lanes and stops after the
     * last index, so no ", " trails, e.g. two lanes give "[Lane [...], Lane [...]]".
     */
    @Override
    public final String toString() {
        int iEnd = lanes.length - 1;
        if (iEnd == -1)
            return "[]";

        StringBuffer sb = new StringBuffer();
        sb.append('[');

        for (int i = 0;; i++) {
            sb.append(lanes[i]);
            if (i == iEnd)
                return sb.append(']').toString();

            sb.append(", ");
        }
    }

}
