/*
 * A compact object list built either from a SampleStatistics paired with a RevisionDigest or from
 * a stored bundle, whose stored entries are read back as SampleStatistics.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class StatisticsList extends CompactObjectList {

    public StatisticsList(SampleStatistics ss, RevisionDigest hash) {
        super(ss, hash);
    }

    public StatisticsList(TypedBundle bundle) {
        super(bundle);
    }

    /**
     * A null entry bundle stays null instead of becoming a SampleStatistics.
     */
    @Override
    protected final BundleProvider createEntry(TypedBundle bundle) {
        return bundle != null ? new SampleStatistics(bundle) : null;
    }
}
