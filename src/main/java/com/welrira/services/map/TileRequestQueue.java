/*
 * Produces map tile requests for the current route one at a time, moving section by section
 * through the route's chunks and, within a section, level by level through the iterator from
 * createIterator. Progress lives in fields inherited from MapLoader, so each call resumes where
 * the last one stopped, and null means nothing to request now.
 */
package com.welrira.services.map;

import android.content.Context;

import com.welrira.net.protocol.request.MapTilesRequest;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.SegmentIndex;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.utils.ProgressListener;

import java.util.Iterator;
import java.util.List;

/**
 * Builds map tile requests for the tiles along the current route.
 */
public final class TileRequestQueue extends MapLoader {

    public TileRequestQueue(Context context, DefaultRegistry settings, NetworkStateMonitor connectionMonitor, MapWorker mapWorker, DiskMapCache primaryQueue, DiskMapCache secondaryQueue,
                            ProgressListener progressListener) {
        super(context, settings, connectionMonitor, mapWorker, primaryQueue, secondaryQueue, progressListener);
    }

    @Override
    protected final MapTilesRequest buildRequest() {
        // A new request is built only after the previous one has been cleared.
        if (this.route != null && this.currentRequest == null) {
            if (this.currentBatch != null) {
                this.currentRequest = this.currentBatch.nextRequest();
                if (this.currentRequest != null) {
                    return this.currentRequest;
                }

                this.currentBatch = null;
            }

            List<SegmentIndex> chunks = this.route.getChunks();
            int sectionCount = chunks.size();
            if (this.processedCount == sectionCount) {
                return null;
            }

            boolean loop = RouteDefinition.isLoop(this.route.routeData);
            SegmentIndex chunk = chunks.get(this.processedCount);
            // When this is false, a loop route without surroundings, nothing is requested until a
            // location is known, and the walk does not move past the current section.
            boolean fetchAhead = this.surroundingsEnabled || !loop;
            Integer lastLocation = this.lastLocationValue;
            if (lastLocation != null) {
                int lastIndex = lastLocation;
                // skip the sections already passed
                while (this.processedCount < sectionCount - 1 && chunk.endIndex < lastIndex) {
                    chunk = chunks.get(++this.processedCount);
                    this.pendingIterator = this.createIterator(loop);
                }
            } else if (!fetchAhead) {
                return null;
            }

            while (this.pendingIterator != null) {
                if (this.pendingIterator.hasNext()) {
                    MapLevel level = this.pendingIterator.next();
                    byte zoom = level.number;
                    int[] tileIndexes = chunk.indexesOf(zoom);
                    int missingCount = this.retainMissing(zoom, tileIndexes);
                    // The first level with missing tiles starts a batch; the batch's later
                    // requests are served before the walk moves on.
                    if (missingCount != 0) {
                        this.currentBatch = new BatchCursor(loop, zoom, tileIndexes, missingCount);
                        this.currentRequest = this.currentBatch.nextRequest();
                        return this.currentRequest;
                    }
                    continue;
                }

                if (this.processedCount != sectionCount - 1) {
                    if (!fetchAhead) {
                        return null;
                    }

                    chunk = chunks.get(++this.processedCount);
                    this.pendingIterator = this.createIterator(loop);
                } else {
                    // Marking every section processed makes later calls return null.
                    this.processedCount = sectionCount;
                    this.pendingIterator = null;
                }

                this.broadcastProgress();
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    protected final Iterator<MapLevel> createIterator(boolean forceAll) {
        return MapLevel.levelsAbove(forceAll).iterator();
    }
}
