/*
 * Downloads the tiles of route segments handed to collectIds, one tile type at a time. collectIds
 * files each segment's ids by type in pendingByType and schedules a request; when the current
 * batch runs dry, nextBatch takes the first type with pending ids, drops those already loaded and
 * turns the rest into a BatchCursor. buildRequest pulls requests from that cursor, moving to
 * further batches until one yields a request or none remain.
 */
package com.welrira.services.map;

import android.content.Context;
import android.util.SparseArray;

import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.request.MapTilesRequest;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.navigation.SegmentIndex;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.utils.ProgressListener;
import com.welrira.utils.SortedIntSet;

import java.util.Iterator;

public class SurroundingsLoader extends MapLoader {
	/**
	 * Pending tile ids per type key; collectIds and nextBatch touch it only while holding its
	 * monitor.
	 */
	private final SparseArray<SortedIntSet> pendingByType;
	private static final String TAG = "d";

	public SurroundingsLoader(Context context, DefaultRegistry registry, NetworkStateMonitor coreService,
			MapWorker worker, DiskMapCache primaryQueue, DiskMapCache secondaryQueue,
			ProgressListener progressListener) {
		super(context, registry, coreService, worker, primaryQueue, secondaryQueue, progressListener);
		this.pendingByType = new SparseArray<SortedIntSet>();
	}

	@Override
	protected final MapTilesRequest buildRequest() {
		if (route != null) {
			// While a request is in flight no new one is built, so at most one is outstanding from
			// this loader.
			if (currentRequest == null) {
				if (currentBatch == null) {
					currentBatch = nextBatch();
				}
				while (currentBatch != null) {
					currentRequest = currentBatch.nextRequest();
					if (currentRequest == null) {
						currentBatch = nextBatch();
					} else {
						DebugLog.autoProxiedLog();
						return currentRequest;
					}
				}
			}
		}
		return null;
	}

	private BatchCursor nextBatch() {
		BatchCursor resolved = null;
		synchronized (pendingByType) {
			// The cursor's flag is set when the core service reports no connection.
			boolean hasFix = !coreService.isConnected();

			for (int i = 0; i < pendingByType.size(); i++) {
				final int typeKey = pendingByType.keyAt(i);
				final SortedIntSet pending = pendingByType.get(typeKey);
				if (pending.values.length > 0) {
					int[] elements = pending.toArray();
					byte mapType= (byte) typeKey;
					// retainMissing moves the not-yet-loaded ids to the front, and only that many
					// are turned into requests.
					resolved = new BatchCursor(hasFix, mapType, elements, retainMissing(mapType, elements));
					// Emptying the type's pending ids means each collected id is batched once.
					pending.values = new int[0];
					break;
				}
			}
		}
		return resolved;
	}

	@Override
	protected final Iterator<MapLevel> createIterator(boolean hasFix) {
		// Ignores the flag and returns the base level list's iterator.
		return MapLevel.baseLevelList().iterator();
	}

	public final void collectIds(SegmentIndex segment) {
		for (final Byte key : segment.indexesByType.keySet()) {
			int[] sorted = segment.indexesOf(key);
			if (sorted.length != 0) {
				synchronized (pendingByType) {
					SortedIntSet pendingIds = pendingByType.get(key);
					if (pendingIds == null) {
						pendingIds = new SortedIntSet();
						pendingByType.put(key, pendingIds);
					} else {
						// A later segment replaces the ids still pending for that type rather than
						// adding to them.
						pendingIds.values = new int[0];
					}
					for (int i = 0; i < sorted.length; i++) {
						// addIfAbsent drops duplicate ids within the segment.
						pendingIds.addIfAbsent(sorted[i]);
					}
				}
			}
		}
		scheduleRequest();
	}
}
