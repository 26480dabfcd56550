/*
 * Runs periodically to accumulate mobile data above a threshold and raise alerts. Each run takes a
 * snapshot from the TrafficSource and, from the second run on, subtracts the previous snapshot.
 * When the mobile delta exceeds the threshold delta, the excess is added to totals. Totals then
 * drive two alerts: a general traffic alert through AlertSink.onTraffic, and a big-data warning
 * through onMessage. totals, lastSaved and lastNotified are loaded from TrafficStorage at
 * construction and written back under their keys when they change.
 */
package com.welrira.roamingprotector.light.traffic;

import android.text.format.DateUtils;

import com.welrira.map.system.api.AppContext;
import com.welrira.map.system.api.Clock;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;
import com.welrira.roamingprotector.light.stats.Threshold;
import com.welrira.roamingprotector.light.stats.TrafficPair;
import com.welrira.roamingprotector.light.stats.TrafficSnapshot;
import com.welrira.roamingprotector.light.stats.TrafficSource;
import com.welrira.roamingprotector.light.stats.TrafficStorage;
import com.welrira.roamingprotector.light.traffic.alert.AlertSink;

final class TrafficWatcher implements Runnable {
    private final AppContext context;
    private final Clock clock;
    private final TrafficSource source;
    private final TrafficStorage storage;
    private final AlertSink notifier;
    /**
     * Running sum of mobile bytes above the threshold, stored under key_all.
     */
    private TrafficPair totals = new TrafficPair();
    /**
     * Totals at the last general alert, stored under key_last_notification. The next alert needs
     * more than 100 KiB beyond this.
     */
    private TrafficPair lastNotified = new TrafficPair();
    /**
     * Totals at the last big-data warning, stored under key_last. This is passed to
     * getBigDataWarning as the earlier level.
     */
    private TrafficPair lastSaved = new TrafficPair();
    /**
     * Counters from the previous run. This is null until the first run, which only records a
     * baseline.
     */
    private TrafficSnapshot previous;
    /**
     * Time of the last general alert. It starts at 0 and is not stored, so each new watcher starts
     * over.
     */
    private long lastNotificationTime;

    TrafficWatcher(
            AppContext context,
            TrafficSource source,
            TrafficStorage storage,
            AlertSink notifier,
            Clock clock) {
        this.context = context;
        this.source = source;
        this.storage = storage;
        this.notifier = notifier;
        this.clock = clock;
        // Each value is read with the matching empty pair passed as the default argument.
        totals = (TrafficPair) storage.get("key_all", TrafficPair.class, this.totals);
        lastSaved =
                (TrafficPair)
                        storage.get("key_last", TrafficPair.class, this.lastSaved);
        lastNotified =
                (TrafficPair)
                        storage.get(
                                "key_last_notification",
                                TrafficPair.class,
                                this.lastNotified);
    }

    @Override
    public final void run() {
        TrafficSnapshot stats = source.snapshot();
        new StringBuilder().append(stats);
        if (previous != null) {
            TrafficSnapshot delta = computeDelta(stats, previous);
            TrafficPair data = delta.mobile;
            Threshold threshold = delta.threshold;

            // This requires the delta to reach the threshold on both rx and tx and to exceed it on
            // at least one of them.
            if (hasDataOverThreshold(data, threshold)) {

                // Only the excess over the threshold is added. For example, a delta of rx 300, tx
                // 50 with a threshold of rx 100, tx 50 adds rx 200, tx 0 to totals.
                TrafficPair mobileTraffic = new TrafficPair(data);
                mobileTraffic.rx -= threshold.rx();
                mobileTraffic.tx -= threshold.tx();

                totals.rx += mobileTraffic.rx();
                totals.tx += mobileTraffic.tx();

                Object[] objects = {
                        format(totals.sum()),
                        format(lastSaved.sum()),
                        format(lastNotified.sum()),
                        totals,
                        lastSaved,
                        lastNotified
                };
                long nowTime = clock.now();
                // Both conditions must hold: total growth of more than 100 KiB since the last
                // alert, and more than a minute by clock.now().
                if (hasAmbiguousNotificationTimeElapsed(totals, lastNotified, nowTime, lastNotificationTime)) {
                    lastNotificationTime = nowTime;
                    notifyGeneralAlert(totals);
                    lastNotified = new TrafficPair(totals);
                    storage.put("key_last_notification", lastNotified);
                }

                // A non-null result is shown as a warning and moves lastSaved up to totals, so the
                // next check measures from the new level.
                final String exceed = RoamingNotifications.getBigDataWarning(this.context, totals.sum(), lastSaved.sum());
                if (exceed != null) {
                    notifier.onMessage(exceed);
                    lastSaved = new TrafficPair(totals);
                    storage.put("key_last", lastSaved);
                }
                // Totals are persisted on every run that added traffic, even when no alert fires.
                storage.put("key_all", totals);
            }
        }

        // previous is updated on every run, so each delta covers exactly one period.
        previous = stats;
    }

    /**
     * Builds a snapshot from the field-wise difference of the threshold, mobile and total counters
     * of two snapshots, in that order.
     */
    private TrafficSnapshot computeDelta(TrafficSnapshot current, final TrafficSnapshot previous) {
        return new TrafficSnapshot(
                new TrafficPair(current.threshold.rx - previous.threshold.rx, current.threshold.tx - previous.threshold.tx),
                new TrafficPair(current.mobile.rx - previous.mobile.rx, current.mobile.tx - previous.mobile.tx),
                new TrafficPair(current.total.rx - previous.total.rx, current.total.tx - previous.total.tx)
        );
    }

    /**
     * This is true when both components are at least the threshold and at least one is strictly
     * greater. With a threshold of (100, 50), data (100, 50) gives false, (101, 50) gives true and
     * (300, 40) gives false.
     */
    private boolean hasDataOverThreshold(TrafficPair data, Threshold threshold) {
        return (data.rx > threshold.rx() && data.tx == threshold.tx()) ||
                (data.rx == threshold.rx() && data.tx > threshold.tx()) ||
                (data.rx > threshold.rx() && data.tx > threshold.tx());
    }

    private boolean hasAmbiguousNotificationTimeElapsed(TrafficPair totalData, TrafficPair lastNotifiedData, long nowTime, long lastNotificationTime) {
        // 100 * 1024 = 102400 bytes above the last alerted sum, and more than MINUTE_IN_MILLIS
        // (60000 ms) since the previous alert.
        return totalData.sum() > lastNotifiedData.sum() + 100 * 1024 &&
                (nowTime - lastNotificationTime) > DateUtils.MINUTE_IN_MILLIS;
    }

    private void notifyGeneralAlert(TrafficPair totalData) {
        notifier.onTraffic(totalData);
    }

    private String format(long bytes) {
        return RoamingNotifications.formatSize(bytes);
    }
}
