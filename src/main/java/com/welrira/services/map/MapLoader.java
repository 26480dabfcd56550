/*
 * Drives the download of a route's map tiles as a chain of jobs submitted through a MapWorker,
 * with subclasses supplying each request from buildRequest and a level iterator from
 * createIterator. scheduleRequest is the common entry point: it resubmits a job the worker handed
 * back, or builds and submits a new one, choosing the secondary cache queue for simple requests
 * and the primary queue otherwise. Each job callback clears the in-flight request and calls
 * scheduleRequest again, so downloading continues until buildRequest returns null. Tiles reported
 * to onTileLoaded go into completedKeys, which retainMissing consults to skip ids already fetched.
 */
package com.welrira.services.map;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.net.protocol.request.MapTilesRequest;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.SegmentIndex;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PreferenceStore;
import com.welrira.settings.RegistryKey;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.utils.ProgressListener;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.utils.SortedIntSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class MapLoader extends NoOpJobListener implements DownloadCallback, SegmentIndex.Listener,
		PreferenceStore.Listener {
	protected final NetworkStateMonitor coreService;
	protected final DiskMapCache primaryQueue;
	protected final DiskMapCache secondaryQueue;
	protected final ProgressBroadcaster broadcaster;
	protected final MapWorker worker;
	protected final ProgressListener progressListener;

	/**
	 * Wrapped in a synchronized set; filled by onTileLoaded, read by retainMissing, emptied by
	 * reset and detachRoute.
	 */
	protected final Set<TileIdentifier> completedKeys;
	protected int processedCount;
	protected Iterator<MapLevel> pendingIterator;
	protected RouteDefinition route;
	/**
	 * Request currently out for download; every job callback sets it back to null so the next
	 * scheduleRequest can move on.
	 */
	protected MapTilesRequest currentRequest;
	protected BatchCursor currentBatch;
	/**
	 * Job the worker handed back instead of starting; while non-null, scheduleRequest retries it
	 * rather than building a new request.
	 */
	protected Job<Void> pendingJob;
	protected Integer lastLocationValue;
	protected boolean surroundingsEnabled;

	@Override
	public final void onChanged(PreferenceStore store, RegistryKey key) {
		// The casts rely on the store being a DefaultRegistry and the key a RegistryKeys, as with
		// the registry the constructor subscribes to.
		DefaultRegistry registry = (DefaultRegistry) store;
		RegistryKeys registryKey = (RegistryKeys) key;

		if (registryKey == RegistryKeys.ROUTE_DOWNLOAD_SURROUNDINGS) {
			surroundingsEnabled = registry.getBoolean(registryKey);
			scheduleRequest();
		}
	}

	public MapLoader(Context context, DefaultRegistry registry, NetworkStateMonitor coreService, MapWorker worker,
			DiskMapCache primaryQueue, DiskMapCache secondaryQueue, ProgressListener progressListener) {
		registry.addListener(this);
		this.coreService = coreService;
		this.broadcaster = new ProgressBroadcaster(context);
		this.surroundingsEnabled = registry.getBoolean(RegistryKeys.ROUTE_DOWNLOAD_SURROUNDINGS);
		this.worker = worker;
		this.primaryQueue = primaryQueue;
		this.secondaryQueue = secondaryQueue;
		this.progressListener = progressListener;
		this.completedKeys = Collections.synchronizedSet(new HashSet<TileIdentifier>());
	}

	public final void onLocationUpdate(LocationFix fix) {
		// An invalid fix keeps the previous segment index, but a request is still scheduled.
		if (fix.isValid()) {
			lastLocationValue = fix.segmentIndex;
		}
		scheduleRequest();
	}

	public final void broadcastProgress() {
		if (route != null) {
			int progressValue = processedCount;
			int progressMaximum = route.stepCount;
			// Integer percent of route steps processed: 3 of 12 steps gives 25; a zero step count
			// reports 0 instead of dividing by zero.
			progressListener.onProgress(progressMaximum > 0 ? 100 * progressValue / progressMaximum : 0);
			Intent intent = new Intent("com.welrira.services.map.ACTION_PROGRESS_UPDATE")
					.putExtra("progress.value", progressValue).putExtra("progress.maximum", progressMaximum);
			LocalBroadcastManager.getInstance(broadcaster.context).sendBroadcast(intent);
		} else {
			progressListener.onProgress(0);
		}
	}

	protected abstract Iterator<MapLevel> createIterator(boolean hasFix);

	protected abstract MapTilesRequest buildRequest();

	/** Moves the ids not yet downloaded to the front of the array and returns their count. */
	protected final int retainMissing(byte type, int[] ids) {
		int missingCount = 0;
		for (int i = 0; i < ids.length; i++) {
			int candidateId = ids[i];
			// Compacts in place: ids {5, 7, 9} with 7 already loaded become {5, 9, 9} and 2 is
			// returned; entries past the returned count are stale.
			if (!completedKeys.contains(new TileIdentifier(candidateId, type))) {
				ids[missingCount++] = candidateId;
			}
		}
		return missingCount;
	}

	@Override
	public final void onTileLoaded(Tile tile) {
		completedKeys.add(tile.identifier);
	}

	@Override
	public final void onBatchFinished() {
		resetCurrent();
	}

	private void resetCurrent() {
		// Dropping the batch's cached request makes its nextRequest cut the next slice of ids
		// instead of returning the finished one.
		if (currentBatch != null) {
			currentBatch.request = null;
		}
		currentRequest = null;
		scheduleRequest();
	}

	@Override
	public final void onComplete(Job job) {
		super.onComplete(job);
		resetCurrent();
	}

	@Override
	public final void onError(Job job, JobException error) {
		// After a ConnectionException the batch keeps its cached request, so the same slice is
		// requested again; any other error abandons that slice.
		if (!(error instanceof ConnectionException)) {
			if (currentBatch != null) {
				currentBatch.request = null;
			}
		}
		currentRequest = null;
		scheduleRequest();
	}

	@Override
	public final void onResult(Job job, Object result) {
		resetCurrent();
	}

	public final boolean isCovered(TileIdentifier tile) {
		// With no route every tile counts as covered; otherwise a tile is covered when any chunk
		// of the route lists its code under its level.
		if (route == null) return true;
		boolean covered = false;
		for (SegmentIndex segment : route.getChunks()) {
			SortedIntSet tiles = segment.indexesByType.get(tile.level);
			if (tiles != null && tiles.contains(tile.code)) {
				covered = true;
				break;
			}
		}
		return covered;
	}

	public final void reset() {
		progressListener.onProgress(0);
		completedKeys.clear();
		if (route != null) {
			route.removeListener(this);
		}
		route = null;
		currentRequest = null;
		pendingJob = null;
		pendingIterator = null;
		processedCount = 0;
		lastLocationValue = null;
	}

	public final void attachRoute(RouteDefinition route) {
		// Runs first so loaded tiles, progress and the handed-back job of the previous route do
		// not carry over; the iterator is built knowing whether the route is a loop.
		reset();
		this.route = route;
		if (route != null) {
			route.listeners.add(this);
			pendingIterator = createIterator(RouteDefinition.isLoop(route.routeData));
		}
		scheduleRequest();
	}

	public final void detachRoute() {
		// Unlike reset, leaves progress, processedCount, pendingJob and currentRequest as they
		// are.
		completedKeys.clear();
		if (route != null) {
			route.removeListener(this);
		}
		route = null;
		pendingIterator = null;
	}

    @Override
	public final void onChanged() {
		if (pendingIterator == null) {
			// The iterator is recreated only when none exists, as after detachRoute.
			pendingIterator = createIterator(RouteDefinition.isLoop(route.routeData));
		}
        scheduleRequest();
    }

	protected final void scheduleRequest() {
		if (pendingJob != null) {
			// submitJob returns null once the runner accepts the job and the job itself otherwise,
			// so pendingJob keeps a refused job until a later call gets it through.
			pendingJob = worker.submitJob(pendingJob, this);
		} else {
			final MapTilesRequest request = buildRequest();
			if (request != null) {
				final DiskMapCache queue = request.isSimple() ? secondaryQueue : primaryQueue;
				pendingJob = worker.submitJob(queue.createJob(request, this), this);
			}
		}
	}

	protected final class BatchCursor {
		private final Boolean surroundingFlag;
		private final byte type;
		private final int[] ids;
		private int remaining;
		private int offset;
		MapTilesRequest request;
	
		BatchCursor(boolean hasFix, byte type, int[] ids, int remaining) {
			// The request flag is either TRUE or null, never FALSE.
			this.surroundingFlag = hasFix ? Boolean.TRUE : null;
			this.type = type;
			this.ids = ids;
			this.remaining = remaining;
		}
	
		public final MapTilesRequest nextRequest() {
			// The cached request is returned again until a callback clears it.
			if (request != null) {
				return request;
			} else if (remaining == 0) {
				return null;
			} else {
				// Slices are 64 ids on Wi-Fi and 16 otherwise: 40 remaining ids off Wi-Fi give
				// requests of 16, 16 and 8, then null.
				final int limit = Math.min(remaining, coreService.isWifiConnected() ? 64 : 16);
				final int[] subset = new int[limit];
				System.arraycopy(ids, offset, subset, 0, limit);
				offset += limit;
				remaining -= limit;
				return request = new MapTilesRequest(subset, type, surroundingFlag);
			}
		}
	}
}
