/*
 * Caches map tiles as deflate-compressed files under the app cache directory, with one directory
 * per level number and one file per tile named by its code in hexadecimal. Each file holds a
 * metadata bundle followed by the tile bundle. Disk reads and writes run on one single-thread
 * executor, and results are posted to the main thread. Download jobs first drop tiles already on
 * disk, then stream tiles from the server, delivering each one and queueing its write. A
 * background cleaner, started by the constructor, deletes aged tiles; it shares per-tile locks
 * with the writer and spares tiles recorded as requested.
 */
package com.welrira.services.map;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.welrira.ServerClock;
import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.TileRequest;
import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.io.IoUtils;
import com.welrira.jobs.Job;
import com.welrira.jobs.NetworkJob;
import com.welrira.logging.DebugLog;
import com.welrira.model.storage.JsonStreamReader;
import com.welrira.model.storage.RouteWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.ProtocolHandler;
import com.welrira.net.protocol.request.MapTilesRequest;
import com.welrira.services.WorkIndicator;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.services.remote.RemoteSession;
import com.welrira.utils.StringInterner;
import com.welrira.utils.ThreadFactories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class DiskMapCache implements TileRefreshFilter, TileProvider {

    /**
     * The per-tile locks are static, so every instance of the same mode shares them, and a write
     * and a cleaner check of the same tile never overlap.
     */
    private static final KeyLocks<TileIdentifier> tileLocks = new KeyLocks<TileIdentifier>();
    private static final KeyLocks<TileIdentifier> simpleTileLocks = new KeyLocks<TileIdentifier>();
    final boolean simpleMode;
    final Handler mainHandler;
    public final ExecutorService executor;

    final File cacheDir;
    private final TileRefreshFilter source;
    /**
     * Tiles with a disk load in flight; this object's monitor guards the set through markPending
     * and unmarkPending.
     */
    private final Set<TileIdentifier> pending;
    final RequestedKeys requested;
    final Thread cleaner;
    /**
     * Shared by all download jobs of this cache: onFinished sets it and shouldRun reads it.
     */
    volatile boolean cancelled;

    public DiskMapCache(Context context, boolean simpleMode, TileRefreshFilter source, ServerClock account) {
        this.source = source;
        this.simpleMode = simpleMode;
        mainHandler = new Handler(context.getMainLooper());
        // One worker thread runs all disk reads and writes in the order they were submitted.
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named("DiskMapCache"));
        pending = new HashSet<TileIdentifier>();
        // Simple and normal modes use separate directories and separate lock sets, so their files
        // never mix.
        cacheDir = new File(context.getCacheDir(), simpleMode ? "simple.tiles.1" : "tiles.1");
        requested = new RequestedKeys();
        // The cleaner thread starts inside its own constructor, so cleanup begins as soon as the
        // cache is built.
        cleaner = new CacheCleaner(cacheDir, simpleMode, account, requested);
    }

    private static KeyLocks<TileIdentifier> locksFor(boolean simpleMode) {
        return simpleMode ? simpleTileLocks : tileLocks;
    }

    @Override
    public final boolean accepts(TileRequest request) {
        return source.accepts(request);
    }

    /**
     * Returns true or null rather than false, the same form passed to MapTilesRequest as its
     * simple flag.
     */
    public final Boolean simpleFlag() {
        return simpleMode ? true : null;
    }

    private static File typeDir(File target, byte number) {
        return new File(target, Byte.toString(number));
    }

    private File fileFor(TileIdentifier id) {
        return tileFile(id.level, id.code, cacheDir);
    }

    /**
     * Builds cacheDir/level/hexCode; for example, level 12 and code 255 give the file 12/ff.
     */
    protected static File tileFile(byte level, int tileCode, File target) {
        return new File(typeDir(target, level), Integer.toString(tileCode, 16));
    }

    /**
     * Returns true when the tile is already pending, telling the caller to skip it; otherwise it
     * records the tile and returns false. Both steps run under one lock, so two callers cannot
     * both get false.
     */
    public final synchronized boolean markPending(final TileIdentifier id) {
        if (pending.contains(id)) return true;
        pending.add(id);
        return false;
    }

    final synchronized void unmarkPending(TileIdentifier id) {
        this.pending.remove(id);
    }

    @Override
    public final Job<Void> createJob(final MapTilesRequest request, DownloadCallback listener) {
        // Rejects requests of the other mode, whose tiles live in a different directory.
        if (request.isSimple() != simpleMode) throw new IllegalArgumentException();
        return new DownloadJob(listener) {

            @Override
            protected MapTilesRequest createRequest() {
                byte level = request.getLevel();
                int[] codes = request.getTileCodes();
                // filterMissing reorders the codes array in place, putting the n codes with no
                // file first. It also records every code as requested so the cleaner keeps it.
                int n = requested.filterMissing(level, codes, cacheDir);
                if (n == codes.length) return request;
                // Nothing to download: the job is skipped, and onBatchFinished is posted so the
                // loader still moves on to its next batch.
                if (n == 0) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onBatchFinished();
                        }
                    });
                    return null;
                }
                // Example: codes {a, b, c} with only b on disk come back as {a, c, c} with n = 2,
                // so the first two entries form the new request.
                int[] shortList = new int[n];
                System.arraycopy(codes, 0, shortList, 0, n);
                return new MapTilesRequest(shortList, level, request.isSimple() ? true : null);
            }
        };
    }

    public final void load(final TileIdentifier identifier, final boolean force, final TileListener listener) {
        // A tile already being loaded is not queued again, and this call's listener gets no
        // callback.
        if (markPending(identifier)) return;
        try {
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    final Tile tile;
                    // Skips the metadata bundle to read the tile bundle itself.
                    TypedBundle bundle = readTile(fileFor(identifier), 1);
                    if (bundle != null) tile = new Tile(bundle); else tile = null;
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The tile is delivered when force is set or the source filter does
                            // not accept it; otherwise it is reported missing. The pending mark is
                            // cleared only after the listener has run, on the main thread.
                            if (tile != null && (force || !accepts(tile))) listener.onTileLoaded(tile); else listener.onTileMissing(identifier);
                            unmarkPending(identifier);
                        }
                    });
                }
            });
        } catch (RejectedExecutionException e) {
            // A rejected submit, once the executor no longer takes work, ends the load without any
            // listener call.
            return;
        }
    }

    // Skips the given number of leading bundles and returns the next one; a damaged file is deleted.
    private static TypedBundle readTile(File file, int bundlesToSkip) {
        FileInputStream source;
        try {
            source = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // No file means the tile is not cached.
            return null;
        }
        try {
            InflaterInputStream in = new InflaterInputStream(source);
            try {
                JsonStreamReader reader = new JsonStreamReader(in, StringInterner.getInstance());
                while (bundlesToSkip-- > 0) reader.readBundle();
                return reader.readBundle();
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(source);
            }
        } catch (IOException ex) {
            // This covers truncated compressed data and malformed bundles alike; after deletion,
            // filterMissing sees the tile as missing and it is downloaded again.
            file.delete();
            return null;
        }
    }

    /**
     * Reads only the first bundle, the metadata the cleaner uses to find the tile's age.
     */
    protected static CachedTile readTileFrom(File file) {
        TypedBundle bundle = readTile(file, 0);
        if (bundle != null) return new CachedTile(bundle);
        return null;
    }

    /**
     * Static entry used by TileLoadTask; it reads the same two-bundle layout as load but runs on
     * the caller's thread.
     */
    static Tile loadTile(DiskMapCache cache, TileIdentifier identifier) {
        TypedBundle bundle = readTile(cache.fileFor(identifier), 1);
        if (bundle != null) return new Tile(bundle);
        return null;
    }

    private boolean writeTile(TileIdentifier identifier, CachedTile cachedTile, TypedBundle tileData) {
        File file = fileFor(identifier);
        file.getParentFile().mkdirs();
        KeyLocks<TileIdentifier> mutex = locksFor(simpleMode);
        // Holding the tile's lock keeps the cleaner from reading a half-written file.
        try {
            mutex.lock(identifier);
            try {
                return writeTileFile(cachedTile, tileData, file);
            } finally {
                mutex.unlock(identifier);
            }
        } catch (InterruptedException ex) {
            return false;
        }
    }

    private static boolean writeTileFile(CachedTile cachedTile, TypedBundle tileData, File file) {
        FileOutputStream rawOut;
        try {
            rawOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return false;
        }
        try {
            // The deflater is created here rather than by the stream so it can be ended in
            // finally, releasing its native memory; DeflaterOutputStream does not end a deflater
            // it was given.
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
            try {
                DeflaterOutputStream out = new DeflaterOutputStream(rawOut, deflater, 4096);
                RouteWriter writer = new RouteWriter(out);
                // Order matters: readers skip one bundle to reach the tile data, so the metadata
                // has to come first.
                writer.write(cachedTile.toBundle());
                writer.write(tileData);
                // finish writes the remaining compressed data and the stream trailer; without it
                // the file would be truncated and would fail to read.
                out.finish();
                out.flush();
            } finally {
                IoUtils.closeQuietly(rawOut);
                deflater.end();
            }
        } catch (IOException ex) {
            // Deleting the partial file leaves the tile missing rather than damaged.
            file.delete();
            return false;
        }
        return true;
    }

    /**
     * Returns the identifiers among the given codes whose files exist; duplicate codes collapse
     * into one entry, and an empty array gives an empty set.
     */
    public final Collection<TileIdentifier> existingTiles(byte level, int[] intermediandeTiles) {
        Collection<TileIdentifier> tiles = new HashSet<TileIdentifier>();
        for (int tileCode : intermediandeTiles) {
            TileIdentifier tile = new TileIdentifier(tileCode, level);
            if (fileFor(tile).exists()) tiles.add(tile);
        }
        return tiles;
    }

    /**
     * Records every tile passed to filterMissing while recording is on, so the cleaner's scan does
     * not delete a tile that has been asked for.
     */
    static final class RequestedKeys {

        private Set<TileIdentifier> keys;

        private RequestedKeys() {
            keys = new HashSet<TileIdentifier>();
        }

        /**
         * Runs under the same monitor as filterMissing, so the check and the delete see a
         * consistent set of requested tiles.
         */
        final synchronized void deleteIfUnrequested(TileIdentifier identifier, File file) {
            if (!keys.contains(identifier)) file.delete();
        }

        // Moves the codes of tiles not yet on disk to the front of the array and returns their count.
        final synchronized int filterMissing(byte level, int[] codes, File cacheDir) {
            int n = 0;
            for (int i = 0; i < codes.length; ++i) {
                final int code = codes[i];
                // After close sets keys to null, codes are no longer recorded.
                if (keys != null) keys.add(new TileIdentifier(code, level));
                if (!tileFile(level, code, cacheDir).exists()) codes[n++] = code;
            }
            return n;
        }

        /**
         * Called when the cleaner's scan completes.
         */
        final synchronized void close() {
            keys = null;
        }
    }

    /**
     * Deletes depth-first and stops at the first entry it cannot remove, returning false and
     * leaving the remaining entries in place.
     */
    final boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (!deleteRecursive(child)) return false;
            }
        }
        return file.delete();
    }

    /**
     * Makes one pass over every level directory of its mode, at minimum priority and as a daemon
     * so it never keeps the process alive.
     */
    private static final class CacheCleaner extends Thread {

        private final File dir;
        private final boolean simple;
        private final ServerClock config;
        private final RequestedKeys requested;

        CacheCleaner(File dir, boolean simple, ServerClock config, RequestedKeys requested) {
            super("CacheCleaner");
            this.dir = dir;
            this.simple = simple;
            this.config = config;
            this.requested = requested;
            setPriority(MIN_PRIORITY);
            setDaemon(true);
            start();
        }

        @Override
        public final void run() {
            try {
                // Called before any age is computed with ageOf.
                config.prepare();
                KeyLocks<TileIdentifier> mutex = locksFor(simple);
                for (MapLevel level : MapLevel.levelsFor(simple)) {
                    byte number = level.number;
                    File subdir = typeDir(dir, number);
                    File[] files = subdir.listFiles();
                    // listFiles returns null for a level directory that does not exist yet.
                    if (files == null) continue;
                    for (File file : files) {
                        // File names are tile codes in hexadecimal, the inverse of tileFile.
                        int tileCode = Integer.parseInt(file.getName(), 16);
                        final TileIdentifier tileId = new TileIdentifier(tileCode, number);
                        // Deletion takes two checks: age under the tile lock, then the requested
                        // set under its own monitor.
                        if (shouldDelete(mutex, tileId, file)) requested.deleteIfUnrequested(tileId, file);
                        // Checking the interrupt flag after each file lets the scan stop early, in
                        // which case requested.close is skipped.
                        if (Thread.interrupted()) throw new InterruptedException();
                    }
                }
                requested.close();
            } catch (InterruptedException e) {
                return;
            }
        }

        /**
         * Returns true for a readable tile that has no timestamp or whose age from config.ageOf
         * exceeds the limit. An unreadable file returns false, since readTile has already deleted
         * it.
         */
        private boolean shouldDelete(KeyLocks<TileIdentifier> mutex, TileIdentifier tileId, File file) throws InterruptedException {
            mutex.lock(tileId);
            try {
                final CachedTile tile = readTileFrom(file);
                if (tile != null) {
                    Long creationTime = tile.timestamp;
                    if (creationTime != null) {
                        long age = config.ageOf(creationTime);
                        // tiles younger than three days are kept
                        if (age <= 259200000l) return false;
                    }
                    return true;
                }
            } finally {
                mutex.unlock(tileId);
            }
            return false;
        }
    }

    /**
     * Network job whose request is computed just before it runs; subclasses supply createRequest.
     */
    abstract class DownloadJob extends NetworkJob {

        private final TileSink listener;
        private MapTilesRequest request;

        DownloadJob(TileSink listener) {
            this.listener = listener;
        }

        @Override
        public final boolean shouldRun() {
            // Assigns request as a side effect; a null request means nothing was missing, and the
            // job is skipped.
            return !cancelled && (request = createRequest()) != null;
        }

        @Override
        public final WorkIndicator.WorkType getWorkType() {
            return WorkIndicator.WorkType.DOWNLOADING_MAP;
        }

        @Override
        public final void onFinished() {
            cancelled = true;
        }

        @Override
        protected final Object executeRemote(RemoteSession session) throws RemoteServiceException, IOException {
            RemoteErrorHandler errorHandler = new RemoteErrorHandler();
            TileResponseHandler handler = new TileResponseHandler(errorHandler, listener);
            DebugLog.isEnabled();
            session.send(request, handler);
            errorHandler.throwIfErrorResponse(session);
            return null;
        }

        protected abstract MapTilesRequest createRequest();
    }

    private final class TileResponseHandler extends ProtocolHandler {

        private long startTime;
        private long lastTime;
        final TileSink listener;

        TileResponseHandler(LiveRoutesOptions options, TileSink listener) {
            super(options);
            this.listener = listener;
            startTime = SystemClock.elapsedRealtime();
            lastTime = startTime;
        }

        @Override
        protected final void onBundleStored(String messageId, final TypedBundle bundle) {
            // Only messages with the ts. prefix carry tiles; other messages are ignored here.
            if (messageId.startsWith("ts.")) {
                final Tile tile = new Tile(bundle);
                final TileIdentifier identifier = tile.identifier;
                DebugLog.isEnabled();
                final DiskMapCache cache = DiskMapCache.this;
                final CachedTile cachedTile = new CachedTile(tile.bundle);
                try {
                    // The write goes through the single disk thread, so it is ordered with disk
                    // loads submitted through the same executor.
                    cache.executor.submit(new Runnable() {

                        @Override
                        public void run() {
                            cache.writeTile(identifier, cachedTile, bundle);
                        }
                    });
                } catch (RejectedExecutionException e) {
                }
                // The listener gets the tile even when the write was rejected, since the tile is
                // already in memory.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onTileLoaded(tile);
                    }
                });
            }
        }

        @Override
        protected final int getMessageCode() {
            return 131082;
        }
    }
}
