/*
 * Moves data kept in older file formats out of the app's private files directory. createRequest
 * bundles five recent files into a server request; handleSyncResponse applies the returned
 * locations and route history to SettingsManager and deletes those files. cleanupLegacyData reads
 * registry, voice order, odometer and transfer state through StateReader objects, then deletes
 * legacy, map, cache and language files. readObject gives those readers one format: a version
 * short followed by reader-specific data, with unreadable files deleted.
 */
package com.welrira.legacy;

import android.content.Context;
import android.os.Handler;

import com.pellevio.io.IOUtil;
import com.welrira.io.IoUtils;
import com.welrira.net.protocol.messages.LocationHistoryResponse;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.OdometerReading;
import com.welrira.net.protocol.objects.TransferData;
import com.welrira.net.protocol.request.LegacyFilesRequest;
import com.welrira.services.core.SettingsManager;
import com.welrira.utils.SortedIntSet;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public final class LegacyStorage implements LegacyTask {

    /**
     * Sent to the server by createRequest, checked by hasLegacyFiles and deleted once a sync
     * response arrives.
     */
    private static final String[] recentFileNames = {
            "mp.recent.points", "mp.points", "registry.push.file", "mp.location.usagestats", "serv.mess.pers"
    };

    /**
     * Deleted by cleanupLegacyData only after its readers have run.
     */
    private static final String[] legacyFileNames = {
            "nx.net.mgr", "nx.odometer", "nx.sound.mgr", "POI.CATS.SETTINGS"
    };

    /**
     * Deleted by cleanupLegacyData without being read.
     */
    private static final String[] mapFileNames = {
            "mp.backgroundmap", "mp.maplist", "mp.routing", "mp.routing.1", "mp.trip.descriptions", "mp.tripinfo",
            "mp.triptype", "nx.active.waypoint", "nx.bgmap.0", "nx.lan.cat", "nx.lnd.flt", "nx.logo", "nx.poi.icons",
            "nx.props", "nx.spl", "nx.spl.inf", "nx.triptypes", "nx.waypoint.offset", "nx.waypoints",
            "nx.waypoints.dates", "nx.waypoints.time", "PROF.CAT.SETTINGS", "rs.metadata",
            "snd.hash.rs", "snd.smp.rs", "splash.1", "splash.data.1"
    };
    /**
     * Package-visible so that CacheFileFilter can match file names against it.
     */
    static final String[] mapCachePrefixes = {
            "map_cache.", "mp.map_"
    };

    /**
     * Each code names a subdirectory whose contents cleanupLegacyData deletes.
     */
    private static final String[] languageCodes = {
            "cs", "en", "hu", "pl", "ru", "sk"
    };

    private final Context context;

    private final SettingsManager settings;

    public LegacyStorage(Context context, SettingsManager settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final LegacyFilesRequest createRequest() {
        // Any file that is missing or fails to read is passed as null; the argument order follows
        // recentFileNames.
        return new LegacyFilesRequest(
                readFile("mp.recent.points"), readFile("mp.points"), readFile("registry.push.file"),
                readFile("mp.location.usagestats"), readFile("serv.mess.pers"));
    }

    @Override
    public final boolean hasLegacyFiles() {
        // One existing file out of the five is enough to report that legacy data remains.
        for (String fileName : recentFileNames) {
            if (fileFor(fileName).exists())
                return true;
        }

        return false;
    }

    @Override
    public final void handleSyncResponse(final LocationHistoryResponse response) {
        // The settings updates are posted to the main looper, while the file deletion below runs
        // on the calling thread right away, usually before the posted work; the response is
        // already in memory, so the order is harmless.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FavoriteLocationList locations = response.getLocations();
                if (locations != null) {
                    settings.userLocations.replaceAll(locations);
                }

                HistoryPayload historyPayload = response.getRouteHistory();
                if (historyPayload != null) {
                    settings.routeHistory.loadHistory(historyPayload);
                }

                if (response.getServerMessages() != null) {
                    SettingsManager manager = settings;
                }
            }
        });

        deleteFiles(LegacyStorage.recentFileNames);
    }

    @Override
    public final void importPoiSettings() {
        // readObject returns null for a missing or unreadable file, and in that case nothing is
        // merged and nothing is deleted here.
        final SortedIntSet categories = this.readObject(new CategoryFilterReader());
        if (null != categories) {
            this.settings.categoryFilter.merge(categories);
            this.deleteFile("POI.CATS.SETTINGS");
        }
    }

    private byte[] readFile(String fileName) {
        byte[] data;

        File f = fileFor(fileName);
        FileInputStream in = null;

        try {
            in = new FileInputStream(f);
            // The buffer is sized from the file length when it is opened, and any IOException
            // while filling it returns null rather than partial data.
            data = new byte[((int) f.length())];
            IOUtil.readFully(in, data, 0, data.length);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e1) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }

        return data;
    }

    private File fileFor(String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    private void deleteFiles(String[] files) {
        for (String fileName : files) {
            deleteFile(fileName);
        }
    }

    private void deleteFile(String fileName) {
        fileFor(fileName).delete();
    }

    /**
     * Deletes the files at every depth below f; the directories themselves, f included, are left
     * in place. A missing path gives a null listing and nothing happens.
     */
    private void deleteDirectory(File f) {
        final File[] list = f.listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isDirectory())
                    deleteDirectory(file);
                else
                    file.delete();
            }
        }
    }

    /**
     * Opens the file the reader names; a missing file returns null and is left alone, and a file
     * that was read successfully is also left for cleanupLegacyData to delete.
     */
    private <T> T readObject(StateReader<T> reader) {
        T value = null;

        File f = new File(context.getFilesDir(), reader.fileName());

        FileInputStream in = null;
        try {
            try {
                in = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                return null;
            }

            final DataInputStream din = new DataInputStream(in);
            try {
                // The leading big-endian short must equal reader.version(), e.g. 1 for
                // OdometerReader; a mismatch is thrown as an IOException so that it is handled
                // like corrupt data.
                short version = din.readShort();
                if (version != reader.version())
                    throw new IOException();

                value = reader.readOdometer(din);
            } finally {
                IoUtils.closeQuietly(din);
            }
        } catch (IOException e) {
            // Any read or version failure deletes the file, so it is not read again, and null is
            // returned.
            f.delete();
        }

        return value;
    }

    @Override
    public final void cleanupLegacyData() {
        // This local variable hides the settings field; the registry map goes to migrate, which
        // itself returns when the map is null.
        Map<String, String> settings = readObject(new RegistryReader());
        LegacyRegistryKeys.migrate(context, settings);
        int[] voiceData = this.readObject(new IntArrayReader());
        if (voiceData != null)
            this.settings.voiceData.setOrder(voiceData);
        OdometerReading odometerReading = this.readObject(new OdometerReader());
        if (odometerReading != null)
            this.settings.drivingStats.set(odometerReading);
        TransferData transferData = this.readObject(new TransferDataReader());
        if (transferData != null) {
            this.settings.transferData.set(transferData);
        }

        // The legacy files are deleted only after all four reads above, because the readers take
        // their data from them.
        deleteFiles(LegacyStorage.legacyFileNames);

        File dir = context.getFilesDir();
        deleteDirectory(fileFor("_old"));
        deleteFiles(mapFileNames);
        // Removes the cached map files and the .mp3 files at the top level of the files directory.
        for (File f : dir.listFiles(new CacheFileFilter(this))) {
            f.delete();
        }
        for (String language : languageCodes) {
            // Empties each language subdirectory.
            deleteDirectory(fileFor(language));
        }
    }

}
