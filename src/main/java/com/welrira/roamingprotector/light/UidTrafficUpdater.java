/*
 * Runs one polling pass over the per-uid kernel traffic statistics, updating the owning service's
 * records, mobile totals, warnings and listener. Without the stats directory, it flags the simple
 * protector and stops the service. Otherwise, for each uid it archives records with no or changed
 * packages, feeds the tcp and udp counters into the counter chosen last pass, and switches
 * counters when the current interface differs. The traffic on the previous counter then feeds the
 * mobile totals, may raise a roaming notification past 100 KiB, and is saved. Finally it notifies
 * the listener and checks supervised-minus-safe bytes against the stored limit.
 */
package com.welrira.roamingprotector.light;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.legacy.R;
import com.welrira.map.platform.ContextPreferencesFactory;
import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.roamingprotector.light.data.TrafficCounter;
import com.welrira.roamingprotector.light.data.UidDescriptor;
import com.welrira.roamingprotector.light.data.UidTraffic;
import com.welrira.roamingprotector.light.helpers.ProtectorSettings;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;
import com.welrira.roamingprotector.light.ui.RoamingMainActivity;
import com.welrira.roamingprotector.light.ui.WarningActivity;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import java.io.File;
import java.util.Collection;

public final class UidTrafficUpdater implements Runnable {

    /**
     * This is the interface treated as current for a pass, and null selects no counter for any
     * uid.
     */
    NetworkInterface currentInterface;
    private final Context context;

    private final RoamingService owner;
    private final UidPrefsStore store;

    public UidTrafficUpdater(Context context, RoamingService owner) {
        this.context = context;
        this.owner = owner;
        this.store = UidPrefsStore.getInstance(context);
    }

    @Override
    public final void run() {
        try {
            PackageManager pm = context.getPackageManager();
            File uidStats = new File("/proc/uid_stat/");
            long time = System.currentTimeMillis();
            // Without /proc/uid_stat there are no per-uid counters to read, so the simpler
            // protector mode is recorded and this service stops.
            boolean simpleProtectorShouldStart = !uidStats.isDirectory();
            if(simpleProtectorShouldStart){
                DefaultRegistry defaultRegistry = new DefaultRegistry(context);
                defaultRegistry.putBoolean(RegistryKeys.IS_SIMPLE_ROAMING_PROTECTOR, true);
                owner.stopSelf();
            }else {
                boolean somethingHasChanged;
                for (File uidStat : uidStats.listFiles()) {
                    somethingHasChanged = false;
                    // Each entry's name is the decimal uid, and a non-numeric name throws, which
                    // ends the whole pass through the outer catch.
                    int uid = Integer.parseInt(uidStat.getName());
                    String packageName = pm.getNameForUid(uid);
                    // A null name means no package owns the uid, so its saved record moves to the
                    // archive.
                    if (packageName == null) {
                        // archive
                        store.archiveUid(uid, context.getPackageManager());
                        continue;
                    } else {
                        UidTraffic traffic = owner.networkStats.get(uid);
                        if (traffic == null) {
                            traffic = new UidTraffic(packageName, uid);
                            owner.putNetworkStats(uid, traffic);
                            somethingHasChanged = true;
                        } else {
                            // A different package now owns a known uid, so the old record is
                            // archived and counting restarts with a new record.
                            if (!traffic.descriptor.packageName.equals(packageName)) {
                                // archive and reset
                                store.archiveUid(uid, context.getPackageManager());
                                traffic = new UidTraffic(packageName, uid);
                                owner.putNetworkStats(uid, traffic);
                                somethingHasChanged = true;
                            }
                        }
                        // A value of -1 marks counters not read; these are still passed to update
                        // when the stats directory is missing and a switch happens.
                        long tcpRcv = -1;
                        long tcpSnd = -1;
                        long udpRcv = -1;
                        long udpSnd = -1;
                        NetworkInterface currentInterface = this.currentInterface;
                        if (traffic.statsDirectory().exists()) {
                            tcpRcv = traffic.readStat("tcp_rcv");
                            tcpSnd = traffic.readStat("tcp_snd");
                            udpRcv = traffic.readStat("udp_rcv");
                            udpSnd = traffic.readStat("udp_snd");
                            // Updates the counter chosen on the previous pass before any switch,
                            // so the bytes seen up to now are credited to the interface that was
                            // current then.
                            if (traffic.counter != null) {
                                traffic.counter.update(traffic.snapshot, tcpRcv, tcpSnd, udpRcv, udpSnd);
                                traffic.lastInterface = traffic.counter.hasTraffic() ? traffic.counter.networkInterface : null;
                                if (traffic.counter.hasTraffic()) {
                                    traffic.lastActivity = time;
                                }
                            }
                        }
                        TrafficCounter counter = null;
                        if (currentInterface != null) {
                            counter = traffic.countersByInterface.get(currentInterface);
                        }
                        TrafficCounter previousCounter;
                        // On a switch, the old counter becomes previousCounter for reporting, and
                        // the new one is flagged reset and given the same readings before it
                        // counts anything.
                        if (traffic.counter != counter) {
                            previousCounter = traffic.counter; // may be null
                            traffic.counter = counter;
                            if (traffic.counter != null) {
                                traffic.counter.reset = true;
                                traffic.counter.update(traffic.snapshot, tcpRcv, tcpSnd, udpRcv, udpSnd);
                            }
                            // Returning to the home interface zeroes both the totals and the
                            // last-notified baseline of the roaming counter. It also marks the
                            // previous counter pending, so that counter is reported even without
                            // traffic.
                            if (currentInterface == ProtectorSettings.getHomeInterface()) {

                                // switch to home network


                                TrafficCounter roamCounter = traffic.countersByInterface.get(ProtectorSettings.getRoamInterface());
                                TrafficCounter.Snapshot totals = roamCounter.totals;


                                totals.txUntagged = 0;
                                totals.rxUntagged = 0;
                                totals.txTagged = 0;
                                totals.rxTagged = 0;
                                roamCounter.last.txUntagged = 0;
                                roamCounter.last.rxUntagged = 0;
                                roamCounter.last.txTagged = 0;
                                roamCounter.last.rxTagged = 0;
                                if (previousCounter != null) {
                                    previousCounter.pending = true;
                                }
                            }
                        } else {
                            // When the interface is unchanged, the current counter is reported on
                            // every pass.
                            previousCounter = traffic.counter;
                        }

                        // New or reset records are saved at once, even if the reporting below is
                        // skipped.
                        if (somethingHasChanged) {
                            store.saveUid(traffic);
                        }

                        if (previousCounter != null) {
                            // whether anything is to be shown, reset or not
                            if (!previousCounter.hasTraffic()) {
                                boolean pending = previousCounter.pending;
                                previousCounter.pending = false;
                                if (!pending) {
                                    continue;
                                }
                            }

                            NetworkInterface networkInterface = previousCounter.networkInterface;
                            // Only mobile interfaces change the totals. Sent plus received is
                            // always added to mobile, added to supervised only while that
                            // interface is active, and added to supervisedSafe as well for one
                            // fixed package. For example, 500 + 300 adds 800.
                            boolean isMobile = networkInterface == NetworkInterface.MOBILE_HOME || networkInterface == NetworkInterface.MOBILE_ROAM;
                            if (isMobile) {
                                long downloadIncrease = previousCounter.delta.received() + previousCounter.delta.sent();
                                if (previousCounter.networkInterface.isActive()) {
                                    owner.supervised += downloadIncrease;
                                    if ("com.welrira.Orange".equals(traffic.descriptor.packageName)) {
                                        owner.supervisedSafe += downloadIncrease;
                                    }
                                }
                                owner.mobile += downloadIncrease;
                                // The totals are written after every mobile increment, together
                                // with the current lastTime.
                                UidPrefsStore.getInstance(owner).saveTotals(owner.mobile, owner.supervised, owner.supervisedSafe, owner.lastTime);
                            }

                            UidDescriptor descriptor = traffic.descriptor;
                            // Warns when the previous counter is the roaming interface, has
                            // traffic, belongs to a package other than the fixed one, and its
                            // totals exceed the last-notified baseline by more than 102,400 bytes.
                            // For example, totals of 250,000 against a baseline of 100,000 leave
                            // 150,000, which warns.
                            warning:
                            if (previousCounter != null && previousCounter.hasTraffic()
                                    && !"com.welrira.Orange".equals(descriptor.packageName)
                                    && previousCounter.totals.total() - previousCounter.last.total() > 100L * 1024L
                                    && previousCounter.networkInterface == ProtectorSettings.getRoamInterface()) {

                                if (ProtectorSettings.isNotificationEnabled(context)) {
                                    String labelString;

                                    Collection<ApplicationInfo> applicationInfos = owner.appsByUid.get(descriptor.uid);
                                    // A uid with no known application breaks out of the whole
                                    // labeled block, skipping both the notification and the
                                    // baseline update, so the same check repeats on the next pass.
                                    if (applicationInfos.size() > 1) {
                                        labelString = owner.getString(R.string.many_apps);
                                    } else if (applicationInfos.size() == 1) {
                                        ApplicationInfo applicationInfo = applicationInfos.toArray(new ApplicationInfo[1])[0];
                                        labelString = RoamingNotifications.getAppLabel(owner.getPackageManager(), applicationInfo);
                                    } else {
                                        // no application known for this uid
                                        break warning;
                                    }


                                    RoamingNotifications.showNotification(context, RoamingMainActivity.class, context.getString(R.string.data_transfered_legacy, labelString) ,
                                            context.getString(R.string.data_transfered_legacy, labelString), ProtectorSettings.isVibrationEnabled(context),
                                            ProtectorSettings.isSoundEnabled(context), true, false);

                                    // Removes this uid from the owner's clock collection, the same
                                    // collection later sent to the listener as an array.
                                    owner.clock.remove(descriptor.uid);
                                }

                                // The baseline moves to the current totals even when notifications
                                // are disabled, so the next warning needs another 100 KiB beyond
                                // this point.
                                previousCounter.last.rxTagged = previousCounter.totals.rxTagged;
                                previousCounter.last.txTagged = previousCounter.totals.txTagged;
                                previousCounter.last.rxUntagged = previousCounter.totals.rxUntagged;
                                previousCounter.last.txUntagged = previousCounter.totals.txUntagged;
                            }
                            // The previous counter's record is saved every time it reports.
                            store.saveUid(traffic);
                        }
                    }
                }
            }
            // The listener is notified after every pass, including the pass that found no stats
            // directory.
            if (owner.listener != null) {
                owner.listener.onStatsChanged(owner.collectNetworkStats(), owner.clock.toArray());
                owner.listener.onTotalsChanged(owner.mobile, owner.supervised);

            }

            // Counts supervised bytes excluding the fixed package. For example, 5,000,000
            // supervised minus 1,000,000 safe gives 4,000,000 to compare against the limits.
            long safeBytes = owner.supervised - owner.supervisedSafe;
            // Compare with limits
            String message = RoamingNotifications.getBigDataWarning(new ContextPreferencesFactory(owner), safeBytes, owner.lastTime);
            // When a warning is produced, lastTime records the byte count it fired at, and that
            // value is passed back in on later passes and saved with the totals.
            if(message!=null)
                owner.lastTime = safeBytes;

            if(message != null)
                WarningActivity.launch(owner, message);
        } catch (Exception e) {
            // Any exception ends this pass after its trace is printed, and nothing is rethrown to
            // the caller of run.
            ThrowableExtension.printStackTrace(e);
        }

    }
}
