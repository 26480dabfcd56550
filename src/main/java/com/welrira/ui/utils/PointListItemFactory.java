/*
 * Turns search results, saved locations, transit stops and parking spots into PointListItem rows
 * for display. Most paths wrap their input in a FavoriteLocation and go through createItemFull or
 * createItem, which share describe for the second line of text and iconFor as the fallback icon.
 * Instance methods need the application Context to format distances, travel times and clock times;
 * the static builders need no Context. fromPointsWithStatus also asks the RouteEstimator for a
 * travel estimate for each reachable point.
 */
package com.welrira.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.datamodel.MapObject;
import com.welrira.jobs.SessionRequestJob;
import com.welrira.net.protocol.messages.ListRequest;
import com.welrira.net.protocol.objects.DepartureInfo;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.MessageInfo;
import com.welrira.net.protocol.objects.ParkingSpot;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.resources.ResourceIds;
import com.welrira.search.results.Place;
import com.welrira.search.results.SearchResult;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.RouteEstimator;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.util.AddressUtils;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PointListItemFactory {
    private final Context appContext;

    public PointListItemFactory(final Context context) {
        // The application Context is kept rather than the caller's, so an Activity passed in is
        // not retained.
        this.appContext = context.getApplicationContext();
    }

    public static DrawableKey iconKey(Integer id, IconStoreKind storeKind) {
        return id != null ? DrawableKey.fromIcon(id, storeKind) : null;
    }

    public final PointListItem fromResult(SearchResult searchResult, Waypoint waypoint, double distance) {
        DrawableKey poiIcon = null, mrkIconKey = null;
        int flags = 0;
        boolean badge = false;

        // Only Place results carry icons and styling. Any other SearchResult keeps null icons,
        // flags 0 and no badge, so iconFor picks its icon later.
        if (searchResult instanceof Place) {
            Place place = (Place) searchResult;
            final Integer iconId = place.iconId;
            final String iconStore = place.iconStore;

            if (iconId != null) {
                final IconStoreKind storeKind = IconStoreKind.fromCode(iconStore);

                // An unknown store code leaves poiIcon null, which also falls back to iconFor.
                if (storeKind != null) poiIcon = DrawableKey.fromIcon(iconId, storeKind);
            }
            mrkIconKey = iconKey(place.mrkIconId, IconStoreKind.RESULT_MARKER);
            badge = place.highlight;
            // Flag value 1 is set for bold-font places; for saved points the same slot holds the
            // label bit from hasAddressFlag.
            if (place.boldFont) flags = 1;
        }
        // The badge is passed as the mode argument, and the distance is formatted with the app's
        // resources into the status text.
        return createItemFull(new FavoriteLocation(waypoint), FormatUtils.formatDistance(distance, appContext.getResources()),
                poiIcon, mrkIconKey, flags, badge, searchResult.waypointIdx, null);
    }

    /**
     * Returns 1 when the location has a label and 0 otherwise; this is the flags value for saved
     * points.
     */
    private static int hasAddressFlag(FavoriteLocation p) {
        return p.label != null ? 1 : 0;
    }

    public static List<PointListItem> fromPoints(Iterable<FavoriteLocation> points) {
        final List<PointListItem> items = new ArrayList<PointListItem>();

        for (final FavoriteLocation p : points) {
            final int flags = hasAddressFlag(p);
            final PointListItem item = createItemFull(p, null, null, null, flags, false, null, null);
            // createItemFull returns null only for a null location, so such entries are dropped
            // instead of being added.
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Builds the second line of a row. A simple location gives null. Otherwise a labelled point
     * first gets a "waypoint name, " prefix. Then a place descriptor or a plain point adds the
     * location node's description, a MapObject adds its own description, and a message with a
     * non-blank sender adds the sender. Example: a labelled point named Home on a map object
     * described as Main St gives "Home, Main St".
     */
    private static String describe(FavoriteLocation p) {
        if (p.isSimple()) {
            return null;
        } else {
            final Waypoint waypoint = p.location;
            final GeoPoint geoPoint = waypoint.getLocationNode();
            final StringBuilder description = new StringBuilder();
            final boolean label = p.label != null;

            if (label) {
                description.append(waypoint.getName()).append(", ");
            }

            if ((waypoint.location instanceof PlaceDescriptor)) {
                return description.append(geoPoint.describe()).toString();
            } else if (geoPoint instanceof MapObject) {
                return description.append(((MapObject) geoPoint).describe()).toString();
            } else {
                String sender;
                MessageInfo messageInfo = p.messageInfo;

                // A blank sender falls through to the point description, as does a point with no
                // message.
                if ((messageInfo != null) && FormatUtils.isNotBlank(sender = messageInfo.sender)) {
                    return description.append(sender).toString();
                } else {
                    return description.append(geoPoint.describe()).toString();
                }
            }
        }
    }

    /**
     * Picks the icon with the same priority as describe: the place category first, then address or
     * city for map objects, then a received message, then coordinates.
     */
    private static DrawableKey iconFor(FavoriteLocation item) {
        final Waypoint waypoint = item.location;
        if (waypoint.location instanceof PlaceDescriptor) {
            return DrawableKey.fromIcon(waypoint.getPlace().categoryId, IconStoreKind.PLACE_CATEGORY);
        }
        final GeoPoint geoPoint = waypoint.getLocationNode();
        if (geoPoint instanceof MapObject) {
            return DrawableKey.fromResource(AddressUtils.isAddress((MapObject) geoPoint) ?
                    ResourceIds.drawable.address
                    : ResourceIds.drawable.city);
        }
        final MessageInfo messageInfo = item.messageInfo;
        if (messageInfo != null) {
            return DrawableKey.fromResource(ResourceIds.drawable.received);
        }
        //Fallback to coordinates icon
        return DrawableKey.fromResource(ResourceIds.drawable.coordinates);
    }

    public final List<PointListItem> fromTransportItems(PublicTransportStop[] stops) {
        final List<PointListItem> items = new ArrayList<PointListItem>();

        // An explicit iterator, because a get-off stop (action 1) consumes the following entry.
        // [A(action 1), B, C] gives two items: A's time with B's data, then C. A get-off stop in
        // last place uses its own data.
        for (final Iterator<PublicTransportStop> it = Arrays.asList(stops).iterator(); it.hasNext(); ) {
            final PublicTransportStop stop = it.next();
            final DepartureInfo stat = stop.departure;

            // The clock format follows the device's 12- or 24-hour setting.
            final String departureTime = FormatUtils.formatClock(stat.time, DateFormat.is24HourFormat(appContext));
            // a get-off stop takes the rest of its data from the following entry
            final PublicTransportStop departStop = (stop.action == 1 && it.hasNext()) ? it.next() : stop;

            // An empty name becomes "", and the transport type code follows without a space, for
            // example "Main St(3)".
            final PointListItem item = new PointListItem(departStop.departure.name, (FormatUtils.isEmpty(departStop.name) ? "" : departStop.name) + "(" + departStop.type + ")",
                    new FavoriteLocation(new Waypoint(new PointLocation(departStop.location))),
                    DrawableKey.fromIcon(departStop.type, IconStoreKind.PUBLIC_TRANSPORT),
                    departureTime,
                    null,
                    false,
                    PointListItem.ItemType.PUBLIC_TRANSPORT);

            items.add(item);
        }
        return items;
    }

    public final List<PointListItem> fromPlaces(final ParkingSpot[] places) {
        final List<PointListItem> items = new ArrayList<PointListItem>();

        for (final ParkingSpot p : places) {
            // Each spot becomes a place waypoint, so describe and iconFor treat it as a place; its
            // category also supplies the explicit icon.
            final Waypoint waypoint = new Waypoint(new PlaceDescriptor(p.name, p.address, Long.valueOf(p.placeId), p.categoryId, p.position, p.details));
            // The duration is rounded to a whole number before formatting, so 12.6 becomes 13; the
            // formatted distance becomes the status.
            final PointListItem item = createItemFull(new FavoriteLocation(waypoint),
                    FormatUtils.formatDistance(p.distance, appContext.getResources()),
                    DrawableKey.fromIcon(p.categoryId, IconStoreKind.PLACE_CATEGORY),
                    null,
                    0,
                    false,
                    p.waypointIdx,
                    FormatUtils.formatTravelTime(Math.round(p.duration.floatValue()), appContext.getResources(), true, false));

            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Unlike createItemFull, this always takes the icon from iconFor and the flags from the label,
     * sets no marker, and carries the time text and the failed flag through.
     */
    public static PointListItem createItem(FavoriteLocation location, final String status, String time, boolean failed) {
        return new PointListItem(location.getDisplayName(),
                describe(location),
                location, iconFor(location), status, null, hasAddressFlag(location), false, false, null, PointListItem.ItemType.DEFAULT, time, failed, null);
    }

    /**
     * A null location gives null so that callers can skip it; a non-null poiIcon overrides
     * iconFor.
     */
    public static PointListItem createItemFull(FavoriteLocation location, final String status, DrawableKey poiIcon, DrawableKey mrkIconKey, int flags, boolean mode, Integer wpId, String dynamicParking) {
        if (location == null) {
            return null;
        }

        return new PointListItem(location.getDisplayName(),
                describe(location),
                location, poiIcon != null ? poiIcon : iconFor(location), status, mrkIconKey, flags, mode, false, wpId, PointListItem.ItemType.DEFAULT, dynamicParking);
    }

    /**
     * Builds a text-only row with no location, description or status, showing only the given icon.
     */
    public static PointListItem fromText(String text, DrawableKey key) {
        return new PointListItem(text, null, null, key, null, null, 0, false, false, null, PointListItem.ItemType.DEFAULT, null, false, null);
    }

    public final List<PointListItem> fromPointsWithStatus(final Iterable<FavoriteLocation> iterable, final Set<GridPoint> reachableNeighbors,
                                                          Resources resources, final JobOutcomeCallback<ListRequest, SessionRequestJob> listener, CoreServiceContext coreServices) {
        final List<PointListItem> points = new ArrayList<PointListItem>();
        final RouteEstimator estimator = coreServices.routeEstimator;

        for (final FavoriteLocation point : iterable) {
            // Only points whose grid cell is in reachableNeighbors get an estimate; the rest are
            // listed with no distance, no time and no failure.
            final boolean reachable = reachableNeighbors.contains(GridPoint.from(point.location.getLocationNode()));
            RouteEstimator.Estimate estimate = null;
            String distance = null;
            String time = null;
            boolean failure = false;

            if (reachable) {
                estimate = estimator.estimate(appContext, point, false, 1, coreServices, listener);

                // A null estimate marks the row as failed, while a time of -1 leaves distance and
                // time empty without marking failure.
                if (estimate == null) {
                    failure = true;
                } else if (estimate.getTime() != -1L) {
                    time = FormatUtils.formatTravelTime(estimate.getTime(), resources);
                    distance = FormatUtils.formatDistance((double) estimate.getDistance().floatValue(), resources);
                }
            }
            // The formatted distance is passed in as the status text.
            points.add(createItem(point, distance, time, failure));
        }
        return points;

    }

}
