/*
 * Each route update cancels pending retries, resets the retry count and clears the model's mall
 * parking. A primary route then queues a WaypointRequestJob for its last waypoint through the
 * JobRunner, with this object as callback. A result stores the response's mall parking in the
 * model. An error schedules the same request again after a delay, up to MAX_RETRY_COUNT times per
 * route. The handler, currentRoute and retryCount are shared by these callbacks and the delayed
 * runnable.
 */
package com.welrira.ui.activity.misc;

import android.os.Handler;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.WaypointRequestJob;
import com.welrira.net.protocol.messages.WaypointResponse;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.map.MapManager;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.model.MallParkingModel;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.RouteUpdateType;

import java.util.List;

/**
 * Requests the last route waypoint for the mall parking model and retries failed requests.
 */
public final class RouteJobRetryHandler implements RouteJobListener {

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * this object, and retries run on that thread.
     */
    private final Handler handler = new Handler();
    /** Delay in seconds between retries. */
    private static final int RETRY_DELAY = 180;
    /**
     * With 3, a route gets at most four requests: the first plus three retries.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private final MallParkingModel routeModel;
    private final JobRunner jobQueue;
    private final MapManager mapManager;
    private RouteDefinition currentRoute;

    private int retryCount;

    public RouteJobRetryHandler(JobRunner jobQueue, MapManager mapManager, MallParkingModel model) {
        this.jobQueue = jobQueue;
        this.mapManager = mapManager;
        this.routeModel = model;
    }

    @Override
    public final void onRouteUpdated(RouteDefinition route, RouteUpdateType updateType) {
        // A null token removes every pending retry, so one scheduled for an older route cannot
        // fire.
        handler.removeCallbacksAndMessages(null);
        retryCount = 0;
        routeModel.setMallParking(null);
        currentRoute = route;
        // Non-primary routes still have their mall parking cleared above but get no request.
        if (currentRoute.isPrimary()) {
            requestLastPointJob();
        }
    }

    /**
     * Requests the last waypoint of the current route.
     */
    final void requestLastPointJob() {
        List<Waypoint> waypoints = currentRoute.waypoints;
        // currentRoute needs at least one waypoint; with an empty list, get(-1) throws.
        int lastIndex = currentRoute.waypoints.size() - 1;
        Waypoint lastWaypoint = waypoints.get(lastIndex);
        jobQueue.execute(this, new WaypointRequestJob(lastWaypoint));
    }

    @Override
    public final void onComplete(WaypointRequestJob job) {
        // not used
    }

    @Override
    public final void onResult(WaypointRequestJob job, final WaypointResponse response) {
        routeModel.setMallParking(response.getMallParking());
    }

    @Override
    public final void onError(WaypointRequestJob job, JobException e) {
        getClass().getSimpleName();
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount ++;
            // The retry reads currentRoute when it runs, not when it is scheduled.
            handler.postDelayed(retryRunnable, RETRY_DELAY * 1000);
        }
    }

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public final void run() {
            requestLastPointJob();
        }
    };
}
