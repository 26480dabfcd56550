package com.welrira.geo;

import android.net.Uri;

/**
 * The pieces of a map URI as GeoUriParser reads them. Coordinates and zoom stay NaN until read,
 * the query null and the type 0.
 */
public final class GeoUriParts {
    final Uri uri;
    double latitude = Double.NaN;
    double longitude = Double.NaN;
    float zoom = Float.NaN;
    String query;
    int type;

    GeoUriParts(Uri uri) {
        this.uri = uri;
    }

    /**
     * Whether the uri has the geo scheme, as in "geo:52.1,21.0?z=12"; false for null.
     */
    public static boolean isGeoUri(Uri uri) {
        return uri != null && "geo".equals(uri.getScheme());
    }
}
