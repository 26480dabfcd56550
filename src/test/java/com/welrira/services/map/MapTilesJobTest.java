package com.welrira.services.map;

import android.app.Application;
import android.os.Looper;

import com.welrira.ServerClock;
import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileCache;
import com.welrira.datamodel.maps.compact.TileContent;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.jobs.Job;
import com.welrira.jobs.NetworkJob;
import com.welrira.net.protocol.request.MapTilesRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Map tiles through DiskMapCache against the stand-in server: download of the tiles around a
 * position, their decoding and disk cache, and the cache's rules for dropping tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTilesJobTest {

    private static final byte LEVEL = 14;
    /** Castle Square, Riverton, in the server's places.tsv; two more places share its tile. */
    private static final GridPoint SQUARE = new GridPoint(52.2477, 21.0136);
    private static final long THREE_DAYS = 259200000L;
    private static final TileRefreshFilter NEVER_STALE = request -> false;

    private Application app;
    private StandInSession session;
    private int[] keys;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new StandInSession(app);
        GridBounds around = new GridBounds(new GridPoint(52.21, 20.98), new GridPoint(52.25, 21.03));
        keys = new TileIndexView(LEVEL, new TileCache()).tileKeysFor(around);
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    @Test
    public void tilesAroundAPositionAreDownloadedDecodedCachedAndThenReadFromDisk() throws Exception {
        DiskMapCache cache = new DiskMapCache(app, false, NEVER_STALE, new FixedAgeClock(0));
        Collected downloaded = download(cache);

        assertEquals(keys.length, downloaded.tiles.size());
        Tile home = downloaded.find(TileIdentifier.fromPoint(LEVEL, SQUARE));
        assertEquals(Arrays.asList("Old Town Market Square", "Castle Square", "University Library"), names(home));
        assertTrue(home.timestamp > 0);
        assertEquals(1, TileContent.roadCount(home));
        LineItem road = (LineItem) home.roads().getFeature(0);
        assertEquals(home.landmarks().getFeature(0).getLocation(), road.getGeometry().getLandmark(0));
        assertEquals("Riverton Road", road.getStreetName());
        assertEquals(keys.length, cache.existingTiles(LEVEL, keys).size());
        System.out.println("downloaded " + keys.length + " tiles at level " + LEVEL + "; " + home + ": " + names(home)
                + ", road " + road.getStreetName() + " through " + road.getGeometry().size() + " points");

        // Asked again, every tile is on disk: no request is sent and the batch ends at once.
        Collected again = new Collected();
        assertFalse(cache.createJob(new MapTilesRequest(keys.clone(), LEVEL, null), again).shouldRun());
        settle(cache);
        assertTrue(again.finished);
        Collected fromDisk = new Collected();
        cache.load(home.identifier, false, fromDisk);
        settle(cache);
        assertEquals(names(home), names(fromDisk.find(home.identifier)));
        System.out.println("second request served from disk: " + fromDisk.tiles + " " + names(fromDisk.tiles.get(0)));
    }

    @Test
    public void tilesOlderThanThreeDaysDamagedFilesAndStaleTilesAreNotServed() throws Exception {
        download(new DiskMapCache(app, false, NEVER_STALE, new FixedAgeClock(0)));

        // The cleaner keeps a tile three days old and drops one a millisecond older.
        DiskMapCache kept = new DiskMapCache(app, false, NEVER_STALE, new FixedAgeClock(THREE_DAYS));
        kept.cleaner.join(10000);
        assertEquals(keys.length, kept.existingTiles(LEVEL, keys).size());
        DiskMapCache cleaned = new DiskMapCache(app, false, NEVER_STALE, new FixedAgeClock(THREE_DAYS + 1));
        cleaned.cleaner.join(10000);
        assertTrue(cleaned.existingTiles(LEVEL, keys).isEmpty());
        assertTrue(cleaned.createJob(new MapTilesRequest(keys.clone(), LEVEL, null), new Collected()).shouldRun());

        // A damaged file is deleted and the tile reported missing; so is a tile the filter finds
        // stale, unless the load is forced.
        DiskMapCache cache = new DiskMapCache(app, false, request -> true, new FixedAgeClock(0));
        download(cache);
        TileIdentifier damaged = new TileIdentifier(keys[0], LEVEL);
        File file = DiskMapCache.tileFile(LEVEL, keys[0], cache.cacheDir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        TileIdentifier stale = new TileIdentifier(keys[1], LEVEL);
        Collected loads = new Collected();
        cache.load(damaged, true, loads);
        cache.load(stale, false, loads);
        settle(cache);
        assertFalse(file.exists());
        assertEquals(2, loads.missing.size());
        cache.load(stale, true, loads);
        settle(cache);
        assertNotNull(loads.find(stale));
    }

    private Collected download(DiskMapCache cache) throws Exception {
        Collected downloaded = new Collected();
        Job<Void> job = cache.createJob(new MapTilesRequest(keys.clone(), LEVEL, null), downloaded);
        ((NetworkJob) job).remoteConnection = session.scheduler;
        assertTrue(job.shouldRun());
        job.execute();
        settle(cache);
        return downloaded;
    }

    /** Waits for the cache's disk thread, then runs what it and the download posted. */
    private static void settle(DiskMapCache cache) throws Exception {
        cache.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(Tile tile) {
        return TileContent.landmarkNames(tile);
    }

    static final class Collected implements TileListener, DownloadCallback {
        final List<Tile> tiles = new ArrayList<>();
        final List<TileIdentifier> missing = new ArrayList<>();
        boolean finished;

        @Override
        public void onTileLoaded(Tile tile) {
            tiles.add(tile);
        }

        @Override
        public void onTileMissing(TileIdentifier id) {
            missing.add(id);
        }

        @Override
        public void onBatchFinished() {
            finished = true;
        }

        Tile find(TileIdentifier id) {
            for (Tile t : tiles) {
                if (t.identifier.equals(id)) {
                    return t;
                }
            }
            return null;
        }
    }

    /** Every tile is the given age by the server's clock. */
    static final class FixedAgeClock implements ServerClock {
        private final long age;

        FixedAgeClock(long age) {
            this.age = age;
        }

        @Override
        public void setOffset(long offset) {
        }

        @Override
        public void prepare() {
        }

        @Override
        public long ageOf(long timestamp) {
            return age;
        }
    }
}
