package com.welrira.services.core;

import android.content.Context;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.SessionRequestJob;
import com.welrira.net.protocol.messages.ListRequest;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.ListEntry;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Travel time and distance from the current location to saved points, asked of the server one
 * point at a time and kept per grid cell for the life of the service. A point being estimated gives
 * the pending estimate (time -1); a point whose estimate failed keeps giving null.
 */
public final class RouteEstimator {

    /**
     * time in seconds, -1 while the server has not answered; distance in km, null while pending.
     */
    public static final class Estimate {
        private final long time;
        private final Float distance;

        Estimate(long time, Float distance) {
            this.time = time;
            this.distance = distance;
        }

        public final long getTime() {
            return time;
        }

        public final Float getDistance() {
            return distance;
        }
    }

    private static final Estimate PENDING = new Estimate(-1L, null);

    /** A kept null value marks a failed estimate. */
    private final Map<GridPoint, Estimate> estimates = new HashMap<GridPoint, Estimate>();

    /**
     * The estimate for the point, or null when it failed or cannot be asked (no location fix: the
     * route request tells the user when a context is given). A point not asked yet starts a route
     * estimate request from the current location, with limit as the declaration's limit and
     * forcePack as the request's; the listener hears when it ends.
     */
    public final synchronized Estimate estimate(Context context, FavoriteLocation point, boolean forcePack, int limit,
                                                CoreServiceContext cc, final JobOutcomeCallback<ListRequest, SessionRequestJob> listener) {
        final GridPoint key = GridPoint.from(point.location.getLocationNode());
        if (estimates.containsKey(key)) {
            return estimates.get(key);
        }

        final LocationInfo here = cc.locationProvider.getLastLocationInfo();
        final Waypoint origin = here != null ? new Waypoint(new PointLocation(here.location)) : point.location;
        final PointDeclaration declaration = cc.routes.fetchRoute(
                new SectionEntryBuilder(new WaypointList(new Waypoint[]{origin, point.location}), 1).setLimit(limit), context);
        if (declaration == null) {
            return null;
        }

        estimates.put(key, PENDING);
        final boolean started = cc.jobRunner.execute(new JobOutcomeCallback<ListRequest, SessionRequestJob>() {
            @Override
            public void onError(SessionRequestJob job, JobException e) {
                finish(key, null);
                listener.onError(job, e);
            }

            @Override
            public void onResult(SessionRequestJob job, ListRequest result) {
                finish(key, fromEntry(result.getFirstItem()));
                listener.onResult(job, result);
            }

            @Override
            public void onComplete(SessionRequestJob job) {
                // cancelled: nothing is known, so the point is asked again next time
                forget(key);
                listener.onComplete(job);
            }
        }, new SessionRequestJob(declaration, forcePack));

        if (!started) {
            estimates.remove(key);
            return null;
        }
        return PENDING;
    }

    /**
     * The reply entry holds the length in metres and the time in seconds; an entry without them
     * gives null.
     */
    static Estimate fromEntry(ListEntry entry) {
        if (entry == null) {
            return null;
        }
        final TypedBundle bundle = entry.toBundle();
        final Integer length = bundle.getInteger("length");
        final Integer time = bundle.getInteger("time");
        if (length == null || time == null) {
            return null;
        }
        return new Estimate(time.longValue(), Float.valueOf(length.intValue() / 1000f));
    }

    private synchronized void finish(GridPoint key, Estimate estimate) {
        estimates.put(key, estimate);
    }

    private synchronized void forget(GridPoint key) {
        estimates.remove(key);
    }

}
