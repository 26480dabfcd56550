/*
 * Groups a validity value, a TrafficLookup and a WarningList, each read from and written back
 * under its own key so a report round-trips through a TypedBundle.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.net.protocol.objects.WarningList;

public final class TrafficReport implements BundleProvider {
    final TrafficLookup traffic;
    final WarningList warnings;
    /**
     * Only stored and written back; nothing in this class compares it to a clock.
     */
    private final long validUntil;
    
    public TrafficReport(TypedBundle bundle) {
        validUntil = bundle.getLong("valid.until");
        traffic = new TrafficLookup(bundle.getBundle("traffic"));
        warnings = new WarningList(bundle.getBundle("warnings"));
    }
    
    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.putLong("valid.until", validUntil);
        bundle.putBundle("traffic", traffic);
        bundle.putBundle("warnings", warnings);
        return bundle;
    }
}
