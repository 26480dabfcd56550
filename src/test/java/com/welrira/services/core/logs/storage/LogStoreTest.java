package com.welrira.services.core.logs.storage;

import android.app.Application;
import android.os.StrictMode;

import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.core.logs.LogEntry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogStoreTest {

    private Application app;
    private LogStore store;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        store = new LogStore(app);
    }

    private static LogEntry entry(long timestamp, String category, String message) {
        return new LogEntry(-1L, timestamp, category, "T", message, false);
    }

    private String messages(String text) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) {
            sb.append(line.substring(line.lastIndexOf(' ') + 1)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void entriesAddedOutOfOrderAreWrittenInTimestampOrder() {
        new PersistentRegistry(app).putBoolean(PersistentRegistryKeys.SEND_CURRENT_LOGS, true);
        // The first add is written at once; the next ones wait in the buffer for the next flush.
        store.add(entry(1000, "SYSTEM", "a"));
        store.add(entry(4000, "SYSTEM", "d"));
        store.add(entry(2000, "SYSTEM", "b"));
        store.add(entry(3000, "SYSTEM", "c"));
        shadowOf(getMainLooper()).idle();
        store.flush();
        shadowOf(getMainLooper()).idle();
        assertEquals("a b c d", messages(store.loadForCategories(Collections.singletonList("SYSTEM"))));
    }

    @Test
    public void unsentEntriesAreReadOnlyWhileSendingCurrentLogsIsOn() {
        new PersistentRegistry(app).putBoolean(PersistentRegistryKeys.SEND_CURRENT_LOGS, false);
        store.add(entry(1000, "SYSTEM", "sys"));
        shadowOf(getMainLooper()).idle();
        assertEquals("", store.loadForCategories(Collections.<String>emptyList()));
    }

    @Test
    public void noCategoriesReadSystemAndNetworkAnomalyEntries() {
        new PersistentRegistry(app).putBoolean(PersistentRegistryKeys.SEND_CURRENT_LOGS, true);
        store.add(entry(1000, LogCategory.SYSTEM.label, "sys"));
        store.add(entry(2000, LogCategory.GPS.label, "gps"));
        store.add(entry(3000, LogCategory.NETWORK_ANOMALY.label, "anomaly"));
        shadowOf(getMainLooper()).idle();
        store.flush();
        shadowOf(getMainLooper()).idle();
        assertEquals("sys anomaly", messages(store.loadForCategories(Collections.<String>emptyList())));
        assertEquals("gps anomaly", messages(store.loadForCategories(Collections.singletonList("GPS"))));
    }

    @Test
    public void aWriteLeavesNoCursorOpen() {
        List<String> leaks = new CopyOnWriteArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, violation -> {
                    // Only the log table's cursors: others that earlier tests left may be finalized here.
                    if (violation.getMessage().contains("client_event_logs"))
                        leaks.add(violation.getMessage());
                }).build());
        try {
            new PersistentRegistry(app).putBoolean(PersistentRegistryKeys.SEND_CURRENT_LOGS, true);
            store.add(entry(1000, "SYSTEM", "a"));
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < 5; i++) {
                System.gc();
                System.runFinalization();
            }
            assertEquals(Collections.<String>emptyList(), leaks);
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
    }
}
