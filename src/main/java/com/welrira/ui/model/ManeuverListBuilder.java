/*
 * Builds the ordered rows shown for a route: destination, subclass rows, summary, via, arrival
 * time with distance, extras, provider, footer, then intermediate waypoints. buildItems is a
 * template method that appends to the shared items list and calls overridable hooks at fixed
 * points, so subclasses only add their own rows. Arrival times and distances come from
 * RouteProgressModel when it has data; otherwise they come from the route summary and the response
 * timestamp. Because items is created once and only appended to, buildItems must run at most once
 * per instance.
 */
package com.welrira.ui.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.welrira.datamodel.Describable;
import com.welrira.legacy.R;
import com.welrira.model.FavoritesService;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.menus.fragments.RouteDescriptionBuilder;
import com.welrira.ui.activity.misc.DoubleTextItem;
import com.welrira.ui.activity.misc.IManeuverListItemHolder;
import com.welrira.ui.activity.misc.SimpleManeuverListItem;
import com.welrira.ui.activity.misc.DoubleIconItem;
import com.welrira.ui.activity.misc.WaypointsListItem;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.utils.ArrayCollection;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class ManeuverListBuilder {

    protected final FavoritesService model;
    protected final RouteTypes routeData;
    protected final RouteProgressModel progress;
    protected final RouteDefinition route;
    protected DrawableFactory iconProvider;
    protected final WarningTypeList routeObjects;
    protected final Resources resources;
    protected final boolean use24h;
    /**
     * Filled during buildItems and returned as the same list object, not a copy.
     */
    protected final List<IManeuverListItemHolder> items;
    protected final Context context;

    public ManeuverListBuilder(Resources resources, FavoritesService model, RouteTypes routeData, RouteProgressModel routeProgress, RouteDefinition route, DrawableFactory iconFactory,
                               WarningTypeList routeObjects, boolean use24Hours, Context context) {
        this.resources = resources;
        this.model = model;
        this.routeData = routeData;
        this.progress = routeProgress;
        this.route = route;
        this.iconProvider = iconFactory;
        this.routeObjects = routeObjects;

        use24h = use24Hours;
        items = new ArrayList<IManeuverListItemHolder>();
        this.context = context;
    }

    /**
     * Builds the list and returns it.
     * <p/>
     * This method may be called only once for each maneuver list builder.
     */
    public final List<IManeuverListItemHolder> buildItems() {
        final PointDeclaration response = route.response;

        final WaypointList waypoints = response.path;
        final int numberOfWaypoints = waypoints.size();

        final RouteSummary summary = route.routeSummary;
        final RouteType routeType = routeData.findById(Integer.valueOf(summary.routeIndex));

        // The last path point is read as the destination, so the path needs at least one point.
        final Waypoint destination = waypoints.elements[numberOfWaypoints - 1];
        final FavoriteLocation favorite = model.findByPoint(destination);
        // A matching favorite's display name takes precedence over the waypoint's own name.
        final String destinationName = favorite != null ? favorite.getDisplayName() : destination.getName();
        final Drawable waypointIcon = resources.getDrawable(R.drawable.waypoint);
        // Repeats the destination lookup; a favorite with a non-null label passes 1 as the item's
        // last argument, otherwise 0.
        final FavoriteLocation labelled = model.findByPoint(waypoints.elements[numberOfWaypoints - 1]);

        // destination
        items.add(new SimpleManeuverListItem(
                destinationName,
                null,
                waypointIcon,
                labelled != null && labelled.label != null ? 1 : 0));

        // Runs right after the destination row, so subclass rows come second in the list.
        prepareItems();

        addSummaryItems(response, summary);

        addViaItem(summary, routeType);

        // time
        final Long endTime = progress.getArrivalTime(progress.size() - 1);
        final StringBuilder time = new StringBuilder();
        if (endTime != null) {
            time.append(FormatUtils.formatClock(endTime, use24h));
            time.append(", ");
            // Travel time in seconds is the arrival minus the response timestamp, or minus now
            // when there is none, divided by 1000; for example, 5,400,000 ms gives 5400 s.
            time.append(FormatUtils.formatTravelTime((endTime - toMillis(response.timestamp)) / 1000L, resources));
        } else {
            final long routeTime = summary.duration;

            // summary.duration is treated as seconds here: it is scaled by 1000 to add to the
            // millisecond timestamp for the clock, and passed unscaled as the travel time.
            time.append(FormatUtils.formatClock(toMillis(response.timestamp) + 1000L * routeTime, use24h));
            time.append(", ");
            time.append(FormatUtils.formatTravelTime(routeTime, resources));
        }
        // The last progress value, when present, overrides the summary distance.
        Double endDistance = progress.getValue(progress.size() - 1);
        double distance = endDistance != null
                ? endDistance
                : summary.distance;
        items.add(new DoubleIconItem(resources.getDrawable(R.drawable.time), time.toString(),
                resources.getDrawable(R.drawable.distance), FormatUtils.formatDistance(distance, resources)));

        addExtras(summary);

        addProviderItem(summary);

        addFooterItems(summary);

        addWaypointItems(response);

        return items;
    }

    protected abstract void addFooterItems(RouteSummary summary);

    protected void addSummaryItems(PointDeclaration response, RouteSummary summary) {
        final String routeDone = summary.detail != null
                ? summary.detail
                : RouteDescriptionBuilder.describeRoute(context, response, routeData);
        items.add(new SimpleManeuverListItem(null, routeDone,
                iconProvider.createDrawable(DrawableKey.fromResource(getIconRes())), 0));
    }

    protected void addViaItem(RouteSummary summary, RouteType routeType) {
        items.add(new DoubleTextItem(resources.getString(R.string.via) + ":",
                summary.getLabel(routeType.id)));
    }

    protected abstract void addExtras(RouteSummary summary);

    /**
     * Adds nothing by default; it is called after the extras and before the footer.
     */
    protected void addProviderItem(RouteSummary summary) {
        // override if needed
    }

    private void addWaypointItems(final PointDeclaration response) {
        WaypointList points = response.path;
        final Waypoint[] waypoints = points.elements;
        final int count = waypoints.length;

        // When the response has no locations, the first path point is left out of waypointList.
        final int skipStartPoints = response.locations.size() > 0
                ? 0 : 1;
        final List<Waypoint> waypointList;
        // waypointList keeps the points from skipStartPoints up to the one before the destination;
        // for example, 5 points with a skip of 1 give indices 1 to 3 and a capacity of 3.
        if (skipStartPoints <= count - 2) {
            // collects the points between start (if skipped) and destination
            waypointList = new ArrayList<Waypoint>(count - 2 - skipStartPoints + 1);
            for (int i = skipStartPoints; i <= count - 2; i++) {
                waypointList.add(points.elements[i]);
            }
        } else {
            // Reached when the path is too short to hold any points between start and destination,
            // for example 2 points with the start skipped.
            waypointList = Collections.emptyList();
        }

        // Only this size is used below, to decide whether the start point is listed.
        int i = waypointList.size();

        // When set and inside the path, index marks where navigation resumes; points before it are
        // not listed.
        final Integer idx = response.index;
        final boolean startAtMiddlePoint = idx != null
                && idx < count;

        // True exactly when no start point was skipped or the path has one point; for example, 4
        // points with locations give 3 + 1 == 4.
        final boolean viaSelected = i + 1 == count;

        final int skipStartPoint = viaSelected
                ? 0 : 1;

        WaypointsListItem waypointsListItem = null;
        int k = 0;
        // Each listed point takes the next arrival offset k in order, so offsets pair with listed
        // points by position; once progress runs out, the time stays blank.
        for (int j = 0; j < count; j++) {
            // must skip
            // - beginning if we start navigation mid-way
            // - the start point when the route has no parts
            // - last point which is shown as 'destination'
            if ((!startAtMiddlePoint || j >= idx) && !(skipStartPoint != 0 && j == 0) && j != count - 1) {
                // The group row is created lazily, so a route with no listed points adds no
                // waypoint section.
                if (waypointsListItem == null) {
                    waypointsListItem = new WaypointsListItem(resources.getDrawable(R.drawable.waypoint));
                    items.add(waypointsListItem);
                }

                final Waypoint waypoint = waypoints[j];
                final Describable favorite = model.findByPoint(waypoint);
                final Describable point = favorite != null
                        ? favorite : waypoint;
                String time = "";
                Long timeArrivalAsLong;
                if (k < progress.size()) {
                    timeArrivalAsLong = progress.getArrivalTime(k++);
                } else {
                    timeArrivalAsLong = null;
                }

                final String targetName = point.getName();
                if (timeArrivalAsLong != null) {
                    // Shown as remaining travel time from the progress model's current time, not
                    // as a clock time.
                    time = FormatUtils.formatTravelTime((timeArrivalAsLong - progress.getTime()) / 1000L, resources);
                }

                waypointsListItem.waypoints.add(new WaypointsListItem.Waypoint(targetName, time, waypoint));
            }
        }

    }

    protected abstract int getIconRes();

    protected abstract void prepareItems();

    /**
     * Formats the value as currency through FormatUtils; PublicTransportManeuverList uses it for
     * the ticket cost.
     */
    protected final String formatDistance(float ticketCost) {
        return FormatUtils.formatCurrency(ticketCost, resources);
    }

    /**
     * A missing timestamp falls back to now, so durations are then measured from the moment the
     * list is built.
     */
    private static long toMillis(Date time) {
        if (time != null) {
            return time.getTime();
        }
        return System.currentTimeMillis();
    }
}
