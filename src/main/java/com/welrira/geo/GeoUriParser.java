/*
 * Extracts text and map parameters from incoming URIs. uriToText turns a geo URI into a search
 * string, taken from its q parameter or else from its coordinates. Any other URI becomes street
 * and city read through the ContentResolver, always flattened to one line. parseUri reads lat,
 * lon, z, q and type from any URI's query into GeoUriParams, and matchesHost tests for the app's
 * own scheme and a given host.
 */
package com.welrira.geo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welrira.datamodel.GridPoint;
import com.welrira.utils.FormatUtils;

public final class GeoUriParser {

    @NonNull
    public static String uriToText(Context context, Uri uri) {
        String item = "";
        if (GeoUriParts.isGeoUri(uri)) {
            GeoUriParts parts = new GeoUriParts(uri);
            String part = parts.uri.getSchemeSpecificPart();
            // Splits on commas or '?', keeping at most three pieces; for geo:12.5,7.25?z=14&q=Cafe
            // they are 12.5, 7.25 and z=14&q=Cafe. An empty first or second piece reads as 0,
            // while a non-number or a missing second piece sets both coordinates to NaN.
            String[] segments = part.split(",|\\?", 3);
            boolean coordinatesParsed = true;
            try {
                parts.latitude = !FormatUtils.isEmpty(segments[0]) ? Double.parseDouble(segments[0]) : 0;
                parts.longitude = !FormatUtils.isEmpty(segments[1]) ? Double.parseDouble(segments[1]) : 0;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                parts.latitude = parts.longitude = Double.NaN;
                coordinatesParsed = false;
            }
            // the query is only read when the coordinates could be parsed
            if (coordinatesParsed) {
                // Parameters are read only when a third piece exists. Each pair splits on '=', and
                // a pair without a value, an unknown name or a bad zoom is skipped on its own.
                if (segments.length > 2) {
                    String query = parts.uri.getEncodedQuery();
                    query = Uri.decode(query);
                    try {
                        for (String pairs : query.split("&")) {
                            try {
                                String[] names = pairs.split("=");
                                String name = names[0];
                                if (names.length > 1) {
                                    String value = names[1];
                                    if ("z".equals(name)) {
                                        parts.zoom = Float.parseFloat(value);
                                    } else if ("q".equals(name)) {
                                        parts.query = value;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Without a usable q, the coordinates become the text with six decimals, so the
                // example without q yields 12.500000, 7.250000 in a locale that uses point
                // decimals.
                if (FormatUtils.isBlank(parts.query) && !Double.isNaN(parts.longitude) && !Double.isNaN(parts.latitude)) {
                    parts.query = String.format("%f, %f", parts.latitude, parts.longitude);
                }
            }
            // When the coordinates could not be parsed, the text is whatever query the GeoUriParts
            // object already holds, or empty.
            item = parts.query;
            item = item != null ? item : "";
        } else {
            ContentResolver cr = context.getContentResolver();
            // A URI that is not a geo URI is queried for street and city; only the first row is
            // used, and the two values are joined by a space.
            Cursor result = cr.query(uri, new String[]{ContactsContract.CommonDataKinds.StructuredPostal.STREET, ContactsContract.CommonDataKinds.StructuredPostal.CITY}, null, null, null);
            if (result != null && result.moveToFirst()) {
                item = result.getString(result.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)) + " " + result.getString(result.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            }
            if (result != null) {
                result.close();
            }
        }
        // Each CRLF, CR or LF becomes one space, so a multi-line address fits on one line.
        return item.replaceAll("\r\n|\r|\n", " ");
    }

    public static boolean matchesHost(@Nullable Uri uri, String prefix) {
        // True only for the welrira scheme with a host equal to prefix; a null uri gives false.
        return (uri != null && "welrira".equals(uri.getScheme())) && prefix.equals(uri.getHost());
    }

    public static GeoUriParams parseUri(Uri uri) {
        GeoUriParts parts = new GeoUriParts(uri);
        String query = parts.uri.getEncodedQuery();
        query = Uri.decode(query);
        try {
            // Unlike uriToText, parameters come from the query alone. An unparsable lat or lon
            // keeps its previous value and an unparsable type falls back to 1. The outer catch
            // keeps the current values when the query cannot be split at all.
            for (String pairs : query.split("&")) {
                try {
                    String[] names = pairs.split("=");
                    String name = names[0];
                    if (names.length > 1) {
                        String value = names[1];
                        if ("z".equals(name)) {
                            parts.zoom = Float.parseFloat(value);
                        } else if ("q".equals(name)) {
                            parts.query = value;
                        } else if ("lat".equals(name)) {
                            try {
                                parts.latitude = Double.parseDouble(value);
                            } catch (NumberFormatException e) {
                            }
                        } else if ("lon".equals(name)) {
                            try {
                                parts.longitude = Double.parseDouble(value);
                            } catch (NumberFormatException e) {
                            }
                        } else if ("type".equals(name)) {
                            try {
                                parts.type = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                                parts.type = 1;
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
        }
        // A position is produced only when both coordinates are numbers; otherwise GeoUriParams
        // gets null.
        GridPoint geoPoint = !Double.isNaN(parts.latitude) && !Double.isNaN(parts.longitude) ? new GridPoint(parts.latitude, parts.longitude) : null;
        return new GeoUriParams(geoPoint, parts.zoom, parts.query, parts.type);
    }
}
