/*
 * Accumulates byte counts for one network interface from raw cumulative readings. update takes the
 * caller's snapshot of the last raw readings plus new readings for received and sent bytes, each
 * split into tagged and untagged. It turns each reading into a delta, writes the reading back into
 * the snapshot and adds the delta to totals. hasTraffic checks the latest deltas, while total and
 * toString use the accumulated totals.
 */
package com.welrira.roamingprotector.light.data;

import com.welrira.roamingprotector.light.helpers.RoamingNotifications;

public final class TrafficCounter {

    public final Snapshot delta = new Snapshot();
    public final Snapshot totals = new Snapshot();
    public final Snapshot last = new Snapshot();
    public final NetworkInterface networkInterface;
    /**
     * When set, the next update treats the new readings as a baseline only: deltas become zero,
     * the snapshot still advances and the flag is cleared.
     */
    public boolean reset;
    public volatile boolean pending;

    public TrafficCounter(NetworkInterface i) {
        this.networkInterface = i;
    }

    public final boolean update(final Snapshot ifaceSnapshot, long rxTagged, long txTagged, long rxUntagged, long txUntagged) {
        boolean ok = true;

        // A -1 reading is one that could not be taken, and that field of delta, totals and the
        // snapshot keeps its old value. Example: stored 1000 and reading 1500 give delta 500,
        // totals grow by 500 and the stored value becomes 1500.
        if (rxTagged != -1) {
            // ok turns false when any supplied reading is lower than its stored value; the delta
            // is still computed and applied.
            ok &= (ifaceSnapshot.rxTagged <= rxTagged);
            this.delta.rxTagged = this.reset ? 0 : rxTagged - ifaceSnapshot.rxTagged;
            ifaceSnapshot.rxTagged = rxTagged;
            this.totals.rxTagged += this.delta.rxTagged;
        }
        if (txTagged != -1) {
            ok &= (ifaceSnapshot.txTagged <= txTagged);
            this.delta.txTagged = this.reset ? 0 : txTagged - ifaceSnapshot.txTagged;
            ifaceSnapshot.txTagged = txTagged;
            this.totals.txTagged += this.delta.txTagged;
        }
        if (rxUntagged != -1) {
            ok &= (ifaceSnapshot.rxUntagged <= rxUntagged);
            this.delta.rxUntagged = this.reset ? 0 : rxUntagged - ifaceSnapshot.rxUntagged;
            ifaceSnapshot.rxUntagged = rxUntagged;
            this.totals.rxUntagged += this.delta.rxUntagged;
        }
        if (txUntagged != -1) {
            ok &= (ifaceSnapshot.txUntagged <= txUntagged);
            this.delta.txUntagged = this.reset ? 0 : txUntagged - ifaceSnapshot.txUntagged;
            ifaceSnapshot.txUntagged = txUntagged;
            this.totals.txUntagged += this.delta.txUntagged;
        }

        this.reset = false;

        return ok;
    }

    @Override
    public String toString() {
        return "" + RoamingNotifications.formatSize(this.total());
    }

    /**
     * Looks only at the deltas from the most recent update, so a field skipped with -1 keeps its
     * earlier delta here.
     */
    public final boolean hasTraffic() {
        return (this.delta.rxTagged > 0) || (this.delta.txTagged > 0) || (this.delta.rxUntagged > 0) || (this.delta.txUntagged > 0);
    }

    /**
     * Four byte counters, for received and sent, each split into tagged and untagged.
     */
    public static final class Snapshot {
        public long rxTagged;
        public long txTagged;
        public long rxUntagged;
        public long txUntagged;

        public final long received() {
            return this.rxTagged + this.rxUntagged;
        }

        public final long sent() {
            return this.txTagged + this.txUntagged;
        }

        public final long total() {
            return received() + sent();
        }
    }

    public final long total() {
        return this.totals.received() + this.totals.sent();
    }
}
