/*
 * Holds section-control gateway snapshots keyed by warningId, seeded once from JSON strings in the
 * registry and then thinned by a background sweep. The constructor loads the stored entries before
 * it schedules the sweep, so loading never overlaps it. The sweep and getGateway both lock on the
 * cache instance, which serialises removals against lookups.
 */
package com.welrira.ui.location;

import android.support.v4.util.LongSparseArray;

import com.welrira.services.navigation.SectionEntrySnapshot;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Cache of section control gateway entries.
 */
public final class GatewayCache {
    /**
     * Twenty minutes, 1,200,000 ms; loading and sweeping both measure an entry's age against it.
     */
    public static long CACHE_TIMEOUT_MS = 20 * 60 * 1000L;
    public LongSparseArray<SectionEntrySnapshot> gateways = new LongSparseArray<>();
    public final DefaultRegistry settings;
    public ScheduledExecutorService scheduler;

    public GatewayCache(DefaultRegistry settings) {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.settings = settings;
        loadGateways();
        // The first sweep runs two minutes after construction and then every two minutes on the
        // single scheduler thread.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                synchronized (GatewayCache.this) {
                    // Walking from the last index down means removeAt only shifts entries that
                    // have already been checked.
                    for (int i = gateways.size() - 1; i >= 0; i--) {
                        long key = gateways.keyAt(i);
                        SectionEntrySnapshot entry = gateways.get(key);
                        if (entry != null) {
                            // The sweep uses a cut-off 5 s shorter than loading does: an entry
                            // aged 1,196,000 ms passes the load check (at most 1,200,000) but
                            // exceeds 1,195,000 and is dropped by the first sweep.
                            if ((now - entry.timestamp) > (CACHE_TIMEOUT_MS - 5000)) {
                                gateways.removeAt(i);
                            }
                        }
                    }
                }
            }
        }, 2, 2 /* clear out the cache periodically each two minutes */, TimeUnit.MINUTES);
    }

    /**
     * Returns null when no snapshot is stored under the id, including after the sweep has removed
     * it.
     */
    public final synchronized SectionEntrySnapshot getGateway(long warningId) {
        return gateways.get(warningId);
    }

    private void loadGateways() {
        String[] serialisedStateGateways = settings.getStringArray(RegistryKeys.SECTION_CONTROL_GATEWAYS);

        // Each string is parsed on its own, so one that fromJson cannot parse (null result) is
        // skipped without affecting the rest.
        for (String jsonString : serialisedStateGateways) {
            SectionEntrySnapshot sectionEntrySnapshot = SectionEntrySnapshot.fromJson(jsonString);
            // skip if no gateway has been deserialized or if it has been too long...
            if (sectionEntrySnapshot != null && (System.currentTimeMillis() - sectionEntrySnapshot.timestamp) <= CACHE_TIMEOUT_MS) {
                // Two stored strings with the same warningId leave only the later one in the
                // array.
                gateways.put(sectionEntrySnapshot.warningId, sectionEntrySnapshot);
            }
        }
    }
}
