/*
 * Holds one uid's traffic: its descriptor, one TrafficCounter per NetworkInterface value and a
 * snapshot of raw readings. readStat pulls a single number from a file in the uid's folder under
 * /proc/uid_stat and gives -1 when it cannot, the same -1 that TrafficCounter.update skips.
 * totalBytes and activeBytes add up counters for display and sorting. Equality and hashing use
 * only the package name and the uid.
 */
package com.welrira.roamingprotector.light.data;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.roamingprotector.light.helpers.ProtectorSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class UidTraffic {

    public final UidDescriptor descriptor;
    public final Map<NetworkInterface, TrafficCounter> countersByInterface = new HashMap<NetworkInterface, TrafficCounter>(3);
    public TrafficCounter.Snapshot snapshot;
    public long lastActivity;
    public NetworkInterface lastInterface;
    public TrafficCounter counter;

    {
        this.snapshot = new TrafficCounter.Snapshot();
        this.lastActivity = 0;
    }

    public UidTraffic(String packageName, int uid) {
        this.descriptor = new UidDescriptor(packageName, uid);
        // Every enum value gets a counter, UNKNOWN included, so a lookup with any non-null
        // interface finds one.
        for (final NetworkInterface i : NetworkInterface.values()) {
            this.countersByInterface.put(i, new TrafficCounter(i));
        }
    }

    public final File statsDirectory() {
        return new File("/proc/uid_stat/" + this.descriptor.uid);
    }

    /**
     * Reads only the first line: uid 10050 and name f read /proc/uid_stat/10050/f. A missing file,
     * an empty file, a non-number or an I/O error gives -1. The reader is closed even when parsing
     * throws.
     */
    public final long readStat(final String filename) {
        try {
            final File file = new File(statsDirectory(), filename);
            if (file.exists()) {
                final BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    final String line = reader.readLine();
                    if (line != null) {
                        return Long.parseLong(line);
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (final NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (final IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return -1;
    }

    public final TrafficCounter counterFor(NetworkInterface i) {
        return (i == null) ? null : this.countersByInterface.get(i);
    }

    /**
     * Adds home mobile, roaming mobile and Wi-Fi, leaving out the UNKNOWN counter.
     */
    public final long totalBytes() {
        return this.countersByInterface.get(NetworkInterface.MOBILE_HOME).total()
               + this.countersByInterface.get(NetworkInterface.MOBILE_ROAM).total()
               + this.countersByInterface.get(NetworkInterface.WIFI).total();
    }

    public final long activeBytes() {
        // Total of the counter for whichever interface ProtectorSettings currently returns, so the
        // value changes when that setting changes.
        return this.countersByInterface.get(ProtectorSettings.getRoamInterface()).total();
    }

    public final String toString() {
        return this.descriptor.toString();
    }

    public final boolean equals(Object oth) {
        if (this == oth) {
            return true;
        }
        if (oth == null) {
            return false;
        }
        if (getClass() != oth.getClass()) {
            return false;
        }
        final UidTraffic rhs = (UidTraffic) oth;
        return (this.descriptor.packageName.equals(rhs.descriptor.packageName) && (this.descriptor.uid == rhs.descriptor.uid));
    }

    public final int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike: a package name hashing
        // to h with uid 10050 gives 31*h + 10050.
        return 31 * this.descriptor.packageName.hashCode() + this.descriptor.uid;
    }
}
