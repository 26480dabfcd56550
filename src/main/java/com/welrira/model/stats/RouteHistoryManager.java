/*
 * Service that records navigation history in a HistoryStore and exposes it. Each declaration
 * passed to storePointFromDeclaration adds a start location and destination waypoint. getRoutes
 * turns the distinct stored waypoints into favorite locations, and clear, removeRoute and the load
 * methods forward to the store, then call notifyChanged. The nested types support route scoring:
 * Visit holds one sample, and RouteStats reduces a route's samples to closeness, decay, smoothed
 * weight and per-day share, with WeekDay bucketing dates.
 */
package com.welrira.model.stats;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.model.LocationResolver;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.core.ServiceBase;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.navigation.PointListener;
import com.welrira.utils.ArrayCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RouteHistoryManager extends ServiceBase implements PointListener
{
    private static final String TAG = "RouteHistoryManager";

    /**
     * Also serves as the persisted state returned by getStorage.
     */
    public final HistoryStore store;

    public enum WeekDay
    {
        /**
         * Only the weekend days are told apart; the other five calendar days all map to WORK_DAY.
         */
        SUNDAY, SATURDAY, WORK_DAY;

        public static WeekDay fromCalendar(Calendar calendar)
        {
            switch (calendar.get(Calendar.DAY_OF_WEEK))
            {
                case Calendar.SUNDAY:
                    return SUNDAY;

                case Calendar.SATURDAY:
                    return SATURDAY;

                default:
                    return WORK_DAY;

            }
        }
    }

    public RouteHistoryManager(ServiceContext context, TypedBundle bundle)
    {
        super(context);
        // The store applies its own fallbacks when the bundle lacks history keys.
        this.store = new HistoryStore(bundle);
    }

    @Override
    protected final TypedBundle.BundleProvider getStorage()
    {
        return this.store;
    }

    /**
     * The start is taken from the declaration's first location info when it has one; otherwise
     * it is the first waypoint, but only when there are at least two. The destination is always
     * the last waypoint. Nothing is stored without a start or a non-null destination.
     */
    @Override
    public final void storePointFromDeclaration(PointDeclaration declaration)
    {
        if (declaration == null)
            return;

        final ClientEventLogger logger = ClientEventLogger.getInstance();
        logger.log(LogCategory.SMART_POINTS, "Manager", "Trying to store point from declaration");

        final ArrayCollection points = declaration.path;
        final int size = points.elements.length;

        GridPoint startPoint = null;
        // When locations exist, only the first one is used; a null first entry leaves the start
        // unset and does not fall back to the path.
        if (declaration.locations.size() > 0)
        {
            LocationInfo locationInfo = declaration.locations.elements[0];
            if (locationInfo != null)
                startPoint = locationInfo.location;
        }
        else if (size > 1)
        {
            // A one-element path gives no start here, so its only waypoint is never both start and
            // destination.
            startPoint = GridPoint.from(((Waypoint) points.elements[0]).getLocationNode());
        }

        if (startPoint != null && size > 0)
        {
            final Waypoint point = (Waypoint) points.elements[size - 1];
            if (point != null)
            {
                // A declaration without a timestamp is recorded with the current time.
                final Date date = declaration.timestamp != null ? declaration.timestamp : new Date();
                this.store.addEntry(startPoint, point, date);
                // Listeners are notified only after the store has the new entry.
                notifyChanged();

                logger.log(LogCategory.SMART_POINTS, "Manager", "Point stored %s, %s, %s", startPoint, point, date);
            }
        }
    }

    /**
     * Fractional hour of the day: 13:30:36.000 gives 13 + (30 + 36/60)/60 = 13.51; it is computed
     * in double and then narrowed to float.
     */
    @SuppressWarnings({"NumericCastThatLosesPrecision"})
    public static float toHours(Calendar calendar)
    {
        return (float) (
            calendar.get(Calendar.HOUR_OF_DAY) +
            (
                calendar.get(Calendar.MINUTE) +
                (
                    calendar.get(Calendar.SECOND) +
                    (double) calendar.get(Calendar.MILLISECOND) / 1000.0
                ) / 60.0
            ) / 60.0
        );
    }

    public final List<FavoriteLocation> getRoutes(LocationResolver resolver)
    {
        // toPayload already removes equal waypoints; the contains check below also merges
        // waypoints that resolve to equal locations, keeping the order of first occurrence.
        final List<Waypoint> waypoints = Arrays.asList(store.toPayload().waypoints);
        final List<FavoriteLocation> result = new ArrayList<FavoriteLocation>(waypoints.size());
        for (Waypoint waypoint : waypoints)
        {
            final FavoriteLocation resolved = resolver.resolve(waypoint);
            if (!result.contains(resolved))
                result.add(resolved);
        }
        return result;
    }

    public final void clear()
    {
        // Clearing the store raises its revision, unlike loadHistory.
        this.store.clear();
        notifyChanged();
    }

    public final void removeRoute(FavoriteLocation location)
    {
        // Entries near the favorite's waypoint are removed, not just those with an equal waypoint.
        store.removeEntriesFor(location.location);
        notifyChanged();
    }

    public final void loadHistory(HistoryPayload payload)
    {
        // Replaces the whole history without changing the store's revision.
        store.loadEntries(payload);
        notifyChanged();
    }

    public final void loadHistoryWithHash(HistoryPayload history, RevisionDigest digest)
    {
        // The digest is set first because loadEntries never touches it, so the loaded history
        // keeps the given revision.
        this.store.setHash(digest);
        loadHistory(history);
    }

    public static final class Visit
    {
        final float distance;
        final float weight;
        final GeoPoint location;
        final RouteHistoryManager.WeekDay day;

        public Visit(float distance, float weight, GeoPoint location, RouteHistoryManager.WeekDay day)
        {
            this.distance = distance;
            this.weight = weight;
            this.location = location;
            this.day = day;
        }
    }

    /**
     * compareTo compares the other score against this one, so sorting puts higher scores first:
     * scores 2.0 and 1.0 sort as 2.0, then 1.0.
     */
    public static final class RouteStats implements Comparable
    {
        public final List<Visit> samples;

        public final FavoriteLocation route;

        /**
         * Set by the caller; only compareTo reads it.
         */
        public double score;

        @Override
        public final int compareTo(Object o)
        {
            return Double.compare(((RouteStats) o).score, this.score);
        }

        public RouteStats(FavoriteLocation route)
        {
            this.route = route;
            this.samples = new ArrayList<Visit>();
        }

        public final double evaluate(GeoPoint target)
        {
            // A null target scores 0 without any penalty.
            if (target == null)
                return 0.0;

            // Example: samples 0.2 and 0.6 away give 1 - 0.4 = 0.6; with the route's own location
            // 0.5 away the penalty is 1.5, so the score is -0.9.
            int n = 0;
            double total = 0;

            for (Visit sample : samples)
            {
                final double distance = distance(target, sample.location);
                // Samples farther than 1.0 are ignored; with none in range the closeness part is
                // 0.
                if (distance <= 1.0)
                {
                    n++;
                    total += distance;
                }
            }

            // closeness to past visits, penalized when the target is near the route's own location
            return
                (n > 0 ? 1.0 - total / n : 0.0) -
                Math.max(0.0, 2.0 - RouteStats.distance(target, this.route.location.getLocationNode()));
        }

        private static double distance(GeoPoint first, GeoPoint second)
        {
            return FPSphericalProjection.distanceApproximated(first.getLatitude(), first.getLongitude(), second.getLatitude(), second.getLongitude());
        }

        /**
         * Based on the smallest sample distance: 1 gives 1.5, about 7.39 gives 0.5, and 0 gives
         * positive infinity; with no samples it returns 0.
         */
        @SuppressWarnings({"SuspiciousMethodCalls"})
        public final double getDecay()
        {
            Double min = Double.POSITIVE_INFINITY;
            for (Visit sample : samples)
                min = Math.min(sample.distance, min);

            if (Double.isInfinite(min))
                return 0.0;

            return -0.5 * Math.log(min) + 1.5;
        }

        /**
         * With mean weight w the result is 2 - 2/(1 + e^(-2w)): w = 0 gives 1, large w tends to 0
         * and large negative w tends to 2. With no samples the mean is 0/0, so the result is NaN.
         */
        public final double getSmoothedWeight()
        {
            double total = 0;
            for (Visit sample : samples)
                total += sample.weight;

            return 2.0 - 2.0/(1.0 + Math.exp(-2.0 * (total / samples.size())));
        }

        /**
         * Fraction of samples on that day: 3 of 4 gives 0.75; with no samples it is 0/0, which is
         * NaN.
         */
        public final double getShareOfDay(RouteHistoryManager.WeekDay day)
        {
            int sampleCount = 0;
            for (Visit sample : samples)
                if (day == sample.day)
                    sampleCount++;

            return 1.0 * ((double)sampleCount / (double) samples.size());
        }

        public final int getSampleCount()
        {
            return this.samples.size();
        }
    }
}
