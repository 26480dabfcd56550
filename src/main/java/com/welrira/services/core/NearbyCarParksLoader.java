/*
 * Loads nearby car parks for a route's destination through the shared AsyncService machinery,
 * keyed by destination grid cell and route options. A CarParksTask either turns a finished
 * CarParksJob's response into a NearbyCarParks result, or is created already holding a result from
 * car parks that the route data carried. loadNearbyCarParks either invalidates the key or seeds a
 * preloaded task before handing the key to load.
 */
package com.welrira.services.core;

import android.content.Context;

import com.welrira.datamodel.GridPoint;
import com.welrira.jobs.CarParksJob;
import com.welrira.jobs.Job;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.messages.ParkingsResponse;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.ParkingSpot;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.NearbyCarParks;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.GeoUtils;

public final class NearbyCarParksLoader extends AsyncService<NearbyCarParks, NearbyCarParksLoader.CacheKey, ParkingsResponse, CarParksJob> {
    public interface Listener extends AsyncService.Listener<NearbyCarParks> {}

    /**
     * A task gets its result in one of two ways: buildResult fills it from a job's payload, or the
     * two-argument constructor fills it up front.
     */
    private final class CarParksTask extends Task {
        private NearbyCarParks result;

        @Override
        protected final Job toJob(Object cacheKey) {
            final CacheKey key = (CacheKey) cacheKey;
            return new CarParksJob(key.request, key.options);
        }

        @Override
        protected final Object buildResult(Job job, Object payload) {
            final CarParksJob carParksJob = (CarParksJob) job;
            final ParkingsResponse serviceResult = (ParkingsResponse) payload;
            
            // The result is kept in the field as well as returned, so getResult returns it on
            // later calls.
            return result = new NearbyCarParks(NearbyCarParksLoader.this.context, carParksJob.location, serviceResult.getParkings());
        }

        CarParksTask() {
        }

        CarParksTask(ParkingSpot[] carParks, FavoriteLocation area) {
            result = new NearbyCarParks(NearbyCarParksLoader.this.context, area, carParks);
        }
        
        @Override
        protected final Object getResult() {
            return this.result;
        }
    }
    
    /**
     * Two keys are equal when their request locations map to the same GridPoint and their options
     * match, so nearby destinations in one grid cell share a cache entry.
     */
    public static final class CacheKey {
        final FavoriteLocation request;
        final NetLocation options;
        
        private CacheKey(FavoriteLocation request, NetLocation options) {
        	// The request is required because getCacheId dereferences it for both hashing and
        	// equality.
        	if (request == null) {
        		throw new NullPointerException();
        	}
        	
            this.request = request;
            this.options = options;
        }

        private GridPoint getCacheId() {
            return GridPoint.from(request.location.getLocationNode());
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Worked example: with cell hash h and options hash o, the result is 31 * (31 + h) + o
            // = 961 + 31h + o; null options add 0.
            result = prime * result + getCacheId().hashCode();
            result = prime * result + ((options == null) ? 0 : options.hashCode());
            return result;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (obj instanceof CacheKey) {
                CacheKey other = (CacheKey) obj;
                return getCacheId().equals(other.getCacheId()) && GeoUtils.equalsSafe(options, other.options);
            } else {
                return false;
            }
        }
    }
    
    private final String simpleName = getClass().getSimpleName();

    public NearbyCarParksLoader(Context context, JobRunner gateway) {
        super(context, gateway, 32);
    }
    
    @Override
    protected final Task createLoader() {
        return new CarParksTask();
    }
    
    public final boolean loadNearbyCarParks(RouteDefinition definition, AsyncService.Listener<NearbyCarParks> listener) {
        return loadNearbyCarParks(definition, listener, false);
    }
        
    public final boolean loadNearbyCarParks(RouteDefinition definition, AsyncService.Listener<NearbyCarParks> listener, boolean ignoreCache) {
        DebugLog.trace();
        
        final WaypointList waypoints = definition.response.path;
        // The destination is the last waypoint of the response path, so an empty path fails here
        // with an index of -1.
        final FavoriteLocation request = new FavoriteLocation(waypoints.elements[waypoints.size() - 1]);

        RouteData routeData = definition.routeData;
        CacheKey key = new CacheKey(request, routeData.key);
        // Forcing a reload drops the cached entry. Otherwise, the first request for a key whose
        // route already carries car parks registers a task that holds those results, and load is
        // then given that key.
        if (ignoreCache) {
            this.invalidate(key);
        } else if (!this.tasks.containsKey(key)) {
            ParkingSpot[] nearbyCarParks = routeData.nearbyCarParks;
            if (nearbyCarParks != null) {
                this.tasks.put(key, new CarParksTask(nearbyCarParks, request));
            }
        }

        return this.load(key, listener);
    }
}
