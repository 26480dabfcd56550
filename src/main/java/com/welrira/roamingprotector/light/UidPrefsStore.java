/*
 * Persists per-uid traffic records and aggregate counters in three preference files behind a
 * single shared instance. Each uid record is a Base64-encoded binary blob holding the uid, the
 * package name, a count of interface entries, then for each interface its name and four
 * pipe-separated totals, and finally the last-activity time. saveUid writes the blob under the
 * uid's decimal string, archiveUid moves it to the archive file keyed by package name, and
 * deserialize reads it back. The third file holds the totals, the data limit, and the delay and
 * timestamp that schedule limit fetches.
 */
package com.welrira.roamingprotector.light;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.map.platform.ContextPreferencesFactory;
import com.welrira.map.platform.api.PreferencesFactory;
import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.roamingprotector.light.data.TrafficCounter;
import com.welrira.roamingprotector.light.data.UidTraffic;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class UidPrefsStore {

    private static UidPrefsStore instance;
    private static Object lock = new Object();

    final SharedPreferences uidPrefs;
    private final SharedPreferences archivePrefs;
    public final SharedPreferences bigDataPrefs;

    private UidPrefsStore(PreferencesFactory preferences) {
        this.uidPrefs = preferences.open("prefs.uids");
        this.archivePrefs = preferences.open("prefs.archive");
        this.bigDataPrefs = preferences.open("more.prefs.archive");
    }

    public static UidPrefsStore getInstance(Context context) {
        return getInstance(new ContextPreferencesFactory(context));
    }

    /**
     * Uses double-checked creation. Once the instance exists, later factory arguments are ignored,
     * so the first caller decides which preference files back it.
     */
    public static UidPrefsStore getInstance(PreferencesFactory preferences) {
        if(instance == null)
            synchronized (lock) {
                if(instance == null)
                    instance = new UidPrefsStore(preferences);
            }
        return instance;
    }

    /**
     * Returns null on any read failure. It also returns null when checkPackageName is set and the
     * system's current name for the uid differs from the stored one, and in that mismatch case the
     * record is archived first.
     */
    final UidTraffic deserialize(String serialized, PackageManager pm, boolean checkPackageName) {
        DataInputStream dis = new DataInputStream(new Base64InputStream(new ByteArrayInputStream(serialized.getBytes()), Base64.DEFAULT));
        try {
            int uid = dis.readInt();
            String packageName = dis.readUTF();
            if (checkPackageName) {
                String checkName = pm.getNameForUid(uid);
                if (!packageName.equals(checkName)) {
                    archiveUid(uid, pm);
                    throw new IOException();
                }
            }
            UidTraffic traffic = new UidTraffic(packageName, uid);
            // interfaces
            int len = dis.readInt();
            for (int i = 0; i < len; i++) {
                try {
                    // When valueOf rejects an unknown name, the catch consumes that entry's totals
                    // string so the next read starts at the next entry.
                    NetworkInterface ni = NetworkInterface.valueOf(dis.readUTF());
                    TrafficCounter counter = traffic.counterFor(ni);
                    // The totals come in the order rxTagged, txTagged, rxUntagged, txUntagged,
                    // matching serialize. For example, "10|20|30|40" sets rxTagged to 10 and
                    // txUntagged to 40.
                    String[] values = RoamingNotifications.splitTokens(dis.readUTF(),"|");
                    counter.totals.rxTagged = Long.parseLong(values[0]);
                    counter.totals.txTagged = Long.parseLong(values[1]);
                    counter.totals.rxUntagged = Long.parseLong(values[2]);
                    counter.totals.txUntagged = Long.parseLong(values[3]);
                } catch (IllegalArgumentException e) {
                    // ignore - unknown interface type
                    dis.readUTF();
                }
            }

            traffic.lastActivity = dis.readLong();

            return traffic;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            // A failure while closing overrides even a successful result with null.
            try {
                dis.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }
        }
    }

    /**
     * The third argument is stored under "supervised.safe" and the fourth under "last", and this
     * store's getters read neither key back.
     */
    public final void saveTotals(long total, long supervised, long unlimited, long lastSupervised) {
        bigDataPrefs.edit().
                putLong("mobile", total).
                putLong("supervised", supervised).
                putLong("supervised.safe", unlimited).
                putLong("last", lastSupervised).
                commit();
    }

    public final void saveUid(UidTraffic traffic) {
        String serialized = serialize(traffic);
        if (serialized != null) {
            // The key is the uid's decimal string, the same key archiveUid looks up.
            uidPrefs.edit().putString("" + traffic.descriptor.uid, serialized).commit();
        }
    }

    /**
     * Writes every enum constant, so a fresh record always stores the enum size current at write
     * time.
     */
    private static String serialize(UidTraffic traffic) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(new Base64OutputStream(bos, Base64.DEFAULT));
        try {
            dos.writeInt(traffic.descriptor.uid);
            dos.writeUTF(traffic.descriptor.packageName);
            NetworkInterface[] networkInterfaces = NetworkInterface.values();
            dos.writeInt(networkInterfaces.length);
            for (NetworkInterface networkInterface : networkInterfaces) {
                dos.writeUTF(networkInterface.name());
                TrafficCounter counter = traffic.counterFor(networkInterface);
                // totals
                dos.writeUTF("" +
                        counter.totals.rxTagged + "|" +
                        counter.totals.txTagged + "|" +
                        counter.totals.rxUntagged + "|" +
                        counter.totals.txUntagged
                );
            }
            dos.writeLong(traffic.lastActivity);
            // Closing before toString flushes the Base64 encoder's final bytes and padding into
            // bos.
            dos.close();
            return bos.toString();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Acts only when a record exists. The archive is keyed by package name, so archiving another
     * uid with the same package replaces the earlier entry. deserialize is called without the name
     * check, so it cannot call back into archiveUid.
     */
    public final void archiveUid(int uid, PackageManager pm) {
        String uidPref = uidPrefs.getString(String.valueOf(uid), null);
        if (uidPref != null) {
            UidTraffic traffic = deserialize(uidPref, pm, false);
            archivePrefs.edit().putString(traffic.descriptor.packageName, uidPref).commit();
            uidPrefs.edit().remove(String.valueOf(uid)).commit();
        }
    }

    public final long getBigDataLimit() {
        // The default is 10 × 1024 × 1024 = 10,485,760 bytes when no limit has been stored.
        long defaultLimit = 10L * 1024L * 1024L;
        return bigDataPrefs.getLong("big.data.limit", defaultLimit);
    }

    public final void setBigDataLimit(long limit) {
        bigDataPrefs.edit().putLong("big.data.limit", limit).commit();
    }

    /**
     * The value is in seconds: the job service multiplies it by 1000 before comparing elapsed
     * time.
     */
    public final void setExpirationDelay(long limit) {
        bigDataPrefs.edit().putLong("expiration.delay.time", limit).commit();
    }

    public final void setLastTimestamp(long limit) {
        bigDataPrefs.edit().putLong("last.timestamp", limit).commit();
    }
}
