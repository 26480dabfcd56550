/*
 * A route hint: a text, an optional NetLocation token and two int arrays of split and merge
 * indexes, kept under matching bundle keys. Hints arrive as arrays through fromStorageArray, since
 * the bundle constructor is private; the public constructor takes the fields directly.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class RouteHint implements BundleProvider {
    public final int[] mergeIndexes;
    public final NetLocation routeToken;
    public final int[] splitIndexes;
    public final String text;

    public RouteHint(NetLocation routeToken, String text, int[] splitIndexes, int[] mergeIndexes) {
        this.routeToken = routeToken;
        this.text = text;
        // The arrays are stored by reference, so later changes by the caller show through.
        this.splitIndexes = splitIndexes;
        this.mergeIndexes = mergeIndexes;
    }

    private RouteHint(TypedBundle bundle) {
        NetLocation token = null;
        // The token stays null when the bundle has no "route.token" bundle, instead of building a
        // NetLocation from nothing.
        if(bundle.getBundle("route.token") != null) {
            token = new NetLocation(bundle.getBundle("route.token"));
        }

        this.routeToken = token;
        this.text = bundle.getString("text");
        this.splitIndexes = bundle.getIntArray("split.locations.idxs");
        this.mergeIndexes = bundle.getIntArray("merge.locations.idxs");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("route.token", this.routeToken);
        bundle.put("text", this.text);
        bundle.put("split.locations.idxs", this.splitIndexes);
        bundle.put("merge.locations.idxs", this.mergeIndexes);
        return bundle;
    }

    public static RouteHint[] fromStorageArray(TypedBundle[] bundles) {
        // A null array gives null; otherwise each element maps to one hint in order.
        if(bundles != null) {
            RouteHint[] hints = new RouteHint[bundles.length];

            for(int i = 0; i < bundles.length; ++i) {
                hints[i] = new RouteHint(bundles[i]);
            }

            return hints;
        } else {
            return null;
        }
    }
}
