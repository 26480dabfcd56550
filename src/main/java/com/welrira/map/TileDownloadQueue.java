package com.welrira.map;

import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.map.control.TileDownloader;
import com.welrira.map.control.TileLoadParams;
import com.welrira.map.control.TileLoaderCallback;
import com.welrira.net.protocol.request.MapTilesRequest;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.MapWorker;
import com.welrira.services.map.TileBatchListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Named;

/**
 * Queues tile downloads and requests them in batches that share one level and one variant. Batch
 * tiles stay in the queue until their batch completes, so the queue is non-empty while a request
 * is in flight and download() does not start a second one.
 */
public final class TileDownloadQueue implements TileDownloader {
    private final DiskMapCache simplifiedSource;
    private List<PendingTile> pendingTiles = new ArrayList<>();
    private final MapWorker worker;
    /**
     * Guards pendingTiles. The list is replaced under this lock rather than edited in place,
     * except for the add in download().
     */
    final Object lock =  new Object();
    private final DiskMapCache regularSource;

	public TileDownloadQueue(MapWorker mapWorker, @Named("simplified") DiskMapCache simplifiedSource, @Named("regular") DiskMapCache regularSource) {
        this.worker = mapWorker;
        this.simplifiedSource = simplifiedSource;
        this.regularSource = regularSource;
    }

    /**
     * Drops cancelled tiles first, then requests one batch from what remains. onDownloadFailed for
     * cancelled tiles runs while the lock is held.
     */
    final void drainQueue() {
        PendingTile next;
        {
            List<PendingTile> remaining = new ArrayList<>();
            synchronized(lock) {
                Iterator<PendingTile> iter = this.pendingTiles.iterator();
                while(iter.hasNext()) {
                    next = iter.next();
                    if (next.cancelSignal.isCancelled()) {
                        next.callback.onDownloadFailed(next.tile);
                    } else {
                        remaining.add(next);
                    }
                }

                this.pendingTiles = remaining;
            }
        }

        // The batch is built under the lock but requested outside it, so submitting the job never
        // holds the lock.
        List batch = null;
        synchronized(lock) {
            if (!this.pendingTiles.isEmpty()) {
                batch = this.collectBatch();
            }
        }

        if (batch != null) {
            this.requestBatch(batch);
        }

    }

    // Collects the pending tiles sharing the first tile's level and variant
    private List<PendingTile> collectBatch() {
        // The caller must check that the queue is not empty. Tiles are copied into the batch, not
        // removed, so they keep the queue non-empty until the batch's listener filters them out.
        PendingTile first = (PendingTile)this.pendingTiles.get(0);
        boolean simplified = first.simplified;
        byte level = first.tile.level;
        List<PendingTile> batch = new ArrayList();
        Iterator<PendingTile> iterator = this.pendingTiles.iterator();

        while(iterator.hasNext()) {
            PendingTile next = iterator.next();
            if (next.simplified == simplified && next.tile.level == level) {
                batch.add(next);
            }
        }

        return batch;
    }

    private void requestBatch(final List<PendingTile> batch) {
        int[] codes = new int[batch.size()];
        int i = 0;

        for(Iterator<PendingTile> iterator = batch.iterator(); iterator.hasNext(); ++i) {
            PendingTile pt = iterator.next();
            codes[i] = pt.tile.code;
        }

        // Every tile in the batch shares the first tile's level and variant, so the first entry
        // describes the whole request.
        byte level = ((PendingTile)batch.get(0)).tile.level;
        boolean simplified = ((PendingTile)batch.get(0)).simplified;
        DiskMapCache source = simplified ? this.simplifiedSource : this.regularSource;
        MapTilesRequest request = new MapTilesRequest(codes, level, simplified);
        // One-element array so the anonymous listener can decrement it. It counts tiles not yet
        // delivered; a batch of 3 is cleaned up after the third onTileLoaded.
        final int[] remaining = new int[]{batch.size()};
        Job<Void> job = source.submitBatch(request, new TileBatchListener() {
            // Reports every tile of the batch as failed, removes them from the queue and starts
            // the next batch.
            @Override
            public final void onBatchFinished() {
                Iterator<PendingTile> iterator = batch.iterator();

                PendingTile pt;
                while(iterator.hasNext()) {
                    pt = iterator.next();
                    pt.callback.onDownloadFailed(pt.tile);
                }

                iterator = batch.iterator();

                while(iterator.hasNext()) {
                    pt = iterator.next();
                    TileIdentifier done = pt.tile;
                    synchronized(TileDownloadQueue.this.lock) {
                        List<PendingTile> filtered = new ArrayList();
                        Iterator<PendingTile> pendingIterator = TileDownloadQueue.this.pendingTiles.iterator();

                        while(pendingIterator.hasNext()) {
                            PendingTile p = pendingIterator.next();
                            // Entries match on code and level only, so a queued tile with the same
                            // code and level is removed too, even if it belongs to another variant
                            // or was queued separately.
                            if (p.tile.code != done.code || p.tile.level != done.level) {
                                filtered.add(p);
                            }
                        }

                        TileDownloadQueue.this.pendingTiles = filtered;
                    }
                }

                TileDownloadQueue.this.drainQueue();
            }

            // Delivers a loaded tile to the first batch entry with the same code and level; the
            // break means other entries for that tile get no onDownloaded.
            @Override
            public final void onTileLoaded(Tile tile) {
                synchronized(TileDownloadQueue.this.lock) {
                    Iterator<PendingTile> iterator = batch.iterator();

                    while(iterator.hasNext()) {
                        PendingTile pt = iterator.next();
                        if (pt.tile.code == tile.identifier.code && pt.tile.level == tile.identifier.level) {
                            pt.callback.onDownloaded(tile);
                            break;
                        }
                    }
                }

                remaining[0]--;
                // Once every tile has been delivered, this does the same removal and drain as
                // onBatchFinished.
                if (remaining[0] == 0) {
                    Iterator<PendingTile> iterator = batch.iterator();

                    while(iterator.hasNext()) {
                        PendingTile pt = iterator.next();
                        TileIdentifier done = pt.tile;
                        synchronized(TileDownloadQueue.this.lock) {
                            List<PendingTile> filtered = new ArrayList();
                            Iterator<PendingTile> pendingIterator = TileDownloadQueue.this.pendingTiles.iterator();

                            while(pendingIterator.hasNext()) {
                                PendingTile p = pendingIterator.next();
                                if (p.tile.code != done.code || p.tile.level != done.level) {
                                    filtered.add(p);
                                }
                            }

                            TileDownloadQueue.this.pendingTiles = filtered;
                        }
                    }

                    TileDownloadQueue.this.drainQueue();
                }

            }
        });
        // The job callbacks do nothing; batch completion is driven entirely by the listener above.
        this.worker.submitJob(job, new JobOutcomeCallback() {
            @Override
            public final void onJobStarted(Job job) {
            }

            @Override
            public final void onJobSucceeded(Job currentJob, Object result) {
            }

            @Override
            public final void onJobFailed(Job currentJob, JobException exception) {
            }
        });
    }

    /**
     * Only the call that makes an empty queue non-empty starts draining. Otherwise a batch is in
     * flight and its completion drains the queue.
     */
    @Override
    public final void download(TileIdentifier tileIdentifier, TileLoaderCallback callback, TileLoadParams tileLoadParams) {
        new StringBuilder("downloadMapTile ").append(tileIdentifier);
        boolean wasEmpty;
        synchronized(this.lock) {
            wasEmpty = this.pendingTiles.isEmpty();
            PendingTile pending = new PendingTile();
            pending.cancelSignal = tileLoadParams;
            // This method only ever queues the regular variant.
            pending.simplified = false;
            pending.callback = callback;
            pending.tile = tileIdentifier;
            this.pendingTiles.add(pending);
        }

        if (wasEmpty) {
            this.drainQueue();
        }

    }

    /**
     * One queued request. cancelSignal is checked each time the queue is drained, before the next
     * batch is built.
     */
    final class PendingTile {
        public TileIdentifier tile;
        public boolean simplified;
        public TileLoaderCallback callback;
        public TileLoadParams cancelSignal;

    }
}
